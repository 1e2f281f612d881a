/*
 * Callback contract that hands one SongEntity to its implementer.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer;

import com.pelvara.nuforce.com.pelvara.nuforce.entity.SongEntity;

public interface OnSongUpdate {
    public void update(SongEntity mSong);
}
