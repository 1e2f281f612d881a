// Stand-in for the UPnP control point's factory: only the members this app calls.
package org.droidupnp.model.upnp;

public interface IFactory {
    IRendererState createRendererState();

    IRendererCommand createRendererCommand(IRendererState rendererState);
}
