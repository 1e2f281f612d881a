/*
 * Field-less event object; its class alone identifies the message when posted.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer;

public class RestartEvent {

    public RestartEvent() {
    }
}
