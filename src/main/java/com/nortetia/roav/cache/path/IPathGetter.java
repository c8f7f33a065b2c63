package com.nortetia.roav.cache.path;

import android.content.Context;

import java.io.File;

/**
 * 根目录获取器
 */
public interface IPathGetter {

  /**
   * 返回根目录
   */
  File rootFile(Context c);
}
