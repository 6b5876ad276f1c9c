// Stand-in for the voice recorder com.audio.FileSizeUtil (despite its name a MediaRecorder wrapper): records one
// voice clip as AMR-NB into the temporary folder, stops or cancels it, and gives its path and file size.
package com.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class FileSizeUtil {

    /** what of the messages sent to the handler given to startRecording: arg1 = voice level 0..100. */
    public static final int MSG_VOICE_LEVEL = 0x564C;
    private static final long LEVEL_INTERVAL_MILLIS = 100;

    private static FileSizeUtil instance = null;

    private MediaRecorder recorder = null;
    private String filePath = "";
    private Handler levelHandler = null;

    private final Runnable levelPoll = new Runnable() {
        @Override
        public void run() {
            Handler handler = levelHandler;
            if (recorder == null || handler == null) {
                return;
            }
            int level = 0;
            try {
                level = Math.min(100, recorder.getMaxAmplitude() * 100 / 32767);
            } catch (RuntimeException ignored) {
                // The recorder has just stopped.
            }
            handler.sendMessage(Message.obtain(handler, MSG_VOICE_LEVEL, level, 0));
            handler.postDelayed(this, LEVEL_INTERVAL_MILLIS);
        }
    };

    public static FileSizeUtil getInstance() {
        if (instance == null) {
            instance = new FileSizeUtil();
        }
        return instance;
    }

    /**
     * Starts a new clip (an unfinished one is dropped). handler, when not null, gets MSG_VOICE_LEVEL messages
     * while recording.
     */
    public void startRecording(Handler handler) {
        if (recorder != null) {
            cancelRecording();
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "voice");
        dir.mkdirs();
        filePath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        MediaRecorder newRecorder = new MediaRecorder();
        try {
            newRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            newRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            newRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            newRecorder.setOutputFile(filePath);
            newRecorder.prepare();
            newRecorder.start();
        } catch (Exception e) {
            // No microphone or no permission: nothing is recorded and the clip stays empty.
            newRecorder.release();
            return;
        }
        recorder = newRecorder;
        levelHandler = handler;
        if (handler != null) {
            handler.postDelayed(levelPoll, LEVEL_INTERVAL_MILLIS);
        }
    }

    /** Ends the clip; its file is at getFilePath(). A clip too short to hold any sound leaves no file. */
    public void stopRecording() {
        if (levelHandler != null) {
            levelHandler.removeCallbacks(levelPoll);
            levelHandler = null;
        }
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no valid data.
            new File(filePath).delete();
        }
        recorder.release();
        recorder = null;
    }

    /** Ends the clip and throws it away. */
    public void cancelRecording() {
        stopRecording();
        if (filePath.length() > 0) {
            new File(filePath).delete();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /** Size in bytes of the file at path; 0 when there is none. */
    public static long getFileSize(String path) {
        if (path == null || path.length() == 0) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
