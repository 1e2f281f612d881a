package com.pelvara.nuforce.com.pelvara.nuforce.drawer_events;

import org.droidupnp.model.upnp.IRendererState;

/**
 * The renderer's status, as Main last read it.
 */
public class UpdateRendererEvent {
    public IRendererState rendererState;
    public UpdateRendererEvent(IRendererState rendererState_)
    {
        rendererState=rendererState_;
    }
}
