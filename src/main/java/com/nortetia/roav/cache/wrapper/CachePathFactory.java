package com.nortetia.roav.cache.wrapper;

import android.os.Environment;

import com.nortetia.roav.cache.path.IPathGetter;

/**
 * 路径生成工厂
 */
public abstract class CachePathFactory {

  /**
   * 检查sd卡是否存在
   */
  protected static boolean checkSDcard() {
    // Only MEDIA_MOUNTED counts as present; read-only and every other state return false.
    final String state = Environment.getExternalStorageState();
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      return true;
    } else {
      return false;
    }
  }

  public abstract IPathGetter get(int storageType);
}
