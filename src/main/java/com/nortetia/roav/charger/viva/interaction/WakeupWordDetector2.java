package com.nortetia.roav.charger.viva.interaction;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.event.AlexaInTTSEvent;
import com.nortetia.roav.snowboy.HotwordDetecter;
import com.nortetia.roav.utils.LooperExecutor;
import com.nortetia.roav.utils.file.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javazoom.jl.converter.Converter;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.Obuffer;

import org.greenrobot.eventbus.EventBus;

/**
 * Same pipeline as WakeupWordDetector, but uses a snowboy HotwordDetecter that is set up
 * asynchronously during install.
 */
public class WakeupWordDetector2 implements InteractionInstaller {
    /**
     * This must match the sample rate of the decoded TTS PCM; a mismatch distorts timing and
     * detection.
     */
    private static final int TTS_SAMPLE_RATE = 24000;
    private static final float DETECTOR_SENSITIVITY = 0.85f;

    private AVSManager mAVSManager;
    // manage io threads
    private LooperExecutor mExecutor;
    //MP3 convert to PCM
    private Converter mConverter;
    // snowboy hotword detecter
    private HotwordDetecter mHotwordDetecter;

    private AVSPlayerCallback mSpeakCallback = new AVSPlayerCallback() {

        @Override
        public void onPlayPrepare(String path, long duration, Object tag) {
            // Until async init succeeds the detector is null, and TTS playback is skipped rather
            // than failing.
            if (null != mHotwordDetecter && shouldDetected(path)) {
                startDetecting(path);
            }
        }
    };

    private Runnable mCleanupTask = () -> {
        File[] detectFiles = VivaApplication.getInstance().getCacheDir().listFiles(
                pathname -> pathname.getName().startsWith("detect"));
        if (detectFiles != null && detectFiles.length != 0) {
            //delete detect files to free storage
            for (File file : detectFiles) {
                file.delete();
            }
        }
    };

    public WakeupWordDetector2() {
        this.mAVSManager = AVSManager.getInstance();
        this.mExecutor = new LooperExecutor();
        this.mConverter = new Converter();
    }

    /**
     * 当Speaker播放TTS时，进行唤醒词预检测，快速响应唤醒词检测。
     */
    @Override
    public void install() {
        mAVSManager.registerSpeechPlayerListener(mSpeakCallback);
        mExecutor.requestStart();

        // init hotword detecter
        new HotwordDetecter(mAVSManager.getContext(), new HotwordDetecter.InitListener() {
            @Override
            public void onInitSuccess(HotwordDetecter detecter) {
                mHotwordDetecter = detecter;
                // set hotword detect parameters
                mHotwordDetecter.setSampleRate(TTS_SAMPLE_RATE);
                mHotwordDetecter.setSensitivity(DETECTOR_SENSITIVITY);

                AVSLog.i("Init snowboy hotword detect successful.");
            }

            @Override
            public void onInitFail(Exception e) {
                AVSLog.e("Init snowboy hotword failed: " + e.getMessage());
            }
        });
    }

    @Override
    public void uninstall() {
        mAVSManager.unregisterSpeechPlayerListener(mSpeakCallback);
        // Cleanup is queued ahead of the stop request so leftover detect files are removed on the
        // executor thread.
        mExecutor.execute(mCleanupTask);
        mExecutor.requestStop();
    }

    private boolean shouldDetected(String path) {
        return null != path && path.startsWith("rww");
    }

    private void startDetecting(final String path) {
        File audioFile = new File(Uri.parse(path).getPath());
        if (!audioFile.exists()) {
            AVSLog.e("wakeup word detects failed, audio file is not exits!");
            return;
        }
        // The file is created empty before conversion so the reader can open it right away.
        File pcmFile = new File(AppConfig.getCacheDir(), "detect-" + System.currentTimeMillis() + ".wav");
        try {
            pcmFile.createNewFile();
        } catch (IOException e) {
            AVSLog.e("wakeup word detects failed, can't create mp3 output file!");
            return;
        }

        // convert mp3 to pcm in background thread
        mExecutor.execute(new DetectTask(audioFile, pcmFile));

        // start detect
        RWWFileBlockInputStream inputStream = null;
        try {
            inputStream = new RWWFileBlockInputStream(pcmFile);
        } catch (FileNotFoundException e) {
            AVSLog.e("wakeup word detects failed, pcm file not found!");
            return;
        }
        // Reads the PCM while DetectTask is still writing it; the stream blocks until the EOF
        // marker is appended.
        mHotwordDetecter.detect(inputStream, new HotwordDetecter.DetectCallback() {
            @Override
            public void onStarted() {
                AVSLog.i("start hotword detecting...");
            }

            @Override
            public void onFound(long time) {
                AVSLog.i("detect a hotword in " + time);
                // notify in UI Thread, starting 500ms before the detected time
                mAVSManager.runOnUIThread(() -> EventBus.getDefault().post(
                        new AlexaInTTSEvent(path, Math.max(0, time - 500), time)));
            }

            @Override
            public void onFinished() {
                AVSLog.i("stop hotword detecting");
            }
        });
    }

