/*
 * Exercises the component update flow end to end against a local HTTP server. The first test
 * serves an update list naming two components. Only hotel has a version newer than its installed
 * 1.0.0, and it comes with a real zip whose size and MD5 match. The test waits for the platform to
 * be ready, runs the ComUpdateService that initialisation started, and checks three things: only
 * one zip is fetched, hotel loads at 1.1.0, and its enabled state lands in the user-cache
 * database. The second test runs a DownloadTask directly against a server with no handler and
 * checks the listener's status sequence.
 */
package com.baidu.mapframework.component2.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.common.usercache.UserCacheDbHelper;
import com.baidu.mapframework.component.comcore.impl.update.DownloadTask;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ComUpdateTest {

    private HttpServer server;
    /**
     * Counts requests for paths ending in .zip. It is an array so the anonymous handler, which
     * runs on the server's thread, can increment it.
     */
    private final int[] zipRequests = new int[1];

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(SearchEngine.HOST_PROPERTY);
    }

    /**
     * Builds an in-memory zip with one entry per {name, content} pair, storing the content as
     * UTF-8. Closing the stream writes the central directory, so the bytes are complete only after
     * close.
     */
    private static byte[] zip(String[][] entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (String[] entry : entries) {
            out.putNextEntry(new ZipEntry(entry[0]));
            out.write(entry[1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Returns the hex MD5 of the data. Signum 1 keeps the BigInteger positive, and %032x pads with
     * leading zeros, so a digest that starts with zero bytes still gives 32 characters.
     */
    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * One polling step: run pending main-looper work, then give background threads 10 ms.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    @Test
    public void onlyNewerListedComponentsAreDownloadedAndLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The config entry declares id, version 1.1.0, package name and entry class for hotel.
        // com.apk carries a three-byte body.
        final byte[] hotelZip = zip(new String[][] {
                {"config.txt", "{\"id\":\"map.android.baidu.hotel\",\"version\":\"1.1.0\",\"packageName\":"
                        + "\"com.baidu.map.component.hotel\",\"entryClass\":"
                        + "\"com.baidu.mapframework.component2.standin.PluginComEntity\"}"},
                {"com.apk", "apk"}});
        // hotel's filesize and md5sum are computed from hotelZip, so a download of it passes both
        // checks. cater is listed at 1.0.0 with filesize 10 and md5sum 0, and the test expects it
        // never to be fetched.
        final String list = "{\"result\":{\"error\":0},\"packages\":{"
                + "\"map.android.baidu.hotel\":{\"version\":\"1.1.0\",\"file\":\"http://updates.example/hotel.zip\","
                + "\"filesize\":" + hotelZip.length + ",\"md5sum\":\"" + md5(hotelZip) + "\",\"force\":1},"
                + "\"map.android.baidu.cater\":{\"version\":\"1.0.0\",\"file\":\"http://updates.example/cater.zip\","
                + "\"filesize\":10,\"md5sum\":\"0\",\"force\":1}}}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // A path ending in UpdateInfo.php gets the list, and any other path gets the hotel
                // zip. That is why zipRequests, not the body served, tells which downloads were
                // asked for.
                byte[] body = path.endsWith("UpdateInfo.php") ? list.getBytes("UTF-8") : hotelZip;
                if (path.endsWith(".zip")) {
                    zipRequests[0]++;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty(SearchEngine.HOST_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());

        SandboxProvider.getInstance().setOriginActivity(
                Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ComInitiator.getInstance().init();
        // At most 3000 steps of at least 10 ms each, about 30 s, for initialisation to report
        // ready.
        for (int i = 0; i < 3000 && !ComInitiator.getInstance().isReady(); i++) {
            idle();
        }
        ComRuntimeManager platform = ComInitiator.getInstance().getPlatform();
        assertEquals("1.0.0", platform.queryCom("hotel").version);

        // Initialisation is expected to have started the update service. Robolectric only records
        // the start intent, so the test builds the service from that intent and runs startCommand
        // itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(ComUpdateService.class, started).create().startCommand(0, 1);
        // Each step also flushes the updater's pending components. The loop ends once hotel
        // reports 1.1.0.
        for (int i = 0; i < 3000 && !"1.1.0".equals(platform.queryCom("hotel").version); i++) {
            idle();
            ComInitiator.getInstance().getUpdater().flushPendingComs();
        }
        assertEquals("1.1.0", platform.queryCom("hotel").version);
        assertEquals("1.0.0", platform.queryCom("cater").version);
        // Exactly one zip request, the hotel download; cater's entry was never fetched.
        assertEquals(1, zipRequests[0]);

        // The new version is reported enabled through the platform's data provider
        long reported = 0;
        for (int i = 0; i < 3000 && reported == 0; i++) {
            Thread.sleep(10);
            // Each step opens a fresh helper and database so the poll sees rows written in the
            // background. The row must match key "component" and the exact JSON value with version
            // 1.1.0 and status 1.
            SQLiteDatabase db = new UserCacheDbHelper(app).getReadableDatabase();
            reported = DatabaseUtils.queryNumEntries(db, UserCacheDbHelper.Tables.TABLE_USER, "key = ? AND value = ?",
                    new String[] {"component", "{\"hotel\":{\"ver\":\"1.1.0\",\"status\":1}}"});
            db.close();
        }
        assertEquals(1, reported);
    }

    @Test
    public void aDownloadThatFailsIsReportedAsFailedOnly() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        final List<UpdateListener.UpdateStatus> statuses = new ArrayList<>();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/com.zip");
        // The task runs synchronously on the test thread, with null as its third argument. The
        // server has no context registered, so HttpServer answers the GET for /com.zip with 404.
        new DownloadTask(target.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/com.zip", null,
                new UpdateListener() {
                    @Override
                    public void onStatus(UpdateStatus status) {
                        statuses.add(status);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }).run();
        // the server knows no such file: a failed download, not an update
        assertEquals("[DOWNLOADING, DOWNLOAD_FAILED]", statuses.toString());
    }
}
