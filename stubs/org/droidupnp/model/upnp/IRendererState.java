// Stand-in for the UPnP control point's renderer status: only the members this app calls.
package org.droidupnp.model.upnp;

public interface IRendererState {
    enum State { PLAY, PAUSE, STOP }

    State getState();

    /** "HH:MM:SS" */
    String getDuration();

    /** "HH:MM:SS" */
    String getPosition();

    /** "-HH:MM:SS", the duration less the position. */
    String getRemainingDuration();

    String getTitle();

    String getArtist();
}