    /**
     * A blocking reader for a growing file: it polls every 50 ms until data arrives or the file
     * ends with "EOF".
     */
    private static class RWWFileBlockInputStream extends InputStream {
        private final static String EOF = "EOF";
        private int eofLength = EOF.getBytes().length;
        private RandomAccessFile rwwFile;
        private boolean reachEOF;
        private int offset;

        private RWWFileBlockInputStream(File file) throws FileNotFoundException {
            rwwFile = new RandomAccessFile(file, "r");
        }

        @Override
        public int read(@NonNull byte[] b, int off, int len) throws IOException {
            int ret;
            while (true) {
                // A read of zero or -1 only means the writer is behind, unless the marker is
                // already present.
                ret = rwwFile.read(b, off, len);
                if (ret > 0 || isReachEOF()) { // stop if reach EOF or read data is ok
                    break;
                }
                SystemClock.sleep(50);
            }
            if (ret > 0) { // record data that has been read
                offset += ret;
            }
            return ret;
        }

        @Override
        public int read(@NonNull byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        @Override
        public int read() throws IOException {
            throw new IOException("Unsupported method!");
        }

        private boolean isReachEOF() throws IOException {
            if (reachEOF) {
                return true;
            }
            // The marker is 3 bytes, so a file of 3 bytes or fewer cannot be complete yet.
            if (rwwFile.length() <= eofLength) {
                return false;
            }
            rwwFile.seek(rwwFile.length() - eofLength);
            byte[] eofBytes = new byte[eofLength];
            rwwFile.read(eofBytes);
            reachEOF = EOF.equals(new String(eofBytes));
            // The tail check moves the file pointer, so it is restored to the consumed offset.
            rwwFile.seek(offset);
            return reachEOF;
        }

        @Override
        public void close() throws IOException {
            rwwFile.close();
        }
    }

    private class DetectTask implements Runnable {

        private File inputFile;
        private File outputFile;

        public DetectTask(File input, File output) {
            this.inputFile = input;
            this.outputFile = output;
        }

        @Override
        public void run() {
            RWWFileBlockInputStream inputStream;
            OutputStream os;
            try {
                inputStream = new RWWFileBlockInputStream(inputFile);
                // Append mode lets the marker follow the converter's output instead of replacing
                // it.
                os = new FileOutputStream(outputFile, true);
            } catch (FileNotFoundException e) {
                AVSLog.e("wakeup word detects failed, input file is not exits!");
                return;
            }
            try {
                mConverter.convert(inputStream,
                        outputFile.getAbsolutePath(), new Converter.ProgressListener() {
                            @Override
                            public void converterUpdate(int status, int data0, int data1) {
                                // status 2: conversion complete
                                if (status == 2) {
                                    //write EOF to file to indicate file end
                                    try {
                                        // A missing marker would leave the reader polling forever,
                                        // so a failed write deletes the file.
                                        os.write(RWWFileBlockInputStream.EOF.getBytes());
                                    } catch (IOException e) {
                                        outputFile.delete();
                                        AVSLog.e("wakeup word detects failed, write eof failed!");
                                    } finally {
                                        IOUtils.closeQuietly(os);
                                    }
                                }
                            }

                            @Override
                            public boolean converterException(Throwable t) {
                                return false;
                            }

                            @Override
                            public void parsedFrame(int nFrameNumber, Header header) {
                            }

                            @Override
                            public void readFrame(int nFrameNumber, Header header) {
                            }

                            @Override
                            public void decodedFrame(int nFrameNumber, Header header, Obuffer o) {
                            }
                        }, new Decoder.Params());
            } catch (JavaLayerException e) {
                AVSLog.e("wakeup word detects failed, decode failed!");
            }
        }
    }
}
