/*
 * Carries a track length, playback position and completion flag together as one value for
 * OnDurationUpdate listeners.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer;

public class LocalPlayerUpdateData {
    public int duration=0;
    public int current=0;
    public Boolean if_complete=false;
    public LocalPlayerUpdateData(int dur,int cur,Boolean complete)
    {
        duration=dur;
        current=cur;
        if_complete=complete;
    }

}
