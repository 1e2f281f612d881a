/*
 * Checks that Main opens on the stored titles, and that a tap and a long press open the two player
 * screens with the chosen song.
 */
package com.pelvara.nuforce.com.pelvara.nuforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pelvara.nuforce.R;
import com.pelvara.nuforce.com.pelvara.nuforce.player.player.PlayerFragment;
import com.pelvara.nuforce.com.pelvara.nuforce.player.player.PlayerFragmentLocal;

import org.junit.Test;

public class MainTest extends AppTest {
    @Test
    public void startsOnThePlaylistOfStoredSongs() {
        start();
        ListView list = playlist();
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("Title " + i, list.getAdapter().getItem(i));
        }
    }

    @Test
    public void tapOpensTheRendererPlayerAndItsPlaylistIconComesBack() {
        start();
        // Runs onListItemClick for position 1, the second saved song.
        playlist().performItemClick(null, 1, 1);
        assertTrue(shown() instanceof PlayerFragment);
        assertEquals("Title 1", text(R.id.now_playing_textview));
        assertEquals("Author 1", text(R.id.now_detail_textview));
        // The player's playlist icon is expected to bring back a PlaylistFragment.
        click(R.id.playlist_icon);
        assertTrue(shown() instanceof PlaylistFragment);
    }

    @Test
    public void longPressOpensTheLocalPlayer() {
        start();
        ListView list = playlist();
        // Calls the long-press listener directly instead of simulating a touch; position 2 is the
        // third song.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        assertTrue(shown() instanceof PlayerFragmentLocal);
        assertEquals("Title 2", text(R.id.now_playing_textview));
    }
}
