/*
 * Keeps the song queue for the player screen and turns next, previous and end-of-track requests
 * into renderer launches. The queue is loaded from every stored SongEntity at construction and
 * indexed by a current position. The navigation methods move that position with wrap-around and
 * call playSong, which rewrites the song's URI to point at this device's port 8192 before handing
 * it to the renderer. The owner feeds in the playback state, the repeat flag and the mode, and
 * calls release only when it is finished with the helper.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.player;

import android.content.Context;

import com.pelvara.nuforce.com.pelvara.nuforce.Main;
import com.pelvara.nuforce.com.pelvara.nuforce.entity.SongEntity;
import com.pelvara.nuforce.com.pelvara.nuforce.tools.CommonTools;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.droidupnp.model.upnp.IRendererCommand;

public class PlayListHelper {
    final public static String TAG="PlayListHelper";
    /**
     * State codes set by the owner through setCurrentState; autonextSong acts only in
     * mStatePlaying.
     */
    final public static int mStatePlaying=1;
    final public static int mStateStopped=2;
    final public static int mStatePaused=3;
    /**
     * Only sequential mode drives navigation; in any other mode the three navigation methods
     * return without doing anything.
     */
    final public static   int mPlayingModeSeq=5;
    final public static int mPlayingModeRandom=6;

    private int mCurrentPos = 0;
    private int mCurrentPlayingState=0;
    private int mPlayingMode=mPlayingModeSeq;
    private List<SongEntity> mQueuedPlayList;
    private List<SongEntity> mPlayedPlayList;
    private Context context;
    private Boolean mRepeat=false;
    public PlayListHelper(int startPos,Context ctx)
    {
        context=ctx;
        mCurrentPos=startPos;
        // startPos is used as an index with no check, so callers must pass a position inside this
        // list.
        mQueuedPlayList = SongEntity.listAll(SongEntity.class);
        mPlayedPlayList=new ArrayList<SongEntity>();

    }

    public void setCurrentState(int state)
    {
        mCurrentPlayingState=state;
        CommonTools.debugLog(TAG, "current state=" + String.valueOf(mCurrentPlayingState));
    }

    public void setIfRepeat(Boolean ifRepeat_)
    {
        mRepeat=ifRepeat_;
    }

    public void setPlayingMode(int mode)
    {
        mPlayingMode=mode;
    }

    private void playSong(int pos)
    {
        SongEntity songEntity = mQueuedPlayList.get(pos);
        launchURIRenderer(songEntity.mURI, songEntity.mTitle, songEntity.mAuthor);
    }

    private void launchURIRenderer(String uri,String title,String author) {
        // Strips the scheme and keeps the first path segment, so host:port/track.flac becomes
        // track.flac.
        final String filetail = uri.replace("http://", "").split("\\/")[1];
        CommonTools.debugLog(TAG, uri.replace("http://", ""));
        try {
            String myip = Main.getLocalIpAddress(context).getHostAddress();
            IRendererCommand rendererCommand = Main.factory.createRendererCommand(Main.factory.createRendererState());
            // The track is served again from this device, so the URL is rebuilt from the local
            // address, port 8192 and that file name.
            String url = "http://" + myip + ":8192/" + filetail;
            CommonTools.debugLog(TAG, "play " + url);
            rendererCommand.launchCustomItem(url,title,author);
        } catch (UnknownHostException e) {
            // If the local address cannot be found, nothing is launched, but the position has
            // already moved.
            e.printStackTrace();
        }
    }

    public void manualPrevSong()
    {
        if(mPlayingMode==mPlayingModeSeq && !mQueuedPlayList.isEmpty())
        {
            // Example with three songs at position 0: the position becomes -1, so it wraps to 2
            // and the last song plays.
            mCurrentPos--;
            if(mCurrentPos>=0)
            {
                playSong(mCurrentPos);
            }
            else
            {
                mCurrentPos=mQueuedPlayList.size()-1;
                playSong(mCurrentPos);
            }
        }
    }

    public void manualNextSong()
    {
        if(mPlayingMode==mPlayingModeSeq)
        {
            // With three songs at position 2, the position becomes 3, equals the size and wraps to
            // 0. With an empty queue it becomes 1, matches neither branch and nothing plays.
            mCurrentPos++;

            if(mCurrentPos<mQueuedPlayList.size())
            {
                playSong(mCurrentPos);
            }
            else if(mCurrentPos==mQueuedPlayList.size())
            {
                mCurrentPos=0;
                playSong(mCurrentPos);
            }
        }
    }

    public void autonextSong()
    {
        if(mPlayingMode==mPlayingModeSeq)
        {
            // Only a playing state advances, so a stopped or paused renderer never starts the next
            // song.
            if(mCurrentPlayingState==mStatePlaying)
            {
                mCurrentPos++;
                if(mCurrentPos<mQueuedPlayList.size())
                {
                    playSong(mCurrentPos);
                }
                else if(mCurrentPos==mQueuedPlayList.size())
                {
                    // With three songs, finishing index 2 makes the position 3, which resets to 0.
                    // With repeat on, playback restarts from the top; otherwise the state becomes
                    // stopped, so later end reports are ignored.
                    mCurrentPos=0;
                    if(mRepeat)
                        playSong(mCurrentPos);
                    else
                        setCurrentState(mStateStopped);
                }
            }
        }
    }
    public void release()
    {
        // The navigation methods read the queue, so none of them may be called after this;
        // PlayerFragment calls it in onDestroy after unregistering from events.
        mQueuedPlayList=null;
    }

}
