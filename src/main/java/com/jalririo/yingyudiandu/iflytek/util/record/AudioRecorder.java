/*
 * A singleton recorder used in the order createDefaultAudio, startRecord, stopRecord.
 * createDefaultAudio opens an AudioRecord and sets READY. startRecord proceeds only from READY and
 * starts a thread that reads blocks into an in-memory buffer and hands each block to the listener.
 * stopRecord ends that loop through the status field, waits for the thread, and writes a 44-byte
 * WAV header followed by the samples. The status returns to NO_READY afterwards, so each recording
 * needs a fresh createDefaultAudio.
 */
package com.jalririo.yingyudiandu.iflytek.util.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音：records the microphone (16 kHz, mono, 16-bit PCM) and writes it, when stopped, to
 * getExternalFilesDir(null)/beisu100/wav/&lt;name&gt;.wav.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    public static final int SAMPLE_RATE = 16000;
    private static AudioRecorder instance;

    public enum Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_STOP
    }

    /** Gets each block of samples as it is recorded. */
    public interface RecordStreamListener {
        void recordOfByte(byte[] data, int begin, int end);
    }

    /**
     * The recording thread reads this as its loop condition, and stopRecord writes it from the
     * caller's thread.
     */
    private Status status = Status.STATUS_NO_READY;
    private AudioRecord audioRecord;
    private int bufferSize;
    private String fileName;
    private Thread thread;
    /**
     * Reused across recordings: startRecord resets it, and both the recording thread and
     * stopRecord lock on it while touching it.
     */
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) instance = new AudioRecorder();
        return instance;
    }

    public Status getStatus() {
        return status;
    }

    @SuppressLint("MissingPermission")
    public void createDefaultAudio(String fileName) {
        // The minimum buffer size for this format also serves as the block size the recording
        // thread reads each time.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        this.fileName = fileName;
        status = Status.STATUS_READY;
    }

    public void startRecord(final RecordStreamListener listener, Context context) {
        if (status != Status.STATUS_READY) return;
        pcm.reset();
        audioRecord.startRecording();
        status = Status.STATUS_START;
        thread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            while (status == Status.STATUS_START) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    synchronized (pcm) {
                        pcm.write(buffer, 0, read);
                    }
                    // The listener runs on the recording thread and gets the shared buffer, which
                    // the next read overwrites, so it must copy anything it keeps.
                    if (listener != null) listener.recordOfByte(buffer, 0, read);
                }
            }
        }, "AudioRecorder");
        thread.start();
    }

    /** Stops recording and writes the WAV file; a recorder that isn't recording is only reset. */
    public void stopRecord(Context context) {
        boolean recording = status == Status.STATUS_START;
        status = Status.STATUS_STOP;
        if (recording) {
            try {
                // Joining ensures the last block is already in pcm before it is copied out below.
                thread.join();
            } catch (InterruptedException ignored) {
            }
            audioRecord.stop();
            byte[] data;
            synchronized (pcm) {
                data = pcm.toByteArray();
            }
            File dir = new File(context.getExternalFilesDir(null), "beisu100/wav");
            dir.mkdirs();
            // An existing file with the same name is overwritten.
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".wav"))) {
                out.write(wavHeader(data.length));
                out.write(data);
            } catch (IOException e) {
                Log.e(TAG, "can't write " + fileName, e);
            }
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    private static byte[] wavHeader(int dataLength) {
        // Bytes per second for mono 16-bit audio: 16000 samples of 2 bytes each gives 32000.
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after this field: the 36 remaining header bytes plus the
        // data. One second of samples, 32000 bytes, gives 32036.
        le(h, 4, 36 + dataLength);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        le(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        le(h, 24, SAMPLE_RATE);
        le(h, 28, byteRate);
        h[32] = 2; // block align
        h[34] = 16; // bits
        put(h, 36, "data");
        le(h, 40, dataLength);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] h, int at, int v) {
        // Little-endian, lowest byte first: 16000 (0x3E80) is stored as 80 3E 00 00.
        for (int i = 0; i < 4; i++) h[at + i] = (byte) (v >> (8 * i));
    }
}
