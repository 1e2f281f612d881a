/*
 * The MediaPlayer is prepared synchronously in the constructor. play starts it and posts tick;
 * stop and release cancel tick before they act. tick reschedules itself only while isPlaying is
 * true, so a stopped or finished track gets exactly one last report, with its final flag set to
 * true.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.LocalPlayerUpdateData;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.OnDurationUpdate;

import java.io.IOException;

/**
 * Plays one uri on this phone. While it plays, it hands duration and position (ms) to the
 * callback once a second and moves the seek bar; dragging the seek bar seeks.
 */
public class Player {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The handler uses the main looper, so tick and the seek-bar updates run on the UI thread
     * whatever thread built this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SeekBar seekBar;
    private final OnDurationUpdate onDurationUpdate;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean playing = mediaPlayer.isPlaying();
            // Posted before the callback, which may release this player and so cancel it.
            if (playing) {
                handler.postDelayed(this, 1000);
            }
            int duration = mediaPlayer.getDuration();
            int position = mediaPlayer.getCurrentPosition();
            // Both values are in milliseconds: a 3000 ms song one second in gives max 3000 and
            // progress 1000.
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            onDurationUpdate.update(new LocalPlayerUpdateData(duration, position, !playing));
        }
    };

    public Player(String uri, SeekBar skBar, OnDurationUpdate onDurationUpdate_) {
        seekBar = skBar;
        onDurationUpdate = onDurationUpdate_;
        try {
            mediaPlayer.setDataSource(uri);
            // prepare() blocks until the source is ready. An IOException is only printed, and the
            // constructor still returns.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls in tick arrive with fromUser false
                // and so cause no seek.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void play() {
        mediaPlayer.start();
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        mediaPlayer.stop();
    }

    public void release() {
        // Cancelled first, so a pending tick never touches the released MediaPlayer.
        handler.removeCallbacks(tick);
        mediaPlayer.release();
    }

    /**
     * vol runs from 0 to 100.
     */
    public void setVolume(int vol) {
        // A value of 40 gives 0.4 on both channels.
        mediaPlayer.setVolume(vol / 100f, vol / 100f);
    }
}
