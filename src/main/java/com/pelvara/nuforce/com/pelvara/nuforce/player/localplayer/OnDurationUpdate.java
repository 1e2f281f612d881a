/*
 * Callback contract that hands one LocalPlayerUpdateData progress snapshot to its implementer.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer;

public interface OnDurationUpdate {
    public void update(LocalPlayerUpdateData data);
}
