// Stand-in for the voice player com.audio.VoicePlayer: plays one clip at a time with MediaPlayer and reports its
// end to the given completion listener.
package com.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class VoicePlayer {

    private static VoicePlayer instance = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player = null;

    public static VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /**
     * Stops the clip playing now and plays the one at path (a local file or a URL). owner is the view that
     * asks; the listener hears the end of this clip, also when it cannot be played (then later, on the main
     * thread, so that the caller has set up its playing state first). A clip that is stopped is not reported.
     */
    public void play(String path, Object owner, final MediaPlayer.OnCompletionListener listener) {
        stop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (player == mp) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(mp, listener);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish(mp, listener);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(mediaPlayer, listener);
                }
            });
        }
    }

    public void stop() {
        if (player != null) {
            MediaPlayer mediaPlayer = player;
            player = null;
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet.
            }
            mediaPlayer.release();
        }
    }

    private void finish(MediaPlayer mp, MediaPlayer.OnCompletionListener listener) {
        if (player != mp) {
            return;
        }
        player = null;
        mp.release();
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }
}
