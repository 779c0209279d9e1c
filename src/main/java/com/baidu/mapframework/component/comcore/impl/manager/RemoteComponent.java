/*
 * Records one server-offered component with its remote and local versions and converts it to and
 * from JSON, using the same eight keys in both directions. needUpdate decides whether the remote
 * version should replace the local one.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.util.ComModelUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A component version offered by the update server, kept as JSON in ComponentRepository.
 * state 2 means not installed locally, 0 installed; force 1 means download without asking.
 */
public class RemoteComponent {

    public String id;
    public String category;
    public String remoteVersion;
    public String localVersion;
    public String md5;
    public String downloadUrl;
    public int force;
    public int state = 2;

    public boolean needUpdate() {
        // An empty or missing local version always counts as needing an update; otherwise the
        // version comparison in ComModelUtils decides.
        return TextUtils.isEmpty(localVersion)
                || ComModelUtils.isLocalVersionOlder(remoteVersion, localVersion);
    }

    public void createFromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // Missing keys read as empty strings and force reads as 0, while state falls back to 2
            // to match its field default.
            id = o.optString("id");
            category = o.optString("category");
            remoteVersion = o.optString("remoteVersion");
            localVersion = o.optString("localVersion");
            md5 = o.optString("md5");
            downloadUrl = o.optString("downloadUrl");
            force = o.optInt("force");
            state = o.optInt("state", 2);
        } catch (JSONException e) {
            // Only the JSONObject constructor throws, so bad text clears id and leaves every other
            // field as it was.
            id = null;
        }
    }

    public String serializeToJsonString() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("category", category);
            o.put("remoteVersion", remoteVersion);
            o.put("localVersion", localVersion);
            o.put("md5", md5);
            o.put("downloadUrl", downloadUrl);
            o.put("force", force);
            o.put("state", state);
        } catch (JSONException e) {
            return null;
        }
        return o.toString();
    }
}
