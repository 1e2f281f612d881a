package com.pelvara.nuforce.com.pelvara.nuforce.dlna_events;

/**
 * Asks Main to show a fragment; 1 is the playlist.
 */
public class ChangeFragmentEvent {
    public int fragment;
    public ChangeFragmentEvent(int fragment_)
    {
        fragment=fragment_;
    }
}
