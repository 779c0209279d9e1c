/*
 * Verifies that an exp point reported from a process other than the main one is sent over HTTP to
 * the log endpoint. The test makes the current pid look like the app's ":update" process. It
 * starts a local HttpServer on a free port and points SearchEngine.HOST_PROPERTY at it. It then
 * reports a point, decodes the captured query string, and checks the log's act, where and detail
 * fields.
 */
package com.baidu.mapframework.component2.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExpReporterTest {

    /**
     * The test starts this server, and tearDown stops it. tearDown also clears the host property
     * so the override does not leak into later tests.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(SearchEngine.HOST_PROPERTY);
    }

    @Test
    public void reportOutsideTheMainProcessGoesToTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Giving this pid a process name with the ":update" suffix is what makes the reporter see
        // itself as outside the main process.
        ActivityManager.RunningAppProcessInfo update = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":update", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(update));
        // With capacity one, only the first request's raw query is kept. offer drops any later one
        // instead of blocking the server thread.
        final BlockingQueue<String> queries = new ArrayBlockingQueue<String>(1);
        // Port 0 lets the OS pick a free port. The real port is read back from getAddress when the
        // host property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ups", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                queries.offer(exchange.getRequestURI().getRawQuery());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty(SearchEngine.HOST_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());

        ExpReporter.reportExpPoint("ComDownloadTask", "md5 mismatch");
        // Idling runs whatever the reporter posted to the main looper. poll then waits up to 30
        // seconds for the server thread to capture a query.
        shadowOf(Looper.getMainLooper()).idle();
        String query = queries.poll(30, TimeUnit.SECONDS);
        // The query is expected as data=<url-encoded JSON>. Stripping the five-character prefix
        // and decoding gives an object whose log member holds act and ActParam. If nothing
        // arrived, poll returns null and substring throws NullPointerException.
        JSONObject log = new JSONObject(URLDecoder.decode(query.substring("data=".length()), "UTF-8")).getJSONObject("log");
        assertEquals("exp_point", log.getString("act"));
        assertEquals("ComDownloadTask", log.getJSONObject("ActParam").getString("where"));
        assertEquals("md5 mismatch", log.getJSONObject("ActParam").getString("detail"));
    }
}
