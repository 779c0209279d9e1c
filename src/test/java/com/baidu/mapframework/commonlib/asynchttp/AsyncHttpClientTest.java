/*
 * Runs AsyncHttpClient against an in-process JDK HttpServer on a loopback port picked by the OS.
 * The server's /echo handler replies with the request method, raw query and body joined by spaces.
 * The handler callbacks store the status, plus either the body text or the Throwable, into
 * outcome. await idles the main looper until a status appears, so assertions run only after
 * delivery on that looper. The last test checks DateTime formatting and does not use the server.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.mapframework.commonlib.date.DateTime;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncHttpClientTest {

    private HttpServer server;
    private String base;
    /**
     * outcome[0] holds the status code and also serves as the completion flag. outcome[1] holds
     * the decoded body on success or the error on failure.
     */
    private final Object[] outcome = new Object[2];

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS choose a free port. base is built afterwards from the port the server
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                int b;
                // The request body is read byte by byte to the end of the stream before replying.
                // An empty body leaves the last part of the reply empty.
                while ((b = in.read()) != -1) {
                    body.write(b);
                }
                String query = exchange.getRequestURI().getRawQuery();
                byte[] reply = (exchange.getRequestMethod() + " " + query + " " + body).getBytes("UTF-8");
                // Any path ending in "missing" is answered with 404 but still sends the echo text.
                // errorStatusIsAFailure depends on this to see a 404 delivered as a failure.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200,
                        reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private final BinaryHttpResponseHandler handler = new BinaryHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
            outcome[0] = statusCode;
            outcome[1] = new String(data);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
            outcome[0] = statusCode;
            outcome[1] = error;
        }
    };

    /**
     * Polls up to 3000 times at 10 ms intervals. If nothing arrives, the loop just ends, and the
     * next assertion fails on a null status.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 3000 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getAndPostAnswerOnTheMainLooper() throws Exception {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(base + "/echo", new RequestParams("wd", "咖啡"), handler);
        await();
        assertEquals(200, outcome[0]);
        // The GET parameter arrives percent-encoded as UTF-8 in the query. The empty body leaves a
        // trailing space after the query.
        assertEquals("GET wd=%E5%92%96%E5%95%A1 ", outcome[1]);

        // Cleared so that await waits for the POST result instead of returning at once on the
        // GET's stored status.
        outcome[0] = null;
        client.post(base + "/echo", new RequestParams("theme_id", "42"), handler);
        await();
        // POST parameters travel in the body, so getRawQuery returns null, which the string
        // concatenation prints as "null".
        assertEquals("POST null theme_id=42", outcome[1]);
    }

    @Test
    public void errorStatusIsAFailure() throws Exception {
        new AsyncHttpClient().get(base + "/echo/missing", handler);
        await();
        assertEquals(404, outcome[0]);
        assertTrue(outcome[1] instanceof HttpResponseException);
    }

    @Test
    public void dateTextIsWrittenWithTheCallersPattern() {
        DateTime time = new DateTime("2016-05-04 08:30:09");
        // Judging by the expected strings, M and D print month and day without padding (5, 4),
        // while hh and mm keep two digits (08, 30).
        assertEquals("5月4日 08:30", time.format("M月D日 hh:mm"));
        assertEquals("20160504", new DateTime("20160504").format("YYYYMMDD"));
    }
}
