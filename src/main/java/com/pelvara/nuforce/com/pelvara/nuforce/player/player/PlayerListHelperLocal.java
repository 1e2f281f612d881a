/*
 * Keeps a queue of every stored SongEntity and an index into it, and plays one song at a time.
 * Each song gets a new Player, which is given the SeekBar and the duration callback. The song
 * callback is told which song started. The constructor begins playing at the start index. Previous
 * and next move through the queue only in sequential mode. Automatic advance also needs the
 * playing state and respects the repeat flag at the end of the queue.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.player;

import android.content.Context;
import android.widget.SeekBar;

import com.pelvara.nuforce.com.pelvara.nuforce.entity.SongEntity;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.OnDurationUpdate;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.OnSongUpdate;
import com.pelvara.nuforce.com.pelvara.nuforce.tools.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class PlayerListHelperLocal {

    public static final int mPlayingModeSeq = 5;
    public static final int mPlayingModeRandom = 6;
    public static final int mStatePlaying = 1;
    public static final int mStatePaused = 3;
    public static final int mStateStopped = 2;
    public static final String TAG = "PlayListHelper";
    /**
     * Loaded once in the constructor and set to null by release.
     */
    private List<SongEntity> mQueuedPlayList;
    private List<SongEntity> mPlayedPlayList;
    /**
     * The state starts at 0, which matches none of the state constants, so autonextSong does
     * nothing until setCurrentState(mStatePlaying) is called.
     */
    private int mCurrentPos = 0, mCurrentPlayingState = 0;
    private int mPlayingMode = mPlayingModeSeq;
    private Boolean mRepeat = false;
    private Player player;
    private Context context;
    private SeekBar seekBar;
    private OnDurationUpdate onDurationUpdate;
    private OnSongUpdate onSongUpdate;

    public PlayerListHelperLocal(int startPos, Context ctx, SeekBar skBar,
                                 OnSongUpdate onSongUpdate_, OnDurationUpdate onDurationUpdate_) {
        context = ctx;
        seekBar = skBar;
        mCurrentPos = startPos;
        onDurationUpdate = onDurationUpdate_;
        onSongUpdate = onSongUpdate_;
        mQueuedPlayList = SongEntity.listAll(SongEntity.class);
        mPlayedPlayList = new ArrayList<SongEntity>();
        // startPos must be a valid index into the loaded list; List.get throws
        // IndexOutOfBoundsException otherwise, including when no songs are stored.
        playSong(mCurrentPos);
    }

    public void setVolume(int vol) {
        player.setVolume(vol);
    }

    public void setCurrentState(int CurrentState) {
        mCurrentPlayingState = CurrentState;
        CommonTools.debugLog(TAG, "current state=" + String.valueOf(mCurrentPlayingState));
    }

    public void setIfRepeat(Boolean ifRepeat_) {
        mRepeat = ifRepeat_;
    }

    public void setPlayingMode(int mode) {
        mPlayingMode = mode;
    }

    private void playSong(int pos) {
        SongEntity currentOne = mQueuedPlayList.get(pos);
        // The previous player is released before the new one is built, so two songs never play
        // together.
        if (player != null) {
            player.release();
        }
        player = new Player(currentOne.mURI, seekBar, onDurationUpdate);
        player.play();
        onSongUpdate.update(currentOne);
    }

    public void play() {
        playSong(mCurrentPos);
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * In sequential mode going back from the first song wraps: with four songs, position 0 becomes
     * -1 and then 3. In random mode nothing happens.
     */
    public void manualPrevSong() {
        if (mPlayingMode == mPlayingModeSeq) {
            mCurrentPos--;
            if (mCurrentPos >= 0) {
                playSong(mCurrentPos);
            } else {
                mCurrentPos = mQueuedPlayList.size() - 1;
                playSong(mCurrentPos);
            }
        }
    }


    public boolean isLast() {
        return mCurrentPos == mQueuedPlayList.size() - 1;
    }

    /**
     * Moving on from the last song always wraps to the first one, regardless of mRepeat.
     */
    public void manualNextSong() {
        // With four songs, position 3 becomes 4 and then 0, and song 0 plays.
        if (mPlayingMode == mPlayingModeSeq) {
            mCurrentPos++;
            if (mCurrentPos < mQueuedPlayList.size()) {
                playSong(mCurrentPos);
            } else if (mCurrentPos == mQueuedPlayList.size()) {
                mCurrentPos = 0;
                playSong(mCurrentPos);
            }
        }
    }

    public void autonextSong() {
        if (mPlayingMode == mPlayingModeSeq) {
            if (mCurrentPlayingState == mStatePlaying) {
                mCurrentPos++;
                if (mCurrentPos < mQueuedPlayList.size()) {
                    playSong(mCurrentPos);
                } else if (mCurrentPos == mQueuedPlayList.size()) {
                    // The position returns to 0 either way; without repeat the state becomes
                    // stopped, so the next auto-advance does nothing, and play() would start song
                    // 0.
                    mCurrentPos = 0;
                    if (mRepeat) {
                        playSong(mCurrentPos);
                    } else {
                        setCurrentState(mStateStopped);
                    }
                }
            }
        }
    }

    /**
     * Stops and releases the current player and drops the queue; after this the helper should not
     * be used to play again.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        mQueuedPlayList = null;
    }
}
