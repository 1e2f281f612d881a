/*
 * The helpers drive the paused main looper by hand, and every view lookup goes through shown(),
 * which idles first. Each URI gets a 3000 ms length with no preparation delay, so
 * ShadowMediaPlayer can prepare it.
 */
package com.pelvara.nuforce.com.pelvara.nuforce;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvara.nuforce.R;
import com.pelvara.nuforce.com.pelvara.nuforce.entity.SongEntity;

import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts Main over three stored songs of 3 s each on the phone, as the app starts, and ends it
 * after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<Main> controller;
    protected Main main;

    protected void start() {
        for (int i = 0; i < 3; i++) {
            SongEntity song = new SongEntity();
            song.mTitle = "Title " + i;
            song.mAuthor = "Author " + i;
            song.mURI = "http://music.test/song" + i + ".flac";
            // Saved before Main is built, because PlaylistFragment reads the store in its
            // onCreate.
            song.save();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.mURI), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // setup() runs create, start and resume, and makes the activity visible.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void end() {
        if (controller != null) {
            // Runs Main.onDestroy, which stops the poll and unregisters from the process-wide
            // EventBus, so a finished test's Main cannot receive the next test's events. The null
            // check covers tests that never call start.
            controller.destroy();
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(Duration time) {
        // Advances the looper clock, so delayed posts such as Main's one-second poll run.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    protected Fragment shown() {
        // Idles first because fragment commits are applied only when the looper runs.
        idle();
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected ListView playlist() {
        return ((PlaylistFragment) shown()).getListView();
    }

    protected String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    protected int resource(Drawable drawable) {
        // Returns the resource id the drawable was created from, so icons are compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    protected int repeatIcon() {
        return resource(((ImageView) shown().getView().findViewById(R.id.btn_repeat)).getDrawable());
    }

    protected void click(int id) {
        View view = shown().getView().findViewById(id);
        view.performClick();
        idle();
    }
}
