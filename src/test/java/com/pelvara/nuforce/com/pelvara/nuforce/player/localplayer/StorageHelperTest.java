/*
 * Serves eight bytes from a local HTTP server. Checks that StorageHelper.saveToInternal leaves the
 * same bytes in temp_music_file in the app's files folder.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {
    @Test
    public void downloadsTheUrlIntoTheFilesFolder() throws Exception {
        byte[] song = {1, 2, 3, 4, 5, 6, 7, 8};
        // Port 0 lets the system pick a free port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.flac", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            exchange.getResponseBody().write(song);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            StorageHelper.saveToInternal(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/song.flac");
            File file = new File(context.getFilesDir(), "temp_music_file");
            // Polls every 100 ms for up to 100 tries, about 10 s, since the file may still be
            // filling after saveToInternal returns.
            for (int i = 0; i < 100 && file.length() < song.length; i++) {
                Thread.sleep(100);
            }
            assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        } finally {
            // Stopped with no delay even when the assertion fails.
            server.stop(0);
        }
    }
}
