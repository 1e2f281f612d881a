/*
 * onCreate must create the factory first, because rendererState and rendererCommand both come from
 * it and the command is bound to that one state object. The poll then calls updateFull to refresh
 * that shared state before broadcasting it. The static factory field is replaced on every
 * onCreate.
 */
package com.pelvara.nuforce.com.pelvara.nuforce;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.ChangeFragmentEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.dlna_events.UpdatePlayingSongEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.drawer_events.DLNACommandEvent;
import com.pelvara.nuforce.com.pelvara.nuforce.drawer_events.DLNACommandType;
import com.pelvara.nuforce.com.pelvara.nuforce.drawer_events.UpdateRendererEvent;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.droidupnp.model.upnp.IFactory;
import org.droidupnp.model.upnp.IRendererCommand;
import org.droidupnp.model.upnp.IRendererState;
import org.droidupnp.model.upnp.StandInRenderer;

/**
 * The launcher: shows the playlist, sends the players' commands to the renderer and reports the
 * renderer's status once a second.
 */
public class Main extends FragmentActivity {
    public static IFactory factory;

    private final Handler handler = new Handler();
    private IRendererState rendererState;
    private IRendererCommand rendererCommand;
    /**
     * Last title announced; it starts null, so the first non-null title is always posted.
     */
    private String lastTitle;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before the work keeps a one-second cadence; removeCallbacks in
            // onDestroy ends the loop.
            handler.postDelayed(this, 1000);
            rendererCommand.updateFull();
            // The event holds the same state object every time, not a snapshot, so a receiver sees
            // whatever the latest updateFull wrote.
            EventBus.getDefault().post(new UpdateRendererEvent(rendererState));
            String title = rendererState.getTitle();
            // Only a change is posted: titles null, A, A, B post A and then B, so a track whose
            // title repeats is not announced again.
            if (title != null && !title.equals(lastTitle)) {
                lastTitle = title;
                EventBus.getDefault().post(new UpdatePlayingSongEvent(title, rendererState.getArtist()));
            }
        }
    };

    public static InetAddress getLocalIpAddress(Context context) throws UnknownHostException {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        factory = new StandInRenderer();
        rendererState = factory.createRendererState();
        rendererCommand = factory.createRendererCommand(rendererState);
        EventBus.getDefault().register(this);
        showFragment(new PlaylistFragment());
        handler.postDelayed(poll, 1000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(poll);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showFragment(Fragment fragment) {
        // commit() is asynchronous, so the new fragment appears only once the main looper runs the
        // transaction.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public void onEvent(ChangeFragmentEvent event) {
        // Any value other than 1 is ignored.
        if (event.fragment == 1) {
            showFragment(new PlaylistFragment());
        }
    }

    public void onEvent(DLNACommandEvent event) {
        // command is compared with enum ordinals, so any code other than PLAY_PAUSE or STOP does
        // nothing.
        if (event.command == DLNACommandType.command_type.PLAY_PAUSE.ordinal()) {
            rendererCommand.commandToggle();
        } else if (event.command == DLNACommandType.command_type.STOP.ordinal()) {
            rendererCommand.commandStop();
        }
    }
}
