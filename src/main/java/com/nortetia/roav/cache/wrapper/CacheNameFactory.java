package com.nortetia.roav.cache.wrapper;

import android.text.TextUtils;

/**
 * Cache名称生成器：根据要求，生成需要的文件名称
 */
public class CacheNameFactory {

  /**
   * 非限制目录的前缀
   */
  public static final String PREFIX_NORMAL = "nor";

  /**
   * 受限目录的前缀
   */
  public static final String PREFIX_LIMIT = "lim";

  /**
   * 永久目录的前缀
   */
  public static final String PREFIX_FOREVER = "fer";

  /**
   * 各段数据的分隔符
   */
  public static final String CHAR_SPACING = "_";

  /**
   * 生成文件名称
   * @param className 类名称
   * @param outOfDateTime 过期时间
   * @return 文件名称（没有后缀名）
   */
  public String get(String className, long outOfDateTime) {
    // An empty or null class name yields an empty name rather than a prefix with nothing after it.
    if (TextUtils.isEmpty(className)) {
      return "";
    }
    StringBuffer name = new StringBuffer();
    name.append(getPrefix(outOfDateTime));
    // Only a positive time is written into the name; -1 and -2 carry no time. Example: "Foo" with
    // 3600 gives "lim_3600_Foo", with -2 gives "fer_Foo", and with -1 gives "Foo".
    if (outOfDateTime > 0) {
      name.append(outOfDateTime).append(CHAR_SPACING);
    }
    name.append(className);
    return name.toString();
  }

  /**
   * 拷贝前缀，以便区分是否过期（-2：永久前缀；-1：无前缀；其它：受限前缀）
   * @param outOfDateTime 过期时间
   */
  protected String getPrefix(long outOfDateTime) {
    String prefix;
    // The cast to int keeps only the low 32 bits, so a long whose low bits equal -1 or -2 also
    // takes those branches. Zero and all other values fall to the limited prefix; zero gets "lim_"
    // with no time after it.
    switch ((int) outOfDateTime) {
      case -2:
        prefix = PREFIX_FOREVER + CHAR_SPACING;
        break;
      case -1:
        prefix = "";
        break;
      default:
        prefix = PREFIX_LIMIT + CHAR_SPACING;
    }
    return prefix;
  }
}
