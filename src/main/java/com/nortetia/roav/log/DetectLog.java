package com.nortetia.roav.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Development aid that warns with a Toast when log text holds CJK characters or when logs arrive
 * too often.
 */
final class DetectLog implements ILog {
    private int detectFlagV;
    private int detectFlagD;
    private int detectFlagI;
    private int detectFlagW;
    private int detectFlagE;
    private int detectFlagWtf;
    /**
     * A single worker thread runs the checks one at a time, so mQueue is never touched by two
     * detection tasks at once.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(1);
    private Context context;
    private ArrayBlockingQueue<Long> mQueue;
    public VLog.DetectConfig.DetectFrequencyParams detectFrequencyParams;
    private Handler mHandler;

    DetectLog(VLog.DetectConfig detectConfig) {
        this.detectFlagV = detectConfig.detectFlagV;
        this.detectFlagD = detectConfig.detectFlagD;
        this.detectFlagI = detectConfig.detectFlagI;
        this.detectFlagW = detectConfig.detectFlagW;
        this.detectFlagE = detectConfig.detectFlagE;
        this.detectFlagWtf = detectConfig.detectFlagWtf;
        this.context = detectConfig.context;
        this.detectFrequencyParams = detectConfig.detectFrequencyParams;
        if (detectFrequencyParams == null) {
            detectFrequencyParams = new VLog.DetectConfig.DetectFrequencyParams();
        }
        // The capacity is frequencyTimes, so the queue holds at most that many recent log
        // timestamps.
        mQueue = new ArrayBlockingQueue<Long>(detectFrequencyParams.frequencyTimes);
        mHandler = new Handler(Looper.getMainLooper());
    }

    // Flag bit 1 enables Chinese-character detection, bit 2 frequency detection; 0 enables both.
    @Override
    public void v(final String tag, final String msg) {
        if (detectFlagV == 0 || (detectFlagV & 1) == 1) {
            detectChinese(msg);
        }
        if (detectFlagV == 0 || (detectFlagV & 2) == 2) {
            detectFreQuency(tag, msg);
        }
    }

    @Override
    public void d(final String tag, final String msg) {
        if (detectFlagD == 0 || (detectFlagD & 1) == 1) {
            detectChinese(msg);
        }
        if (detectFlagD == 0 || (detectFlagD & 2) == 2) {
            detectFreQuency(tag, msg);
        }
    }

    @Override
    public void i(final String tag, final String msg) {
        if (detectFlagI == 0 || (detectFlagI & 1) == 1) {
            detectChinese(msg);
        }
        if (detectFlagI == 0 || (detectFlagI & 2) == 2) {
            detectFreQuency(tag, msg);
        }
    }


    @Override
    public void w(final String tag, final String msg) {
        if (detectFlagW == 0 || (detectFlagW & 1) == 1) {
            detectChinese(msg);
        }
        if (detectFlagW == 0 || (detectFlagW & 2) == 2) {
            detectFreQuency(tag, msg);
        }
    }

    @Override
    public void e(final String tag, final String msg) {
        if (detectFlagE == 0 || (detectFlagE & 1) == 1) {
            detectChinese(msg);
        }
        if (detectFlagE == 0 || (detectFlagE & 2) == 2) {
            detectFreQuency(tag, msg);
        }
    }

    @Override
    public void wtf(final String tag, Throwable t) {
        if (detectFlagWtf == 0 || (detectFlagWtf & 1) == 1) {
            // A throwable with no message is skipped by isEmpty in detectChinese.
            if (t != null) {
                detectChinese(t.getMessage());
            }
        }
        if (detectFlagWtf == 0 || (detectFlagWtf & 2) == 2) {
            // The frequency check uses only the tag here, so the toast shows the tag with an empty
            // message.
            detectFreQuency(tag, "");
        }
    }

    private void detectChinese(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (isChineseCharacter(msg)) {
                    showToast("detectChinese:" + msg);
                }
            }
        });
    }

    private void showToast(final String msg) {
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void detectFreQuency(final String tag, final String msg) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                long currentTimes = System.currentTimeMillis();
                long timeDiff = 0;
                // When the queue is full, the oldest timestamp is taken out so there is room for
                // the new one.
                if (mQueue.size() == detectFrequencyParams.frequencyTimes) {
                    timeDiff = mQueue.poll();
                }
                // With frequencyTimes 5 and a 1000 ms interval, a sixth call within 1000 ms of the
                // first of the last five triggers the warning. Clearing the queue afterwards stops
                // the same burst from warning on every call.
                if (timeDiff != 0 && (currentTimes - timeDiff) < detectFrequencyParams.frequencyTimeInterval) {
                    showToast("detectFreQuency :" + tag + ":" + msg);
                    mQueue.clear();
                }
                mQueue.add(currentTimes);
            }
        });
    }

    public static boolean isChineseCharacter(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The range 0x4E00 to 0x9FBB covers the main CJK Unified Ideographs block, and one
            // matching char is enough to return true.
            if (chars[i] >= 0x4E00 && chars[i] <= 0x9FBB)
                return true;
        }
        return false;
    }

    private void runInMainThread(Runnable runnable) {
        // Toasts have to be shown on the main thread, so calls from the worker are posted through
        // a handler bound to the main looper.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void close() throws IOException {

    }
}
