/*
 * Request parameters that can also carry input streams as upload files. getEntity falls back to
 * the parent entity when no files were added. Otherwise it builds a multipart body from the plain
 * params, then the non-empty array values, then each file, passing true only for the last file.
 * getParamsString appends key=FILE for each file, so a=1 plus a file under photo gives
 * a=1&photo=FILE.
 */
package com.baidu.net.http.multipart;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Upload the file with multipart request
 */
public class FileUploadParams extends BaseRequestParams {

    /**
     * Keyed by form field name. Because it is a HashMap, adding the same key again replaces the
     * earlier file, and iteration order does not follow insertion order.
     */
    protected HashMap<String, FilePart> files = new HashMap<String, FilePart>();

    public void addFile(String key, InputStream stream, String fileName, String contentType) {
        // An empty key or a null stream is ignored without error. fileName and contentType may be
        // null.
        if (!TextUtils.isEmpty(key) && stream != null) {
            files.put(key, new FilePart(stream, fileName, contentType));
        }
    }

    @Override
    public HttpEntity getEntity() {
        HttpEntity entity = null;

        if (files.isEmpty()) {
            entity = super.getEntity();
        } else {
            entity = new MultipartBodyEntity();
            MultipartBodyEntity mpEntity = (MultipartBodyEntity) entity;

            //添加key value 参数
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mpEntity.addPart(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, ArrayList<String>> multiParams : arrayParams.entrySet()) {
                String key = multiParams.getKey();
                ArrayList<String> values = multiParams.getValue();
                for (String value : values) {
                    // Empty values in array params are dropped, while plain params are added as
                    // they are.
                    if (!TextUtils.isEmpty(value)) {
                        mpEntity.addPart(key, value);
                    }
                }
            }

            // i counts the files in iteration order, and lastFileIndex is size minus 1. For
            // example, with 3 files only the third iterated file gets true.
            int i = 0;
            int size = files.entrySet().size();
            int lastFileIndex = size - 1;
            // 添加文件数据源
            for (Map.Entry<String, FilePart> fileEntry : files.entrySet()) {
                FilePart file = fileEntry.getValue();
                mpEntity.addFilePart(fileEntry.getKey(), file.getFileName(), file.stream, file.contentType, lastFileIndex == i);
                i++;
            }
        }

        return entity;
    }

    @Override
    protected StringBuilder getParamsString() {
        StringBuilder sb = super.getParamsString();
        for (Map.Entry<String, FilePart> entry : files.entrySet()) {
            // An ampersand is added only when something already precedes the entry, so an
            // otherwise empty string yields photo=FILE with no leading separator.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append("FILE");
        }

        return sb;
    }

    private static class FilePart {
        public InputStream stream;
        public String fileName;
        public String contentType;

        public FilePart(InputStream stream, String fileName, String contentType) {
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        public String getFileName() {
            // A null name is sent as "nofilename".
            return fileName != null ? fileName : "nofilename";
        }
    }
}
