package com.nortetia.roav.downloader.storage;

import android.content.Context;

import com.nortetia.roav.downloader.batch.BatchInfo;
import com.nortetia.roav.downloader.storage.db.BatchInfoDao;

import java.util.List;

/**
 * Thin facade over BatchInfoDao. Writes are synchronized on this instance so inserts, deletes and
 * updates from download threads run one at a time; reads are not synchronized.
 */
public class DownloadDB {

    private final BatchInfoDao mBatchInfoDao;

    public DownloadDB(Context context) {
        mBatchInfoDao = new BatchInfoDao(context);
    }

    public synchronized void insert(BatchInfo batchInfo) {
        mBatchInfoDao.insert(batchInfo);
    }

    public synchronized void delete(String key) {
        mBatchInfoDao.delete(key);
    }

    /**
     * Sets the finished count of the single row matching both key and id.
     */
    public synchronized void update(String key, int id, long finished) {
        mBatchInfoDao.update(key, id, finished);
    }

    public List<BatchInfo> getBatchInfoList(String key) {
        return mBatchInfoDao.getBatchInfoList(key);
    }

    public List<BatchInfo> getBatchInfoList() {
        return mBatchInfoDao.getBatchInfoList();
    }

    public boolean exists(String key, int id) {
        return mBatchInfoDao.exists(key, id);
    }
}
