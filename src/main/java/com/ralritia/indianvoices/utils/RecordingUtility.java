package com.ralritia.indianvoices.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's one recording, VoiceCollectorRecordings/vdc_audio.wav under external storage.
 * recording is true from the start of a take until stop().
 */
public class RecordingUtility {
    public static boolean recording;
    public WavRecorder wavRecorder;

    public RecordingUtility() {
        File dir = new File(Environment.getExternalStorageDirectory(), "VoiceCollectorRecordings");
        dir.mkdirs();
        wavRecorder = new WavRecorder();
        wavRecorder.prepare(new File(dir, "vdc_audio.wav").getAbsolutePath());
    }

    public void stop() {
        wavRecorder.stop();
        recording = false;
    }
}
