package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.newsearch.SearchEngine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native offline-map (local map data) engine. It asks the map server which
 * cities have an offline package (qt=offlinelist), downloads a city's package (qt=offlinemap) on a
 * worker thread into its data folder as "<city id>.dat" with "<city id>.ver", and tells the state
 * of each city: none, downloading, paused, finished, or finished with a newer version on the
 * server. The listener hears each change (on the worker thread for downloads).
 */
public class LocalMapManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_UPDATE = 4;

    /** The service host of the packages; SearchEngine.resolveHost points it at the map server. */
    static final String SERVER = "http://client.map.example/";

    /** One city's offline package. */
    public static class LocalMapResource {
        public int id;
        public String name;
        public int size;
        public String serverVersion;
        public String localVersion;
        public int state;
        public int progress;
    }

    public interface Listener {
        void onLocalMapChanged(LocalMapResource resource);
    }

    private static final LocalMapManager INSTANCE = new LocalMapManager();

    private final Map<Integer, LocalMapResource> cities = new LinkedHashMap<Integer, LocalMapResource>();
    private final Map<Integer, Thread> downloads = new LinkedHashMap<Integer, Thread>();
    private File dir;
    private Listener listener;

    public static LocalMapManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String dataDir, Listener listener) {
        this.dir = new File(dataDir);
        this.dir.mkdirs();
        this.listener = listener;
        for (File f : dir.listFiles()) {
            String name = f.getName();
            if (name.endsWith(".dat")) {
                LocalMapResource r = city(Integer.parseInt(name.substring(0, name.length() - 4)));
                r.localVersion = read(new File(dir, r.id + ".ver"));
                r.size = (int) f.length();
                r.progress = 100;
                r.state = r.localVersion == null ? STATE_PAUSED : STATE_FINISHED;
            }
        }
    }

    /** Asks the server for the cities and their versions; false when it cannot be reached. */
    public boolean updateCityList() {
        byte[] body = fetch("offlinelist");
        if (body == null) {
            return false;
        }
        try {
            JSONArray list = new JSONObject(new String(body, "UTF-8")).getJSONArray("cities");
            synchronized (this) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    LocalMapResource r = city(c.getInt("id"));
                    r.name = c.getString("name");
                    r.serverVersion = c.getString("ver");
                    if (r.state == STATE_NONE) {
                        r.size = c.getInt("size");
                    } else if (r.state == STATE_FINISHED && !r.serverVersion.equals(r.localVersion)) {
                        r.state = STATE_UPDATE;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized List<LocalMapResource> getAllCities() {
        return new ArrayList<LocalMapResource>(cities.values());
    }

    public synchronized LocalMapResource getCity(int id) {
        return cities.get(id);
    }

    /** Starts (or resumes, or updates) a city's download. */
    public synchronized boolean start(final int id) {
        final LocalMapResource r = cities.get(id);
        if (r == null || dir == null || downloads.containsKey(id) || r.state == STATE_FINISHED) {
            return false;
        }
        r.state = STATE_DOWNLOADING;
        r.progress = 0;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] body = fetch("offlinemap&c=" + id);
                synchronized (LocalMapManager.this) {
                    downloads.remove(id);
                    if (Thread.currentThread().isInterrupted() || r.state != STATE_DOWNLOADING) {
                        return;
                    }
                    if (body == null || body.length == 0 || body[0] != '{' || !save(r, body)) {
                        r.state = STATE_PAUSED;
                    } else {
                        r.state = STATE_FINISHED;
                        r.progress = 100;
                        r.size = body.length;
                        r.localVersion = r.serverVersion;
                    }
                }
                notifyChanged(r);
            }
        }, "LocalMapDownload-" + id);
        downloads.put(id, t);
        t.start();
        notifyChanged(r);
        return true;
    }

    public synchronized void pause(int id) {
        LocalMapResource r = cities.get(id);
        Thread t = downloads.remove(id);
        if (t != null) {
            t.interrupt();
        }
        if (r != null && r.state == STATE_DOWNLOADING) {
            r.state = STATE_PAUSED;
            notifyChanged(r);
        }
    }

    public synchronized void remove(int id) {
        pause(id);
        LocalMapResource r = cities.get(id);
        if (dir != null) {
            new File(dir, id + ".dat").delete();
            new File(dir, id + ".ver").delete();
        }
        if (r != null) {
            r.state = STATE_NONE;
            r.progress = 0;
            r.localVersion = null;
            notifyChanged(r);
        }
    }

    public synchronized boolean isDownloading() {
        return !downloads.isEmpty();
    }

    public synchronized void destroy() {
        for (Thread t : downloads.values()) {
            t.interrupt();
        }
        downloads.clear();
    }

    private LocalMapResource city(int id) {
        LocalMapResource r = cities.get(id);
        if (r == null) {
            r = new LocalMapResource();
            r.id = id;
            r.name = String.valueOf(id);
            cities.put(id, r);
        }
        return r;
    }

    private boolean save(LocalMapResource r, byte[] body) {
        try {
            write(new File(dir, r.id + ".dat"), body);
            write(new File(dir, r.id + ".ver"), String.valueOf(r.serverVersion).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void notifyChanged(LocalMapResource r) {
        Listener l = listener;
        if (l != null) {
            l.onLocalMapChanged(r);
        }
    }

    private static void write(File f, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static String read(File f) {
        if (!f.exists()) {
            return null;
        }
        try {
            InputStream in = new java.io.FileInputStream(f);
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] fetch(String query) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(SearchEngine.resolveHost(SERVER + "?qt=" + query))
                    .openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            try {
                InputStream in = conn.getInputStream();
                try {
                    return readAll(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
