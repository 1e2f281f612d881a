/*
 * Drives the tap-opened player against the renderer Main built, whose public fields each test
 * reads and sets directly. Time advances one second at a time, so Main's poll copies those fields
 * into the state it broadcasts. endOfTrack marks a track's end by reporting PLAY with the position
 * equal to the duration.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelvara.nuforce.R;
import com.pelvara.nuforce.com.pelvara.nuforce.AppTest;
import com.pelvara.nuforce.com.pelvara.nuforce.Main;
import com.pelvara.nuforce.com.pelvara.nuforce.entity.SongEntity;
import com.pelvara.nuforce.com.pelvara.nuforce.player.player.PlayerFragment;
import com.pelvara.nuforce.com.pelvara.nuforce.settings.NuforeceDeviceSettings;

import java.net.InetAddress;
import java.time.Duration;

import org.droidupnp.model.upnp.IRendererState;
import org.droidupnp.model.upnp.StandInRenderer;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class DlnaPlayerTest extends AppTest {
    private StandInRenderer renderer;

    /** Opens the DLNA player on a song by a tap, with the phone's Wi-Fi address at 127.0.0.1. */
    private void open(int position) throws Exception {
        start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // Set before any song is sent, so the expected URLs use 127.0.0.1.
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        playlist().performItemClick(null, position, position);
        // Main.factory is the static field set in Main.onCreate, so this is the renderer the
        // player commands.
        renderer = (StandInRenderer) Main.factory;
    }

    private void second() {
        // One second lets Main's poll run once.
        idleFor(Duration.ofSeconds(1));
    }

    private void endOfTrack() {
        renderer.state = IRendererState.State.PLAY;
        renderer.durationSec = 200;
        renderer.positionSec = 200;
        second();
    }

    @Test
    public void nextAndPrevSendTheSongWrappingAtBothEnds() throws Exception {
        open(2);
        click(R.id.btn_player_next);
        // From the last song, next wraps to song 0. The URL keeps the stored file name on the
        // phone's address and port 8192.
        assertEquals("http://127.0.0.1:8192/song0.flac", renderer.url);
        assertEquals("Title 0", renderer.title);
        assertEquals("Author 0", renderer.artist);
        click(R.id.btn_player_prev);
        // prev from song 0 wraps to song 2.
        assertEquals("http://127.0.0.1:8192/song2.flac", renderer.url);
        click(R.id.btn_player_prev);
        assertEquals("Title 1", renderer.title);
        SongEntity.deleteAll(SongEntity.class);
        main.showFragment(PlayerFragment.newInstance("Title 0", 0, "Author 0"));
        click(R.id.btn_player_prev);
        // With the store emptied, prev is expected to send nothing, leaving the last title sent.
        assertEquals("Title 1", renderer.title);
    }

    @Test
    public void playPauseAndStopReachTheRendererThroughMain() throws Exception {
        open(0);
        click(R.id.btn_player_play);
        // Starting from STOP, each commandToggle flips between PLAY and PAUSE.
        assertEquals(IRendererState.State.PLAY, renderer.state);
        click(R.id.btn_player_play);
        assertEquals(IRendererState.State.PAUSE, renderer.state);
        click(R.id.btn_player_stop);
        assertEquals(IRendererState.State.STOP, renderer.state);
    }

    @Test
    public void theScreenFollowsTheRenderersStatus() throws Exception {
        open(0);
        click(R.id.btn_player_next);
        renderer.durationSec = 205;
        renderer.positionSec = 65;
        second();
        assertEquals("Title 1", text(R.id.now_playing_textview));
        assertEquals("Author 1", text(R.id.now_detail_textview));
        // 205 s is 3 min 25 s and 65 s is 1 min 5 s; the ring takes the same seconds.
        assertEquals("03:25 / ", text(R.id.music_time));
        assertEquals("01:05", text(R.id.music_time_curr));
        DonutMusicView ring = shown().getView().findViewById(R.id.donutMusicView);
        assertEquals(205, ring.max_play_len);
        assertEquals(65, ring.current_len);
        // player_paused is expected while the renderer plays, and btn_play after the toggle and a
        // poll.
        assertEquals(R.drawable.player_paused, resource(shown().getView().findViewById(R.id.btn_player_play).getBackground()));
        click(R.id.btn_player_play);
        second();
        assertEquals(R.drawable.btn_play, resource(shown().getView().findViewById(R.id.btn_player_play).getBackground()));
    }

    @Test
    public void theEndOfATrackSendsTheNextButNotAfterAManualStop() throws Exception {
        open(0);
        endOfTrack();
        assertEquals("Title 1", renderer.title);
        // After stop, the end of a track is expected not to advance until a poll has reported the
        // renderer stopped, as the following steps show.
        click(R.id.btn_player_stop);
        endOfTrack();
        assertEquals("Title 1", renderer.title);
        renderer.state = IRendererState.State.STOP;
        second();
        endOfTrack();
        assertEquals("Title 2", renderer.title);
    }

    @Test
    public void theEndOfTheQueueStopsWithRepeatOff() throws Exception {
        open(2);
        endOfTrack();
        // url is still null: with repeat off, the end of the last song sends nothing, and opening
        // the player sent nothing either.
        assertNull(renderer.url);
    }

    @Test
    public void repeatFlipsTheSettingAndIconAndWrapsAtTheEndOfTheQueue() throws Exception {
        open(2);
        click(R.id.btn_repeat);
        assertTrue(NuforeceDeviceSettings.ifRepeat(main));
        assertEquals(R.drawable.player_repeat_activate, repeatIcon());
        endOfTrack();
        // With repeat on, the end of the last song wraps to song 0.
        assertEquals("Title 0", renderer.title);
        click(R.id.playlist_icon);
        playlist().performItemClick(null, 1, 1);
        // Repeat is a stored setting, so a player opened later shows it too.
        assertEquals(R.drawable.player_repeat_activate, repeatIcon());
        click(R.id.btn_repeat);
        assertFalse(NuforeceDeviceSettings.ifRepeat(main));
        assertEquals(R.drawable.player_repeat, repeatIcon());
    }
}
