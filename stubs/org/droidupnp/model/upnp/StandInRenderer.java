// Stand-in for a DLNA renderer (a device) and the control point that commands it. It plays no
// sound: its fields hold what a device would report, and a test sets duration and position.
package org.droidupnp.model.upnp;

public class StandInRenderer implements IFactory {
    public static final String NAME = "Stand-in renderer";

    public IRendererState.State state = IRendererState.State.STOP;
    public int durationSec;
    public int positionSec;
    public String url;
    public String title;
    public String artist;

    @Override
    public IRendererState createRendererState() {
        return new Status();
    }

    @Override
    public IRendererCommand createRendererCommand(IRendererState rendererState) {
        return new Command((Status) rendererState);
    }

    private static String time(int sec) {
        return String.format("%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
    }

    private class Status implements IRendererState {
        private State state = State.STOP;
        private int durationSec;
        private int positionSec;
        private String title;
        private String artist;

        public State getState() { return state; }
        public String getDuration() { return time(durationSec); }
        public String getPosition() { return time(positionSec); }
        public String getRemainingDuration() { return "-" + time(durationSec - positionSec); }
        public String getTitle() { return title; }
        public String getArtist() { return artist; }
    }

    private class Command implements IRendererCommand {
        private final Status status;

        Command(Status status) {
            this.status = status;
        }

        /**
         * This only records the item and sets PLAY at position 0, leaving durationSec as a test
         * set it. A DLNA renderer would load the URL and report the new item's own length.
         */
        public void launchCustomItem(String url_, String title_, String author) {
            url = url_;
            title = title_;
            artist = author;
            positionSec = 0;
            state = IRendererState.State.PLAY;
        }

        public void commandToggle() {
            state = state == IRendererState.State.PLAY ? IRendererState.State.PAUSE : IRendererState.State.PLAY;
        }

        public void commandStop() {
            state = IRendererState.State.STOP;
        }

        public void updateFull() {
            status.state = state;
            status.durationSec = durationSec;
            status.positionSec = positionSec;
            status.title = title;
            status.artist = artist;
        }
    }
}
