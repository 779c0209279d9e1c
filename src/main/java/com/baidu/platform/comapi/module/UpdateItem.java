package com.baidu.platform.comapi.module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条模版更新信息。服务端返回的 updatainfo 是 JSON 数组，每项形如
 * {"status":1,"checksum":"zip 包的 MD5","package":{"url":"下载地址","version":"1.2.3"}}，status 为 1 表示有更新。
 */
public class UpdateItem {

    public static final UpdateItem[] EMPTY = new UpdateItem[0];

    public int status;
    public String checksum;
    public PackageInfo packageInfo;

    /**
     * 更新包：下载地址与版本。
     */
    public static class PackageInfo {
        public String url;
        public String version;
    }

    /**
     * 解析 updatainfo；格式不对时返回 EMPTY。
     */
    public static UpdateItem[] parseAll(String json) {
        try {
            JSONArray arr = new JSONArray(json);
            UpdateItem[] items = new UpdateItem[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                UpdateItem item = new UpdateItem();
                item.status = o.optInt("status");
                item.checksum = o.optString("checksum", null);
                JSONObject pkg = o.optJSONObject("package");
                if (pkg != null) {
                    item.packageInfo = new PackageInfo();
                    item.packageInfo.url = pkg.optString("url", null);
                    item.packageInfo.version = pkg.optString("version", null);
                }
                items[i] = item;
            }
            return items;
        } catch (JSONException e) {
            return EMPTY;
        }
    }

    @Override
    public String toString() {
        return "UpdateItem(status " + status + ", checksum " + checksum + ", url "
                + (packageInfo == null ? null : packageInfo.url) + ", version "
                + (packageInfo == null ? null : packageInfo.version) + ")";
    }
}
