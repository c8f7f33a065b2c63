package com.nortetia.roav.cache.strategy;

import java.io.File;

/**
 * 过期清理策略：返回true表示被清理，否则不清理
 */
public interface IDeleteStrategy {

  /**
   * Keeps everything on the path to or under keepDirectory() and marks every other file for
   * deletion.
   */
  abstract class KeepDeleteStrategy implements IDeleteStrategy {
    @Override public boolean delete(File file) {
      return !parentOf(file, keepDirectory());
    }

    /**
     * Plain substring test on absolute paths, in both directions: ancestors of the kept directory
     * match too, so they are never deleted. The match is not tied to path segments, so "/a/keep"
     * also matches "/a/keep2".
     */
    private boolean parentOf(File one, File brother) {
      return one.getAbsolutePath().contains(brother.getAbsolutePath()) || brother.getAbsolutePath()
        .contains(one.getAbsolutePath());
    }

    /**
     * 保留的文件目录
     */
    protected abstract File keepDirectory();
  }

  /**
   * Deletes every file it is asked about, with no exceptions.
   */
  class AllDeleteStrategy implements IDeleteStrategy {
    @Override public boolean delete(File file) {
      return true;
    }
  }

  /**
   * 永久保存的文件目录名称
   */
  String KEEP_DIRECTORY_NAME = "preset_forever";

  /**
   * 返回true表示此文件是需要被删除
   */
  boolean delete(File file);

  /**
   * 默认的缓存清理：全部清理
   */
  AllDeleteStrategy STRATEGY_DELETE_DEFAULT = new AllDeleteStrategy();
}
