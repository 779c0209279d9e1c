package com.baidu.platform.comapi.sync;

import android.os.Bundle;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.tools.ParcelItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the native user-data sync client (tracks): keeps the uploaded items, syncs them with
 * the sync service (the services stand-in, qt=tracksync) on a worker thread, and reports as engine
 * message 524 with arg1 the business and arg2 0 (answer items ready for fetchSyncData), 100 (sync
 * done), 15 (not signed in) or 5 (failed); a clear request reports 2001 (cleared) or 2002 (failed).
 */
public class BaseSyncManager {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String bduid = "";
    private String bduss = "";
    private JSONArray uploads = new JSONArray();
    private JSONArray answer = new JSONArray();
    private int lastVersion;

    /** The native client's settings, such as its data folder; this one keeps nothing on disk. */
    protected boolean init(JSONObject info) {
        return info != null;
    }

    public synchronized boolean setUserInfo(JSONObject info) {
        bduid = info.optString("bduid");
        bduss = info.optString("bduss");
        return true;
    }

    /**
     * Queues the items of {"data": [{"cid", "sid", "action", "detail", "filelist"}]} for the next
     * sync; the point file that an item's filelist names goes with it, as "points".
     */
    public synchronized boolean uploadTracks(JSONObject json) {
        JSONArray data = json == null ? null : json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            try {
                JSONArray files = new JSONObject(item.optString("filelist", "{}")).optJSONArray("track");
                if (files != null && files.length() > 0) {
                    item.put("points", new String(java.nio.file.Files.readAllBytes(
                            java.nio.file.Paths.get(files.getString(0))), "UTF-8"));
                }
            } catch (IOException | JSONException e) {
                // The item goes without its points.
            }
            uploads.put(item);
        }
        return data != null;
    }

    public boolean sendAutoSync(JSONObject json) {
        return json != null;
    }

    /**
     * The immediate request clears the user's data of the business in the sync service; it reports
     * 2001 when cleared and 2002 otherwise.
     */
    public synchronized boolean requestSync(JSONObject json) {
        final int business = json == null ? 1 : json.optInt("business", 1);
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("qt", "tracksync");
        params.put("bduid", bduid);
        params.put("bduss", bduss);
        params.put("clean", "1");
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject(new String(SyncEngine.post(SyncEngine.SYNC_URL, params), "UTF-8"));
                    boolean ok = result.getJSONObject("result").optInt("error") == 0;
                    if (ok) {
                        synchronized (BaseSyncManager.this) {
                            uploads = new JSONArray();
                            lastVersion = result.optInt("lastver", lastVersion);
                        }
                    }
                    MessageProxy.dispatchMessage(524, business, ok ? 2001 : 2002, null);
                } catch (IOException | JSONException e) {
                    MessageProxy.dispatchMessage(524, business, 2002, null);
                }
            }
        });
        return true;
    }

    public synchronized boolean startSync(final int business) {
        if (bduss.length() == 0) {
            MessageProxy.dispatchMessage(524, business, 15, null);
            return false;
        }
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("qt", "tracksync");
        params.put("bduid", bduid);
        params.put("bduss", bduss);
        params.put("lastver", String.valueOf(lastVersion));
        params.put("data", uploads.toString());
        final JSONArray sent = uploads;
        uploads = new JSONArray();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject(new String(SyncEngine.post(SyncEngine.SYNC_URL, params), "UTF-8"));
                    if (result.getJSONObject("result").optInt("error") != 0) {
                        throw new JSONException("sync refused");
                    }
                    synchronized (BaseSyncManager.this) {
                        answer = result.optJSONArray("data") == null ? new JSONArray() : result.getJSONArray("data");
                        lastVersion = result.optInt("lastver", lastVersion);
                    }
                    if (answer.length() > 0) {
                        MessageProxy.dispatchMessage(524, business, 0, null);
                    }
                    MessageProxy.dispatchMessage(524, business, 100, null);
                } catch (IOException | JSONException e) {
                    synchronized (BaseSyncManager.this) {
                        for (int i = 0; i < sent.length(); i++) {
                            uploads.put(sent.opt(i));
                        }
                    }
                    MessageProxy.dispatchMessage(524, business, 5, null);
                }
            }
        });
        return true;
    }

    public boolean stopSync(int business) {
        return true;
    }

    /**
     * Hands the last answer's items over as "data" (ParcelItems of cid, sid, action, status and
     * detail) with its "lastver"; returns how many.
     */
    public synchronized int fetchSyncData(Bundle bundle) {
        ParcelItem[] items = new ParcelItem[answer.length()];
        for (int i = 0; i < items.length; i++) {
            JSONObject item = answer.optJSONObject(i);
            Bundle data = new Bundle();
            for (String key : new String[]{"cid", "sid", "action", "status", "detail"}) {
                data.putString(key, item == null ? "" : item.optString(key));
            }
            items[i] = new ParcelItem(data);
        }
        bundle.putParcelableArray("data", items);
        bundle.putDouble("lastver", lastVersion);
        answer = new JSONArray();
        return items.length;
    }

    public int release() {
        worker.shutdown();
        return 0;
    }
}
