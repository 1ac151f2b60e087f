/*
 * Captures 16 kHz mono 16-bit microphone audio into a WAV file in a fixed order. The constructor
 * builds the AudioRecord and its listener, prepare writes a 44-byte header with zero sizes, each
 * periodic notification appends one buffer while state is RECORDING, and stop patches both size
 * fields and releases the recorder. state is public and shared with callers; prepare and stop act
 * only from one expected state and turn any other into ERROR.
 */
package com.ralritia.indianvoices.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file. Once started, AudioRecord's
 * periodic notification reads each buffer and appends it to the file; stop() writes the RIFF and
 * data sizes into the header.
 */
public class WavRecorder {

    public enum State {INITIALIZING, READY, RECORDING, ERROR, STOPPED}

    private static final int SAMPLE_RATE = 16000;
    // milliseconds of audio between two reads
    private static final int TIMER_INTERVAL = 120;

    public State state;
    public boolean uncompressed = true;
    public int recordedBytes;
    public AudioRecord audioRecorder;
    public MediaRecorder mediaRecorder;
    public byte[] buffer;
    private RandomAccessFile file;

    public WavRecorder() {
        // framePeriod is 16000 * 120 / 1000 = 1920 frames; at 2 bytes per sample the buffer holds
        // 3840 bytes, and the AudioRecord gets at least twice that, 7680 bytes, or the platform
        // minimum if larger.
        int framePeriod = SAMPLE_RATE * TIMER_INTERVAL / 1000;
        buffer = new byte[framePeriod * 2];
        int bufferSize = Math.max(buffer.length * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioRecord recorder) {
            }

            @Override
            public void onPeriodicNotification(AudioRecord recorder) {
                // Every notification drains one buffer, but bytes are kept only while state is
                // RECORDING; a failed write is logged and left out of recordedBytes.
                int read = recorder.read(buffer, 0, buffer.length);
                if (state == State.RECORDING && read > 0) {
                    try {
                        file.write(buffer, 0, read);
                        recordedBytes += read;
                    } catch (IOException e) {
                        Log.e(WavRecorder.class.getName(), "write failed " + e);
                    }
                }
            }
        });
        audioRecorder.setPositionNotificationPeriod(framePeriod);
        state = audioRecorder.getState() == AudioRecord.STATE_INITIALIZED ? State.INITIALIZING : State.ERROR;
    }

    /**
     * Opens the file and writes a WAV header whose sizes stop() fills in.
     */
    public void prepare(String path) {
        if (state != State.INITIALIZING) {
            state = State.ERROR;
            return;
        }
        // RandomAccessFile writes big-endian, so reverseBytes yields WAV's little-endian fields:
        // RIFF size at 4, a 16-byte fmt chunk with PCM format 1, one channel, 16000 Hz, 32000
        // bytes per second, block align 2 and 16 bits, then the data size at 40.
        try {
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.writeBytes("RIFF");
            file.writeInt(0);
            file.writeBytes("WAVEfmt ");
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            file.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            file.writeShort(Short.reverseBytes((short) 2));
            file.writeShort(Short.reverseBytes((short) 16));
            file.writeBytes("data");
            file.writeInt(0);
            state = State.READY;
        } catch (IOException e) {
            Log.e(WavRecorder.class.getName(), "prepare failed " + e);
            state = State.ERROR;
        }
    }

    public void stop() {
        if (state != State.RECORDING) {
            state = State.ERROR;
            return;
        }
        audioRecorder.stop();
        try {
            // Offset 4 takes 36 plus the data bytes, the file length minus 8; offset 40 takes the
            // data bytes, so 11520 recorded bytes give 11556 and 11520. The recorder is released
            // even if patching fails.
            file.seek(4);
            file.writeInt(Integer.reverseBytes(36 + recordedBytes));
            file.seek(40);
            file.writeInt(Integer.reverseBytes(recordedBytes));
            file.close();
        } catch (IOException e) {
            Log.e(WavRecorder.class.getName(), "stop failed " + e);
        }
        audioRecorder.release();
        state = State.STOPPED;
    }
}
