/*
 * Parses a push JSON into a flat value object holding the alert, badge and sound, a named point
 * with x, y and an optional radius, a snippet, and ext.pt. Returns null when any required key is
 * missing or mistyped.
 */
package com.baidu.baidumaps.push;

import org.json.JSONObject;

public class PushPayload {
    public String alert;
    public int badge;
    public String sound;
    public String wdName;
    public int x;
    public int y;
    public int radius;
    public String snippet;
    public String pt;

    public static PushPayload parse(String aJson) {
        PushPayload dm = new PushPayload();
        try {
            JSONObject json = new JSONObject(aJson);
            // aps
            JSONObject aps = json.getJSONObject("aps");
            if (aps != null) {
                dm.alert = aps.getString("alert");
                dm.badge = aps.getInt("badge");
                dm.sound = aps.optString("sound", "");
            }
            // ext
            JSONObject ext = json.getJSONObject("ext");
            JSONObject d = ext.getJSONObject("d");
            if (d != null) {
                dm.wdName = d.getString("wd");
                dm.x = d.getInt("x");
                dm.y = d.getInt("y");
                // Radius and snippet are optional and stay at 0 and null when absent. A payload
                // without aps.badge or ext.d.wd fails the whole parse.
                if (d.has("r")) {
                    dm.radius = d.getInt("r");
                }
                if (d.has("s")) {
                    dm.snippet = d.getString("s");
                }
            }
            dm.pt = json.getJSONObject("ext").optString("pt");
        } catch (Exception e) {
            dm = null;
        }

        return dm;
    }
}
