/*
 * Commands travel as ordinals, so reordering these constants changes their meaning.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.drawer_events;

public class DLNACommandType {
    public enum command_type { PLAY_PAUSE, STOP }
}
