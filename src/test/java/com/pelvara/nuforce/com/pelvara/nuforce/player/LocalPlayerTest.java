/*
 * Drives the long-press player against ShadowMediaPlayer, where each 3000 ms song ends in virtual
 * time as the looper advances. A create listener records every MediaPlayer, and the newest is
 * taken as the one playing. The assertions therefore hold whether a song change reuses the player
 * or replaces it.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.SeekBar;

import com.pelvara.nuforce.R;
import com.pelvara.nuforce.com.pelvara.nuforce.AppTest;
import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.UpdatePlayingSongEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.RestartEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer.SetVolumeEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.settings.NuforeceDeviceSettings;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class LocalPlayerTest extends AppTest {
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    /** Opens the local player on a song by a long press. */
    private void open(int position) {
        // Set before start, because the listener sees only players created after it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        start();
        ListView list = playlist();
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // Runs the pending fragment commit so the player screen is created and starts playing.
        idle();
    }

    private ShadowMediaPlayer playing() {
        return shadowOf(players.get(players.size() - 1));
    }

    private void assertPlays(int song) {
        // A song counts as playing when the newest player holds its stored URI and is STARTED, and
        // its title and author are on screen.
        assertEquals(DataSource.toDataSource("http://music.test/song" + song + ".flac"), playing().getDataSource());
        assertEquals(State.STARTED, playing().getState());
        assertEquals("Title " + song, text(R.id.now_playing_textview));
        assertEquals("Author " + song, text(R.id.now_detail_textview));
    }

    @Test
    public void openingPlaysTheSongAndTheButtonsControlIt() {
        open(2);
        assertPlays(2);
        click(R.id.btn_player_stop);
        assertEquals(State.STOPPED, playing().getState());
        click(R.id.btn_player_play);
        assertPlays(2);
        click(R.id.btn_player_next);
        assertPlays(0);
        click(R.id.btn_player_prev);
        click(R.id.btn_player_prev);
        assertPlays(1);
        click(R.id.playlist_icon);
        // Leaving for the playlist is expected to release the player, which gives shadow state
        // END.
        assertEquals(State.END, playing().getState());
    }

    @Test
    public void progressFollowsPlaybackSeeksAndMovesOnBeforeTheEnd() {
        open(0);
        idleFor(Duration.ofSeconds(1));
        // 3000 ms shows as 00:03 and one second in as 00:01. The ring takes seconds and the seek
        // bar milliseconds.
        assertEquals("00:03/", text(R.id.music_time));
        assertEquals("00:01", text(R.id.music_time_curr));
        DonutMusicView ring = shown().getView().findViewById(R.id.donutMusicView);
        assertEquals(3, ring.max_play_len);
        assertEquals(1, ring.current_len);
        SeekBar seek = shown().getView().findViewById(R.id.local_seek);
        assertEquals(3000, seek.getMax());
        assertEquals(1000, seek.getProgress());
        // fromUser is true, as from a drag, so the seek is expected to reach players.get(0).
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        idle();
        assertEquals(500, players.get(0).getCurrentPosition());
        idleFor(Duration.ofMillis(2500));
        // From 500 ms, 2500 ms more reaches the 3000 ms length, and song 1 is expected next.
        assertPlays(1);
    }

    @Test
    public void eventsSetVolumeStopAndShowTheSong() {
        open(0);
        EventBus.getDefault().post(new SetVolumeEvent(40));
        // Asserted without idling, so the event is expected to act during post; 40 maps to 0.4.
        assertEquals(0.4f, playing().getLeftVolume(), 0.001f);
        EventBus.getDefault().post(new UpdatePlayingSongEvent("Other", "Someone"));
        assertEquals("Other", text(R.id.now_playing_textview));
        assertEquals("Someone", text(R.id.now_detail_textview));
        EventBus.getDefault().post(new RestartEvent());
        assertEquals(State.STOPPED, playing().getState());
    }

    @Test
    public void repeatFlipsTheSettingAndTheIconAndDecidesTheEndOfTheQueue() {
        open(2);
        idleFor(Duration.ofSeconds(3));
        // Song 2 ended after 3 s with repeat off, and no new player was created.
        assertEquals(1, players.size());
        click(R.id.btn_repeat);
        assertTrue(NuforeceDeviceSettings.ifRepeat(main));
        assertEquals(R.drawable.player_repeat_activate, repeatIcon());
        click(R.id.btn_player_prev);
        idleFor(Duration.ofMillis(2500));
        // With repeat on, after prev and 2500 ms, song 0 is expected to be playing.
        assertPlays(0);
    }
}
