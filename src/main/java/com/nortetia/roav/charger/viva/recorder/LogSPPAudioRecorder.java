package com.nortetia.roav.charger.viva.recorder;

import android.content.Context;
import android.text.format.DateFormat;

import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.utils.buffer.Buffer;
import com.nortetia.roav.utils.file.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records each recording session into a buffer and dumps it as a WAV file when the session stops.
 */
public class LogSPPAudioRecorder extends SPPAudioRecorder {
    private Buffer mBuffer;

    public LogSPPAudioRecorder(Context context, String tag, int sampleRate, int recordLimitTime ) {
        super(context, tag, sampleRate, recordLimitTime);
    }

    @Override
    protected void notifyStart() {
        super.notifyStart();
        // Drops any buffer left over from an earlier session before starting a fresh one.
        if (mBuffer != null) {
            mBuffer.clear();
            mBuffer.close();
        }
        mBuffer = new Buffer();
    }

    @Override
    protected void notifyStop() {
        super.notifyStop();
        if (mBuffer != null) {
            try {
                writeLogFile();
            } catch (IOException e) {
            }
            mBuffer.clear();
            mBuffer.close();
        }
        mBuffer = null;
    }

    @Override
    public synchronized byte[] consumeRecording(int maxRequireSize) {
        final byte[] recording = super.consumeRecording(maxRequireSize);
        if (mBuffer != null) {
            // Copies every chunk handed to the consumer, so the log holds exactly what was
            // consumed.
            mBuffer.write(recording);
        }
        return recording;
    }

    private void writeLogFile() throws IOException {
        // Nothing is written for an empty session.
        if (mBuffer != null && mBuffer.size() > 0) {
            final File log = new File(AppConfig.getFilesDirPath() + File.separator + getTag(),
                                      DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString() + ".wav");
            final File dir = log.getParentFile();
            if (dir.exists() ||  dir.mkdirs()) {
                final OutputStream outputStream = new FileOutputStream(log);
                outputStream.write("RIFF".getBytes());
                // RIFF size is data size plus the 36 header bytes that follow this field; 32000
                // data bytes give 32036.
                outputStream.write(int2bytes((int) mBuffer.size() + 36));
                outputStream.write("WAVE".getBytes());
                // 'fmt ' chunk
                outputStream.write("fmt ".getBytes());
                outputStream.write(int2bytes(16));
                // 1 AudioFormat
                outputStream.write(short2bytes((short) 1));
                // 2 NumChannels
                outputStream.write(short2bytes((short) 1));
                // 3 SampleRate
                outputStream.write(int2bytes(16000));
                // 4 ByteRate
                outputStream.write(int2bytes(16000 * 2));
                // 5 BlockAlign
                outputStream.write(short2bytes((short) 2));
                // 6 BitsPerSample
                outputStream.write(short2bytes((short) 16));
                // data chunk
                outputStream.write("data".getBytes());
                // 7 Subchunk2Size
                outputStream.write(int2bytes((int) mBuffer.size()));
                // 8 actual WAV body data
                IOUtils.copy(mBuffer.inputStream(), outputStream);
                outputStream.flush();
                outputStream.close();
            }
        }
    }

    private byte[] short2bytes(short s) {
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            // Little-endian, as WAV requires; 1 becomes 01 00.
            b[i] = (byte) ((s >>> (8 * i) & 0xff));
        }
        return b;
    }

    private byte[] int2bytes(int i) {
        byte[] b = new byte[4];
        for (int j = 0; j < 4; j++) {
            // Little-endian; 16000 becomes 80 3E 00 00.
            b[j] = (byte) ((i >>> (8 * j) & 0xff));
        }
        return b;
    }
}
