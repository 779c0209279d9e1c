/*
 * Collects the form of a contribution upload as string pairs and holds the listener that
 * RequestDispatcher reports to. getUrl and getParams are what the dispatcher posts from.
 */
package com.baidu.components.uploadpic.action.impl;

import com.baidu.components.uploadpic.action.UploadListener;
import com.baidu.request.RequestAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A user contribution (name, description, kind, place) with the device and account it comes
 * from.
 */
public class UploadPicAction extends RequestAdapter {

    /**
     * Fixed endpoint; getUrl returns it for every instance.
     */
    public static final String URL = "http://i.maps.example/api/v1/ugc/upload";

    /**
     * Every value is kept as a string; setting the same field again replaces the earlier value.
     */
    private final Map<String, String> params = new HashMap<String, String>();
    private UploadListener listener;

    /**
     * null becomes "" so the key is still sent. Ints and floats go through String.valueOf, e.g.
     * setType(3) stores "3".
     */
    private void put(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void setCuid(String cuid) { put("cuid", cuid); }

    public void setBduss(String bduss) { put("bduss", bduss); }

    public void setUid(String uid) { put("uid", uid); }

    public void setPhoneType(String phoneType) { put("phone_type", phoneType); }

    public void setOs(String os) { put("os", os); }

    public void setOsVersion(String osVersion) { put("os_version", osVersion); }

    public void setProduct(String product) { put("product", product); }

    public void setVersionName(String versionName) { put("version_name", versionName); }

    public void setName(String name) { put("name", name); }

    public void setDesc(String desc) { put("desc", desc); }

    public void setType(int type) { put("type", type); }

    public void setTag(String tag) { put("tag", tag); }

    public void setExtra(String extra) { put("extra", extra); }

    public void setFlag(int flag) { put("flag", flag); }

    public void setAddress(String address) { put("address", address); }

    /**
     * Floats are sent in their shortest decimal form: 39.9f is stored as "39.9".
     */
    public void setLatitude(float latitude) { put("latitude", latitude); }

    public void setLongitude(float longitude) { put("longitude", longitude); }

    /**
     * Left null, the result of a dispatch is dropped.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public UploadListener getListener() {
        return listener;
    }

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
