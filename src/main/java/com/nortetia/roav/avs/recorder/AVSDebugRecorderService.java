package com.nortetia.roav.avs.recorder;

import android.text.format.DateFormat;

import com.nortetia.roav.recorder.IAudioRecorder;
import com.nortetia.roav.utils.buffer.Buffer;
import com.nortetia.roav.utils.file.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 调试服务音频录制服务，将录音保存设备，便于比较分析音频数据。
 */
public class AVSDebugRecorderService extends AVSRecorderService {
    
    /**
     * Audio debug directory.
     */
    private File mDebugAudioDir;
    
    private File mDebugAudioFile;
    
    private Buffer mBuffer;
    
    /**
     * Recordings are logged only when the cache directory exists or can be created; otherwise
     * mDebugAudioDir stays null and every debug step is skipped.
     */
    public AVSDebugRecorderService(IAudioRecorder recorder, File cacheDir) {
        super(recorder);
        if (cacheDir != null && (cacheDir.exists() || cacheDir.mkdirs())) {
            mDebugAudioDir = cacheDir;
        }
    }
    
    @Override
    public void setAVSRecorderListener(AVSRecorderListener listener) {
        // The listener is wrapped so a debug file is opened before the caller hears of the start
        // and written after the caller hears of the stop.
        super.setAVSRecorderListener(new AVSRecorderListener() {
            @Override
            public void onRecordStart() {
                // 开始录音时，新建一个文件，用于调试
                startLogAudioFile();
                // 通知外部监听器
                listener.onRecordStart();
            }
            
            @Override
            public void onRecord(float value) {
                // 通知外部监听器
                listener.onRecord(value);
            }
            
            @Override
            public void onRecordStop() {
                // The caller is notified first, then the buffered audio is written to disk on this
                // same callback thread.
                listener.onRecordStop();
                // 结束录音时，生成调试文件
                endLogAudioFile();
            }
        });
    }
    
    @Override
    public byte[] consumeRecording() {
        byte[] bytes = super.consumeRecording();
        // Every chunk handed to the caller is also copied into the buffer, so the file holds
        // exactly what was consumed between start and stop.
        if (mBuffer != null && bytes != null) {
            mBuffer.write(bytes);
        }
        return bytes;
    }
    
    private void startLogAudioFile() {
        if (mDebugAudioDir != null) {
            // The name has one-second resolution, so two recordings started within the same second
            // share a file name and the later one overwrites the earlier.
            mDebugAudioFile = new File(mDebugAudioDir,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + ".wav");
            mBuffer = new Buffer();
        }
    }
    
    private void endLogAudioFile() {
        // A failed write is swallowed; the buffer is still cleared and closed so the next
        // recording starts fresh.
        if (mBuffer != null) {
            try {
                writeLogAudioFile();
            } catch (IOException ignore) {
            }
            mBuffer.clear();
            mBuffer.close();
        }
    }
    
    private void writeLogAudioFile() throws IOException {
        OutputStream outputStream = new FileOutputStream(mDebugAudioFile);
        // RIFF头
        outputStream.write("RIFF".getBytes());
        // 音频数据 size + 头数据(Format + Subchunk1ID + Subchunk1Size + Subchunk1 内容 + Subchunk2ID + Subchunk2Size)
        outputStream.write(int2bytes((int) mBuffer.size() + 4 + 8 + 16 + 8));
        // Format
        outputStream.write("WAVE".getBytes());
        // 子块1 ID
        outputStream.write("fmt ".getBytes());
        // 子块1 size(AudioFormat + NumChannels + SampleRate + ByteRate + BlockAlign + BitsPerSample)
        outputStream.write(int2bytes(2 + 2 + 4 + 4 + 2 + 2));
        // 音频数据编码
        outputStream.write(short2bytes((short) 1));
        // 声道数
        outputStream.write(short2bytes((short) 1));
        // 采样率
        outputStream.write(int2bytes(16000));
        // 每秒音频字节数 ( SampleRate * NumChannels * BitsPerSample / 8)
        outputStream.write(int2bytes(16000 * 1 * 16 / 8));
        // 每次采样的字节数 (NumChannels * BitsPerSample / 8)
        outputStream.write(short2bytes((short) (1 * 16 / 8)));
        // 采样深度
        outputStream.write(short2bytes((short) 16));
        // 子块2 ID
        outputStream.write("data".getBytes());
        // 音频数据 size
        outputStream.write(int2bytes((int) mBuffer.size()));
        // 音频数据内容
        IOUtils.copy(mBuffer.inputStream(), outputStream);
        // The stream is closed only on success; an exception thrown before this point leaves it
        // open.
        outputStream.flush();
        outputStream.close();
    }
    
    /**
     * Both helpers emit little-endian bytes, as WAV requires; e.g. 16000 (0x3E80) becomes 80 3E 00
     * 00.
     */
    private byte[] short2bytes(short value) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            bytes[i] = (byte) ((value >>> (i * 8)) & 0xFF);
        }
        return bytes;
    }
    
    private byte[] int2bytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) ((value >>> (i * 8)) & 0xFF);
        }
        return bytes;
    }
}
