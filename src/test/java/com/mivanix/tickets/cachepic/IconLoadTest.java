/*
 * Checks that two ImageLoader_Drawable instances fetching the same icon URL at once both get
 * OnDown. A local HttpServer sends the first 10 bytes of the icon, then holds every response until
 * both requests have arrived, plus 300 ms, so the two downloads overlap. Each listener records its
 * Value on success and the Hint "label" on error, so any failure shows up as "label" in the sorted
 * result.
 */
package com.mivanix.tickets.cachepic;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.mivanix.tickets.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Form field icons, loaded as the post and edit screens load them. */
public class IconLoadTest extends AppTestBase {

    @Test
    public void twoFieldsFetchingOneIconAtOnceBothShowIt() throws Exception {
        // The path is relative, so it resolves against the working directory; the test must run
        // from the project root.
        byte[] icon = Files.readAllBytes(Paths.get("stubs/backend/images/icon_list.jpg"));
        CountDownLatch bothHalfway = new CountDownLatch(2);
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor, this HttpServer runs handlers one at a time on its dispatcher
        // thread. The first response would then wait out the latch alone, and the downloads would
        // not overlap.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/icon_list.jpg", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            OutputStream out = exchange.getResponseBody();
            out.write(icon, 0, 10);
            out.flush();
            bothHalfway.countDown();
            try {
                // The timeout lets responses finish even if only one request ever arrives.
                bothHalfway.await(10, TimeUnit.SECONDS);
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            out.write(icon, 10, icon.length - 10);
            out.close();
        });
        slow.start();
        try {
            List<String> shown = Collections.synchronizedList(new ArrayList<>());
            for (String value : new String[]{"سفید", "کولر"}) {
                new ImageLoader_Drawable(RuntimeEnvironment.getApplication(), new ImageLoader_Drawable.OnLestiner() {
                    public void OnDown(Bitmap bmp, View view, String Hint, String Value) { shown.add(Value); }
                    public void OnError(View view, String Hint, String Value) { shown.add(Hint); }
                }, new TextView(RuntimeEnvironment.getApplication()), "label", value)
                        .DisplayImage("http://127.0.0.1:" + slow.getAddress().getPort() + "/icon_list.jpg");
            }
            waitUntil(() -> shown.size() == 2);
            // Sorting removes any dependence on which download finished first.
            Collections.sort(shown);
            assertEquals("[سفید, کولر]", shown.toString());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            slow.stop(0);
        }
    }
}
