/*
 * Player screen that shows the current track's title, detail line, elapsed and total time and a
 * progress ring, and turns button presses into playback actions. Renderer state arrives as
 * UpdateRendererEvent over the default EventBus. Each report updates the PlayListHelper's state,
 * may trigger an automatic advance at track end, and refreshes the views on the UI thread.
 * Play/pause and stop are posted as DLNACommandEvent, while next and previous go straight to
 * PlayListHelper. onCreate builds the helper before registering for events, onCreateView binds the
 * views, and onDestroy unregisters before releasing the helper's queue.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvara.nuforce.R;
import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.ChangeFragmentEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.UpdateDLNAEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.UpdatePlayingSongEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.drawer_events.DLNACommandEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.drawer_events.DLNACommandType;
import com.pelvara.nuforce.com.pelvara.nuforce.drawer_events.UpdateRendererEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.player.DonutMusicView;
import com.pelvara.nuforce.com.pelvara.nuforce.settings.NuforeceDeviceSettings;
import com.pelvara.nuforce.com.pelvara.nuforce.tools.CommonTools;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.droidupnp.view.RendererFragment;

public class PlayerFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_TITLE = "param1";
    private static final String ARG_POSITION = "param2";
    private static final String ARG_DETAIL = "param3";

    final public static String TAG="PlayerFragment";
    /**
     * These are compared with the ordinal of the renderer state enum, so they hold only while that
     * enum declares playing, paused and stopped in this order.
     */
    final public static int state_playing = 0;
    final public static int state_paused =1;
    final public static int state_stopped=2;

    /**
     * Owns the queue and launches the songs; it is created in onCreate and released in onDestroy.
     */
    PlayListHelper mPlayListHelper;
    Timer timer;
    TimerTask timerTask;

    final Handler handler = new Handler();

    private TextView music_time_textview_all;
    private TextView music_time_textview_curr;
    int currentTime = 0;
    int max_len = 90;

    private int mCurrentPlayingPos =0;
    /**
     * Set when the user presses stop and cleared when the renderer reports stopped; while it is
     * set, an end-of-track report does not auto-advance.
     */
    private Boolean if_manual_stopping=false;

    /**
     * Synchronized because click handlers on the UI thread write the flag while onEvent reads it,
     * and EventBus calls onEvent on the thread that posted the event.
     */
    public synchronized Boolean isManualStopping()
    {
        return if_manual_stopping;
    }
    public synchronized void ManualStop()
    {
        if_manual_stopping=true;
    }
    public synchronized void releaseManualStop()
    {
        if_manual_stopping=false;
    }


    TextView nowPlayingTitle;
    Activity parentActivity;

    /**
     * title is the title shown, position is the queue start position for PlayListHelper, and detail
     * is the detail line.
     */
    public static PlayerFragment newInstance (String title, int position, String detail) {
        // The arguments go through a Bundle so they are restored when the system recreates the
        // fragment.
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    public PlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Each renderer report first maps the renderer state onto PlayListHelper, then redraws the
     * time views and the ring.
     */
    public void onEvent(UpdateRendererEvent updateRendererEvent) {
        if(updateRendererEvent.rendererState.getState().ordinal()==state_playing){
            // Any playing report marks the helper as playing, which autonextSong requires before
            // it will advance.
            mPlayListHelper.setCurrentState(PlayListHelper.mStatePlaying);
            // Track end is detected as a playing report with remaining time -00:00:00 and a
            // non-zero duration. The duration check skips reports that carry no track length, and
            // the manual-stop flag keeps a user stop from jumping to the next song.
            if(updateRendererEvent.rendererState.getRemainingDuration().equals("-00:00:00") && !updateRendererEvent.rendererState.getDuration().equals("00:00:00")
                    && !isManualStopping())
            {
                mPlayListHelper.setCurrentState(PlayListHelper.mStatePlaying);
                mPlayListHelper.autonextSong();
            }
        }
        else if(updateRendererEvent.rendererState.getState().ordinal()==state_stopped)
        {
            mPlayListHelper.setCurrentState(PlayListHelper.mStateStopped);
            // Stopped clears the manual-stop flag, so the next natural track end advances again.
            releaseManualStop();
        }
        else if(updateRendererEvent.rendererState.getState().ordinal()==state_paused)
        {
            // Paused blocks auto-advance, because autonextSong runs only in the playing state.
            mPlayListHelper.setCurrentState(PlayListHelper.mStatePaused);
        }
        CommonTools.debugLog(TAG, "remaining duration=" + updateRendererEvent.rendererState.getRemainingDuration());
        CommonTools.debugLog(TAG,"state="+updateRendererEvent.rendererState.getState().ordinal());
        CommonTools.debugLog(TAG,"duration="+updateRendererEvent.rendererState.getDuration());
        // The views exist only after onCreateView, yet events can arrive as soon as onCreate
        // registers, so redrawing is skipped until then; parentActivity is set in that same step.
        if(donutMusicView!=null)
        {
            parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable may run after the fragment is detached, when getResources and
                    // getActivity would fail.
                    if(!isAdded())
                        return;
                    // Times arrive as H:MM:SS strings; durationToSec turns them into seconds for
                    // the ring.
                    int max=durationToSec(updateRendererEvent.rendererState.getDuration());
                    int cur=durationToSec(updateRendererEvent.rendererState.getPosition());
                    if (cur < max) {
                        // substring(3, 8) drops the hours, so 00:03:25 shows as 03:25; this
                        // expects the eight-character HH:MM:SS form.
                        music_time_textview_all.setText(updateRendererEvent.rendererState.getDuration().substring(3, 8) + " / ");
                        music_time_textview_curr.setText(updateRendererEvent.rendererState.getPosition().substring(3, 8));
                        donutMusicView.set_max_play_len(max);
                        donutMusicView.set_current_len(cur);
                        donutMusicView.invalidate();
                    } else if(cur==max){
                        donutMusicView.set_current_len(0);
                        donutMusicView.invalidate();
                    }

                    CommonTools.debugLog(TAG,"STATE renderer="+String.valueOf(updateRendererEvent.rendererState.getState().ordinal()));
                    // Playing shows the pause drawable and every other state shows the play
                    // drawable, so the button follows the renderer's reported state rather than
                    // the click itself.
                    if(updateRendererEvent.rendererState.getState().ordinal()==state_playing) {

                        // This code already runs on the UI thread, so the runnable executes
                        // immediately.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_play.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_paused));
                            }
                        });
                    }
                    else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_play.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play));
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Adds up hours, minutes and seconds from a colon-separated string: 01:02:03 gives 3600 + 120
     * + 3 = 3723. Fewer than three fields, or a part that is not a number, throws an exception.
     */
    private int durationToSec(String duration)
    {
        int dur=0;
        String[] t=duration.split(":");
        dur+=Integer.valueOf(t[0])*3600;
        dur+=Integer.valueOf(t[1])*60;
        dur+=Integer.valueOf(t[2]);
        return dur;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the title and detail stay null and the queue starts at position 0.
        if (getArguments() != null) {
            mPlaying = getArguments().getString(ARG_TITLE);
            mCurrentPlayingPos = getArguments().getInt(ARG_POSITION);
            mDetail = getArguments().getString(ARG_DETAIL);
        }
        // The helper must exist before registering, because onEvent uses it on the first event.
        mPlayListHelper=new PlayListHelper(mCurrentPlayingPos,getActivity());
        EventBus.getDefault().register(this);
    }

    public void onEvent(UpdateDLNAEvent event){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first ensures that no renderer event reaches the helper after its queue is
        // released.
        EventBus.getDefault().unregister(this);
        mPlayListHelper.release();
    }

    private String mPlaying;
    private String mDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_flac_player, container, false);
        // init_views reads mPlaying, mDetail and mPlayListHelper, so onCreate must have run first;
        // parentActivity, which onEvent uses, is assigned only afterwards.
        init_views(rootView);
        parentActivity = getActivity();
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    public void onEvent(UpdatePlayingSongEvent event)
    {
        // The title and author come with the event; the text updates are moved to the UI thread
        // because onEvent runs on the posting thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                nowPlayingTitle.setText(event.mTitle);
                mDetailTextView.setText(event.mAuthor);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private DonutMusicView donutMusicView;
    private Button btn_play;
    private Button btn_stop;
    private Button btn_next;
    private Button btn_prev;
    private ImageView backToPlayList;
    private TextView mDetailTextView;
    private ImageView btn_repeat;
    private void init_views(View view) {
        // Repeat starts from the persisted setting, so it outlasts this screen, and it is copied
        // into the helper, which acts on it at track end.
        btn_repeat = view.findViewById(R.id.btn_repeat);
        if(NuforeceDeviceSettings.ifRepeat(getActivity())) {
            mPlayListHelper.setIfRepeat(true);
            // init_views runs from onCreateView on the UI thread, so this runnable executes at
            // once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_repeat.setImageDrawable(getResources().getDrawable(R.drawable.player_repeat_activate));
                }
            });

        }
        else{
            mPlayListHelper.setIfRepeat(false);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_repeat.setImageDrawable(getResources().getDrawable(R.drawable.player_repeat));
                }
            });

        }

        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by reading the stored setting, then writes the opposite value to both
                // the settings store and the helper and swaps the icon, keeping the three in step.
                if(NuforeceDeviceSettings.ifRepeat(getActivity())) {
                    NuforeceDeviceSettings.setRepeat(getActivity(), false);
                    mPlayListHelper.setIfRepeat(false);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_repeat.setImageDrawable(getResources().getDrawable(R.drawable.player_repeat));
                        }
                    });
                }
                else{
                    mPlayListHelper.setIfRepeat(true);
                    NuforeceDeviceSettings.setRepeat(getActivity(), true);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_repeat.setImageDrawable(getResources().getDrawable(R.drawable.player_repeat_activate));
                        }
                    });
                }
            }
        });

        music_time_textview_all = view.findViewById(R.id.music_time);
        music_time_textview_curr = view.findViewById(R.id.music_time_curr);

        nowPlayingTitle = view.findViewById(R.id.now_playing_textview);
        //set current playing name
        nowPlayingTitle.setText(mPlaying);

        donutMusicView = view.findViewById(R.id.donutMusicView);
        // The ring starts at a length of 90 and position 0 until the first renderer report sets
        // the track's real length.
        donutMusicView.set_max_play_len(90);
        donutMusicView.set_current_len(0);

        mDetailTextView = view.findViewById(R.id.now_detail_textview);
        mDetailTextView.setText(mDetail);

        //playing control button
        btn_play = view.findViewById(R.id.btn_player_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play and pause share one command, and whoever receives it decides which applies;
                // the button drawable changes only when the next renderer report arrives.
                EventBus.getDefault().post(new DLNACommandEvent(DLNACommandType.command_type.PLAY_PAUSE.ordinal()));
            }
        });

        btn_stop = view.findViewById(R.id.btn_player_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DLNACommandEvent(DLNACommandType.command_type.STOP.ordinal()));
                // Marks the stop as the user's, so a following end-of-track report does not
                // auto-advance; the renderer's stopped report clears the mark.
                ManualStop();
            }
        });

        btn_next = view.findViewById(R.id.btn_player_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and previous skip the command bus and launch the new song directly through
                // the helper; they do nothing outside sequential mode.
                mPlayListHelper.manualNextSong();
            }
        });
        btn_prev = view.findViewById(R.id.btn_player_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayListHelper.manualPrevSong();
            }
        });
        backToPlayList = view.findViewById(R.id.playlist_icon);
        backToPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment switch is left to whichever subscriber handles ChangeFragmentEvent.
                EventBus.getDefault().post(new ChangeFragmentEvent(1));
            }
        });

        // Places a RendererFragment in the rendererFragment container through the child manager,
        // so it lives and dies with this fragment. commitAllowingStateLoss avoids an exception if
        // the state has already been saved.
        FragmentManager fragmentManager = getChildFragmentManager();
        RendererFragment rendererFragment=new RendererFragment();
        fragmentManager.beginTransaction().replace(R.id.rendererFragment,rendererFragment).commitAllowingStateLoss();
    }
}
