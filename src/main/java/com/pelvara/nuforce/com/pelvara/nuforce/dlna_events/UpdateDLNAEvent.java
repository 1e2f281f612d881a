/*
 * An empty event whose arrival alone is the signal, carrying no data.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.dlna_events;

public class UpdateDLNAEvent {

    public UpdateDLNAEvent() {
    }
}
