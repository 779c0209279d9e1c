/*
 * Describes one component package offered by the server: id, name, version, file URL, size, MD5,
 * force flag and type, all immutable. parse builds it from a JSON object plus an id supplied
 * separately. The class is Serializable with a fixed serialVersionUID.
 */
package com.baidu.mapframework.component2.update;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件信息
 */
public class RemotePackageInfo implements Serializable {
    private static final long serialVersionUID = -2264214658395582235L;
    /** 组件id */
    public final String id;
    /** 组件名 */
    public final String name;
    /** 版本号 */
    public final String version;
    /**  文件url */
    public final String url;
    /** 文件大小 */
    public final long size;
    /** 文件MD5 */
    public final String md5;
    /** 是否强制更新 */
    public final int force;
    /** 组件类型 */
    public final String type;
    
    RemotePackageInfo(String id, String version, String url, long size, String md5, int force, String type, String name) {
        this.id = id;
        this.version = version;
        this.url = url;
        this.size = size;
        this.md5 = md5;
        this.force = force;
        this.type = type;
        this.name = name;
    }
    
    static RemotePackageInfo parse(String id, JSONObject json) throws JSONException {
        // A null id is rejected with the same JSONException type as bad fields, so callers handle
        // a single exception. The get calls below throw when version, file, filesize, md5sum or
        // force is absent or not convertible, while com_type and com_name default to empty.
        if (id == null) {
            throw new JSONException("no id in RemotePackageInfo!");
        }
        
        String version = json.getString("version");
        String url = json.getString("file");
        long size = json.getLong("filesize");
        String md5 = json.getString("md5sum");
        int force = json.getInt("force");
        String type = json.optString("com_type", "");
        String name = json.optString("com_name", "");
        return new RemotePackageInfo(id, version, url, size, md5, force, type, name);
    }
}
