package com.nortetia.roav.avs.alert;

import android.content.Context;
import android.net.Uri;

import com.nortetia.roav.avs.GlobalConfig;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.utils.system.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

/**
 * @Description 本机时间校准
 */
class LocalTimeCalibrator {
    /**
     * Servers are tried in this order; the first that answers is used.
     */
    private static final String TIME_NET1 = "time-a-g.nist.gov";
    private static final String TIME_NET2 = "time-a-wwv.nist.gov";
    private static final String TIME_NET3 = "time.nist.gov";
    private static final int TIME_OUT = 30000;

    private Context mContext;
    private NTPUDPClient mNTPUDPClient;
    private boolean inProcessing;
    private ExecutorService mExecutor;

    private long mOffset;

    LocalTimeCalibrator(Context context) {
        mContext = context;

        mNTPUDPClient = new NTPUDPClient();
        mNTPUDPClient.setDefaultTimeout(TIME_OUT);

        // 网络校准时间异步线程
        mExecutor = new ThreadPoolExecutor(1, 10, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(16), Thread::new,
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 校准本机时间
     */
    void calibrate() {
        // Calibration runs once; a nonzero offset means it already succeeded.
        if (mOffset != 0) {
            return;
        }

        if (inProcessing) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(mContext)) {
            AVSLog.e("calibrate local time failed, network is not available.");
            return;
        }

        sendUDPRequest();
    }

    long offset() {
        return mOffset;
    }

    private void sendUDPRequest() {
        // The flag stays set if the task is rejected, which blocks later calibrate calls.
        inProcessing = true;
        try {
            mExecutor.execute(() -> {
                long netDate = getNetDate(TIME_NET1);
                if (netDate != 0) {
                    AVSLog.i("calibrate local time net1 success.");
                } else {
                    netDate = getNetDate(TIME_NET2);
                    if (netDate != 0) {
                        AVSLog.i("calibrate local time net2 success.");
                    } else {
                        netDate = getNetDate(TIME_NET3);
                        if (netDate != 0) {
                            AVSLog.i("calibrate local time net3 success.");
                        }
                    }
                }

                if (netDate != 0) {
                    // Positive offset means the local clock is ahead of network time, in
                    // milliseconds.
                    mOffset = System.currentTimeMillis() - netDate;
                    // After success the client and executor are closed, so no further request can
                    // run.
                    mNTPUDPClient.close();
                    mExecutor.shutdown();

                    AVSLog.i("calibrate local time offset: " + mOffset);
                } else {
                    AVSLog.e("calibrate local time failed.");
                }

                inProcessing = false;
            });
        } catch (RejectedExecutionException e) {
            AVSLog.e("calibrate local time failed, " + e.getMessage());
        }
    }

    private long getNetDate(String netUrl) {
        try {
            // A time server in the settings (host:port) takes the place of the public ones.
            Uri server = Uri.parse("ntp://" + GlobalConfig.getSPHelper(mContext).getString(GlobalConfig.SPKeys.TIME_SERVER, netUrl + ":123"));
            InetAddress inetAddress = InetAddress.getByName(server.getHost());
            TimeInfo timeInfo = mNTPUDPClient.getTime(inetAddress, server.getPort());
            return timeInfo.getMessage().getTransmitTimeStamp().getDate().getTime();
        } catch (IOException e) {
            // 0 marks failure, so a real time of exactly the epoch would also be read as failure.
            return 0;
        }
    }
}
