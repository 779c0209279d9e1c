package com.baidu.components.uploadpic.request.action;

import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.request.UploadListener;
import com.baidu.components.uploadpic.util.UploadGlobals;
import com.baidu.net.RequestAdapter;
import com.baidu.net.http.multipart.FileUploadParams;
import com.baidu.platform.comapi.newsearch.SearchEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * An action of the picture service: its form (and file), the model that reads its answer, and
 * the listener told of it; a cancelled action tells no one.
 */
public abstract class BaseAction extends RequestAdapter {

    private final FileUploadParams params;
    private String filePath;
    private UploadListener listener;
    private volatile boolean cancelled;

    protected BaseAction(String path) {
        this(path, new FileUploadParams());
    }

    private BaseAction(String path, FileUploadParams params) {
        super(UploadGlobals.requestContext, SearchEngine.resolveHost(ApiPaths.HOST + path), params);
        this.params = params;
    }

    protected void put(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    /** The model that reads this action's answer. */
    public BaseModel createModel() {
        return new BaseModel();
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Adds the file, if any, to the form as the part "file". */
    public void attachFile() throws IOException {
        if (filePath != null) {
            params.addFile("file", new FileInputStream(new File(filePath)), new File(filePath).getName(), "image/jpeg");
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public UploadListener getListener() {
        return listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
