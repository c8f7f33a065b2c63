package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.base.vo.BaseVo;

/**
 * Bean class for download task result.
 */
public class DownloadDataVo extends BaseVo {

    public static final int RET_SUCCESS = 0;
    public static final int RET_FAIL_COMMON = 1;
    public static final int RET_FAIL_CANCEL = 2;
    public static final int RET_FAIL_NETWORK = 3;
    public static final int RET_FAIL_STORAGE = 4;
    public static final int RET_FAIL_NO_SDCARD = 5;
    public static final int RET_FAIL_NO_ENOUGH_SPACE = 6;

    public boolean done;    // whether download task is done.
    public int retCode;     // download task result code.
    public int progress;    // download progress.


    @Override
    public String toString() {
        // The text label says DownloadVideoVo, not this class name.
        return "DownloadVideoVo{" +
                "done=" + done +
                ", retCode=" + retCode +
                ", progress=" + progress +
                '}';
    }
}
