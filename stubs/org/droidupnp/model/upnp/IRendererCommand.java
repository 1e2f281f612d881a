// Stand-in for the UPnP control point's renderer commands: only the members this app calls.
package org.droidupnp.model.upnp;

public interface IRendererCommand {
    void launchCustomItem(String url, String title, String author);

    void commandToggle();

    void commandStop();

    /** Copies the renderer's status into this command's state. */
    void updateFull();
}
