package com.nortetia.roav.cache.path;

import android.content.Context;
import android.os.Environment;

import com.nortetia.roav.cache.Cache;

import java.io.File;

/**
 * 获取的根目录：sd卡根目录
 */
public class SdCardPathGetter implements IPathGetter {

  /**
   * Resolves under external storage whether or not it is mounted; a caller can check
   * CachePathFactory.checkSDcard() first.
   */
  @Override public File rootFile(Context c) {
    return new File(Environment.getExternalStorageDirectory(), Cache.with(c).getRootDir());
  }
}
