/*
 * Runs a loopback HTTP server on a free port that collects each request's parameters: first the
 * URL query, then the body fields (multipart or URL-encoded), which override query fields of the
 * same name. It also adds the path and the raw query, and takes a BDUSS cookie as "bduss" when no
 * such parameter came. Every request is answered with status 200 and the bytes from
 * MapData.answer, typed as JSON when they start with '{'. start() and stop() share the single
 * static server and set or clear the SearchEngine host property.
 */
package mapserver;

import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the map services' servers (search, route, geocode, phpui2, share links, sync,
 * footprints): a local HTTP server that hands each request's parameters, from the query and a form
 * body, to MapData. start() also sets the host setting (SearchEngine.HOST_PROPERTY), so that the service
 * hosts the code names reach this server.
 */
public final class MapServer {

    private static HttpServer server;

    /** Starts the server on a free local port, once; returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                    byte[] request = readAll(exchange.getRequestBody());
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("multipart/form-data; boundary=")) {
                        params.putAll(parseMultipart(request, type.substring(type.indexOf('=') + 1)));
                    } else {
                        params.putAll(parse(new String(request, "UTF-8")));
                    }
                    params.put(MapData.PATH, exchange.getRequestURI().getPath());
                    params.put(MapData.QUERY, String.valueOf(exchange.getRequestURI().getRawQuery()));
                    String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                    if (cookie != null && cookie.startsWith("BDUSS=") && !params.containsKey("bduss")) {
                        params.put("bduss", cookie.substring(6));
                    }
                    byte[] body = MapData.get().answer(params);
                    exchange.getResponseHeaders().set("Content-Type",
                            body.length > 0 && body[0] == '{' ? "application/json; charset=utf-8" : "application/octet-stream");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
            });
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty(SearchEngine.HOST_PROPERTY, "127.0.0.1:" + port);
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(SearchEngine.HOST_PROPERTY);
        }
    }

    static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null && query.length() > 0) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /**
     * The fields of a multipart/form-data body; a file field gives its length under its name and
     * its bytes, as ISO-8859-1 text, under name + ".data".
     */
    static Map<String, String> parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String text = new String(body, "ISO-8859-1");
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (part.substring(0, split).contains("filename=")) {
                params.put(name.group(1), String.valueOf(value.length()));
                params.put(name.group(1) + ".data", value);
            } else {
                params.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("map services stand-in on 127.0.0.1:" + start());
    }
}
