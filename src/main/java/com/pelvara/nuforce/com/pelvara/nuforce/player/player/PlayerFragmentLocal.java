/*
 * Shows and controls local playback of the stored song queue. It reads the start position, title
 * and detail from its arguments, then builds a PlayerListHelperLocal in init_views; the helper
 * starts playing at once, and the transport, repeat and playlist buttons are wired to it. Progress
 * arrives through the helper's duration callback, which either moves to the next song near the end
 * or updates the time labels and the DonutMusicView on the UI thread. EventBus events are received
 * between the register in onCreate and the unregister in onDestroy. A synchronized manual-stop
 * flag, set by stop and cleared by play, next and previous, makes the progress display show zero
 * instead of the player's position.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvara.nuforce.R;
import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.ChangeFragmentEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.UpdateDLNAEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.UpdatePlayingSongEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.entity.SongEntity;
import com.pelvara.nuforce.com.pelvara.nuforce.player.DonutMusicView;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.LocalPlayerUpdateData;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.OnDurationUpdate;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.OnSongUpdate;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.RestartEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.SetVolumeEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.settings.NuforeceDeviceSettings;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.droidupnp.view.RendererFragment;

/**
 * Owns one PlayerListHelperLocal for its lifetime, created in onCreateView and released in
 * onDestroy.
 */
public class PlayerFragmentLocal extends Fragment {
    public static final String TAG = "PlayerFragmentLocal";
    private static final String ARG_TITLE = "param1";
    private static final String ARG_POSITION = "param2";
    private static final String ARG_DETAIL = "param3";
    public static final int state_playing = 0;
    public static final int state_paused = 1;
    public static final int state_stopped = 2;
    TextView nowPlayingTitle;
    final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;
    private TextView mDetailTextView;
    int currentTime = 0;
    int max_len = 90;
    Activity parentActivity;
    private ImageView backToPlayList;
    private Button btn_play, btn_stop, btn_next, btn_prev;
    private TextView music_time_textview_all, music_time_textview_curr;
    private DonutMusicView donutMusicView;
    private String mDetail;
    private String mPlaying;
    private ImageView btn_repeat;
    private int mCurrentPlayingPos = 0;
    private PlayerListHelperLocal mPlayListHelper;
    private SeekBar seekBar;
    /**
     * When true, the duration callback shows 00:00 and an empty ring whatever position the player
     * reports; the accessors below share the fragment's monitor.
     */
    private Boolean if_manual_stopping = false ;

    public synchronized Boolean isManualStopping() {
        return if_manual_stopping;
    }

    public synchronized void ManualStop() {
        if_manual_stopping = true;
    }

    public synchronized void releaseManualStop(){
        if_manual_stopping = false ;
    }

    /**
     * title is the title shown at first, position is the queue index where playback starts, and
     * detail is the detail text. Keeping them in the arguments Bundle lets them survive fragment
     * recreation.
     */
    public static PlayerFragmentLocal newInstance(String title, int position, String detail) {
        PlayerFragmentLocal fragment = new PlayerFragmentLocal();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parses an "H:M:S" string into seconds, so "01:02:03" gives 3600 + 120 + 3 = 3723. Fewer than
     * three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    private int durationToSec(String s) {
        int dur = 0;
        String[] t = s.split(":");
        dur += Integer.valueOf(t[0]) * 3600;
        dur += Integer.valueOf(t[1]) * 60;
        dur += Integer.valueOf(t[2]);
        return dur;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: a null title and detail, and start position 0.
        if (getArguments() != null) {
            mPlaying = getArguments().getString(ARG_TITLE);
            mCurrentPlayingPos = getArguments().getInt(ARG_POSITION);
            mDetail = getArguments().getString(ARG_DETAIL);
        }
        Log.v(TAG, "Local!");
        // Registering here means events can arrive before onCreateView has built the views and the
        // helper.
        EventBus.getDefault().register(this);
    }

    public void onEvent(SetVolumeEvent event) {
        Log.v(TAG, "volume" + String.valueOf(event.volume));
        // Relies on mPlayListHelper, which exists only after init_views has run.
        mPlayListHelper.setVolume(event.volume);
    }

    public void onEvent(UpdateDLNAEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further events from reaching a helper that is about to be
        // released.
        EventBus.getDefault().unregister(this);
        mPlayListHelper.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flac_player_local, container, false);
        // init_views starts playback right away, because the helper's constructor plays the song
        // at mCurrentPlayingPos.
        init_views(rootView);
        // The duration callback posts its UI work through parentActivity, so this field is read
        // from the player's progress updates.
        parentActivity = getActivity();
        return rootView;
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onEvent(RestartEvent restartEvent) {
        if (mPlayListHelper != null) {
            // Only stops the current player; the queue position and manual-stop flag are left
            // unchanged.
            mPlayListHelper.stop();
        }
    }

    public void onEvent(final UpdatePlayingSongEvent event) {
        // EventBus's plain onEvent runs on the posting thread, so the view update is moved to the
        // UI thread.
        getActivity()
                .runOnUiThread(new Runnable() {
                    @Override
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

    /**
     * Hours are dropped: 3725 seconds gives (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5
     * seconds, shown as "02:05".
     */
    private String getFormattedTimeStr(int totalSecs) {
        int minutes = (totalSecs % 3600) / 60;
        int seconds = totalSecs % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    private void init_views(View view) {
        music_time_textview_all = view.findViewById(R.id.music_time);
        music_time_textview_curr = view.findViewById(R.id.music_time_curr);
        nowPlayingTitle = view.findViewById(R.id.now_playing_textview);
        nowPlayingTitle.setText(mPlaying);
        donutMusicView = view.findViewById(R.id.donutMusicView);
        // Starts the ring with a 90-unit range and no progress; the first duration update replaces
        // the range with the song's real length.
        donutMusicView.set_max_play_len(90);
        donutMusicView.set_current_len(0);
        mDetailTextView = view.findViewById(R.id.now_detail_textview);
        mDetailTextView.setText(mDetail);
        btn_play = view.findViewById(R.id.btn_player_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play() builds a new Player for the current position, so this restarts the song
                // from the beginning instead of resuming it.
                mPlayListHelper.play();
                releaseManualStop();
            }
        });
        btn_stop = view.findViewById(R.id.btn_player_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayListHelper.stop();
                // The flag is set after stopping so later duration updates reset the labels and
                // ring to zero.
                ManualStop();
            }
        });

        btn_next = view.findViewById(R.id.btn_player_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the song changes so the new song's first progress
                // update is shown normally.
                releaseManualStop();
                mPlayListHelper.manualNextSong();
            }
        });

