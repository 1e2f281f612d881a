/*
 * Event object carrying one volume value; the constructor replaces the default 20.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer;

public class SetVolumeEvent {
    public int volume=20;
    public SetVolumeEvent(int vol)
    {
        volume=vol;
    }
}
