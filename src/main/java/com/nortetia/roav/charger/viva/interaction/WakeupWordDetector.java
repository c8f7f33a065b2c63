package com.nortetia.roav.charger.viva.interaction;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dortevex.hsv.speech.user.NuanceManager;
import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.event.AlexaInTTSEvent;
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
 * While TTS plays, files whose path starts with "rww" are converted from MP3 to PCM and streamed
 * to the Nuance wake-word engine as they grow.
 */
public class WakeupWordDetector implements InteractionInstaller {
    private AVSManager mAVSManager;
    private NuanceManager mNuanceManager;

    // manage io threads
    private LooperExecutor mExecutor;
    //MP3 convert to PCM
    private Converter mConverter;

    private AVSPlayerCallback mSpeakCallback = new AVSPlayerCallback() {

        @Override
        public void onPlayPrepare(String path, long duration, Object tag) {
            if (shouldDetected(path)) {
                startDetecting(path);
            }
        }
    };

    /**
     * Deletes every cache file starting with "detect", including files from earlier runs.
     */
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

    public WakeupWordDetector() {
        this.mAVSManager = AVSManager.getInstance();
        this.mNuanceManager = NuanceManager.getInstance();
        this.mExecutor = new LooperExecutor();
        this.mConverter = new Converter();
    }

    @Override
    public void install() {
        mAVSManager.registerSpeechPlayerListener(mSpeakCallback);
        mExecutor.requestStart();
    }

    @Override
    public void uninstall() {
        mAVSManager.unregisterSpeechPlayerListener(mSpeakCallback);
        // Cleanup is queued before the stop request so it runs on the executor thread after any
        // pending conversions.
        mExecutor.execute(mCleanupTask);
        mExecutor.requestStop();
    }

    private boolean shouldDetected(String path) {
        return null != path && path.startsWith("rww");
    }

    private void startDetecting(final String path) {
        // The path is parsed as a URI so a file URI and a plain path both resolve to a local file.
        File audioFile = new File(Uri.parse(path).getPath());
        if (!audioFile.exists()) {
            AVSLog.e("wakeup word detects failed, audio file is not exits!");
            return;
        }
        // The file is created empty up front so the reader below can open it before the converter
        // writes anything.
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
        AVSLog.i("start wakeup detecting...");
        // Hit times come from the engine and are posted with the source path so the TTS position
        // can be matched.
        mNuanceManager.startWakeup(inputStream, event ->
                EventBus.getDefault().post(new AlexaInTTSEvent(path, event.getBeginTime(), event.getEndTime())));
    }

    /**
     * A blocking reader over a file that is still being written: it waits and polls until new data
     * appears or the file ends with "EOF".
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
            // A read of zero or -1 means the writer has not caught up yet; it retries every 50 ms
            // until data arrives or the marker is found.
            while (true) {
                ret = rwwFile.read(b, off, len);
                if (ret > 0 || isReachEOF()) { // stop if reach EOF or read data is ok
                    break;
                }
                SystemClock.sleep(50);
            }
            // offset tracks the position already consumed, so isReachEOF can seek back to it after
            // checking the tail.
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
            // Only bulk reads are supported; single-byte callers get an IOException.
            throw new IOException("Unsupported method!");
        }

        private boolean isReachEOF() throws IOException {
            if (reachEOF) {
                return true;
            }
            // A file no longer than the marker cannot end with it yet; for "EOF" that is a length
            // of 3 bytes or less.
            if (rwwFile.length() <= eofLength) {
                return false;
            }
            rwwFile.seek(rwwFile.length() - eofLength);
            byte[] eofBytes = new byte[eofLength];
            rwwFile.read(eofBytes);
            // Once the marker is seen the flag stays set. The last three bytes are also returned
            // as data when read normally.
            reachEOF = EOF.equals(new String(eofBytes));
            // Restores the read position that the tail check moved.
            rwwFile.seek(offset);
            return reachEOF;
        }

        @Override
        public void close() throws IOException {
            rwwFile.close();
        }
    }

    /**
     * Decodes the MP3 into the output file on the executor thread, then appends the end marker
     * that releases the blocking reader.
     */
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
                // The stream is opened in append mode so the marker follows the converter's output
                // and does not overwrite it.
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
                                        // Without the marker the reader would poll forever, so a
                                        // failed write deletes the output file instead.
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
                                // Returning false tells the converter not to continue after an
                                // exception.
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