        btn_prev = view.findViewById(R.id.btn_player_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseManualStop();
                mPlayListHelper.manualPrevSong();
            }
        });

        backToPlayList = view.findViewById(R.id.playlist_icon);
        backToPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host, through EventBus, to switch fragments; this fragment does not
                // handle the switch itself.
                EventBus.getDefault().post(new ChangeFragmentEvent(1));
            }
        });

        seekBar = view.findViewById(R.id.local_seek);
        // This has to come after nowPlayingTitle and mDetailTextView are assigned, because the
        // constructor plays a song and calls the song-update callback straight away.
        mPlayListHelper = new PlayerListHelperLocal(mCurrentPlayingPos, getActivity(), seekBar, new OnSongUpdate() {
            @Override
            public void update(final SongEntity songEntity) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nowPlayingTitle.setText(songEntity.mTitle);
                        mDetailTextView.setText(songEntity.mAuthor);
                    }
                });
            }
        }, new OnDurationUpdate() {
            @Override
            public void update(final LocalPlayerUpdateData localPlayerUpdateData) {
                Log.v(TAG, "duration=" + String.valueOf(localPlayerUpdateData.duration) + " curr=" + String.valueOf(localPlayerUpdateData.current));
                // Integer division turns the reported values into whole seconds, for example
                // 215400 becomes 215.
                final int totalseconds = localPlayerUpdateData.duration / 1000;
                final int currseconds = localPlayerUpdateData.current / 1000;

                // One second before the end, move on to the next song
                if (totalseconds == (currseconds + 1)) {
                    // This runs on the callback's thread, not the UI thread. Only an update that
                    // lands exactly on totalseconds - 1 advances; at the end of the queue it wraps
                    // to the first song only with repeat on.
                    mPlayListHelper.setCurrentState(PlayerListHelperLocal.mStatePlaying);
                    // autonextSong only advances while the helper's state is mStatePlaying, which
                    // is why the state is set just above.
                    mPlayListHelper.autonextSong();
                } else {
                    parentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The total is shown even while stopped, followed by "/" so it reads
                            // after the current-time label.
                            music_time_textview_all.setText(getFormattedTimeStr(totalseconds) + "/");
                            if (!isManualStopping()) {
                                music_time_textview_curr.setText(getFormattedTimeStr(currseconds));
                                // If currseconds is past totalseconds, neither branch runs and the
                                // ring keeps its last drawing.
                                if (currseconds < totalseconds) {
                                    donutMusicView.set_max_play_len(totalseconds);
                                    donutMusicView.set_current_len(currseconds);
                                    donutMusicView.invalidate();
                                } else if (currseconds == totalseconds) {
                                    donutMusicView.set_current_len(0);
                                    donutMusicView.invalidate();
                                }
                            }else{
                                music_time_textview_curr.setText(getFormattedTimeStr(0));
                                // While stopped, the ring keeps the song's length as its range but
                                // shows no progress.
                                if (totalseconds > 0) {
                                    donutMusicView.set_max_play_len(totalseconds);
                                    donutMusicView.set_current_len(0);
                                    donutMusicView.invalidate();
                                } else if (totalseconds == 0) {
                                    donutMusicView.set_current_len(0);
                                    donutMusicView.invalidate();
                                }
                            }
                        }
                    });
                }


            }
        });
        btn_repeat = view.findViewById(R.id.btn_repeat);
        // The repeat choice is persisted, so the helper and the icon start from the saved value.
        if (NuforeceDeviceSettings.ifRepeat(getActivity())) {
            mPlayListHelper.setIfRepeat(true);
            // Called on the UI thread here, so runOnUiThread runs the icon change at once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_repeat.setImageDrawable(getResources().getDrawable(R.drawable.player_repeat_activate));
                }
            });
        } else {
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
                // Each tap flips the saved setting and the helper's flag together, so they stay
                // equal.
                if (NuforeceDeviceSettings.ifRepeat(getActivity())) {
                    NuforeceDeviceSettings.setRepeat(getActivity(), false);
                    mPlayListHelper.setIfRepeat(false);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_repeat.setImageDrawable(getResources().getDrawable(R.drawable.player_repeat));
                        }
                    });
                } else {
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

        FragmentManager fragmentManager = getChildFragmentManager();
        RendererFragment rendererFragment = new RendererFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.rendererFragment, rendererFragment)
                .commitAllowingStateLoss();
    }

}
