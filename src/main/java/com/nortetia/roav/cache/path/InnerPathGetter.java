package com.nortetia.roav.cache.path;

import android.content.Context;

import com.nortetia.roav.cache.Cache;

import java.io.File;

/**
 * 获取的根目录：系统的Cache目录
 */
public class InnerPathGetter implements IPathGetter {

  /**
   * Resolves under the app-private directory returned by getDir("cache"), not under
   * Context.getCacheDir(); the sub-folder name comes from Cache.with(c).getRootDir().
   */
  @Override public File rootFile(Context c) {
    return new File(c.getDir("cache", Context.MODE_PRIVATE), Cache.with(c).getRootDir());
  }
}
