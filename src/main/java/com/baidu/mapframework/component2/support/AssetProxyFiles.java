/*
 * Copies files from the app's assets into a proxy directory under the app's internal files
 * directory, so they can be used as ordinary File objects; it also lists asset entries and reads
 * asset contents. createProxyFile reuses an existing copy only when its MD5 matches the asset;
 * otherwise it rewrites the copy from a freshly opened asset stream.
 */
package com.baidu.mapframework.component2.support;

import android.text.TextUtils;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class AssetProxyFiles {

    private static final String TAG = AssetProxyFiles.class.getName();
    /**
     * Ends with a separator so an asset path can be appended directly; for example, "a/b.txt" maps
     * to <files dir>/assert_proxy_dir/a/b.txt.
     */
    private static final String PROXY_DIR = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "assert_proxy_dir" + File.separator;

    /**
     * Returns each entry name under the asset path, prefixed with the path and a separator; an
     * empty path throws IOException.
     */
    public static LinkedList<String> listAssetFiles(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "getFilePaths path is null", new Throwable());
            throw new IOException();
        }
        LinkedList<String> filePaths = new LinkedList<>();
        String[] files = AppContext.getContext().getAssets().list(path);
        for (String file : files) {
            filePaths.add(path + File.separator + file);
        }
        Logger.debug(TAG, "getFilePaths " + path + " " + filePaths);
        return filePaths;
    }

    /**
     * Returns the proxy copy of the asset at path, creating or refreshing it as needed; an empty
     * path throws IOException.
     */
    public static File createProxyFile(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "createProxyFile path is null", new Throwable());
            throw new IOException();
        }
        Logger.debug(TAG, "createProxyFile : " + path);
        File proxyFile = new File(PROXY_DIR + path);
        InputStream inputStream = AppContext.getContext().getAssets().open(path);
        if (proxyFile.exists()) {
            // reuse the existing copy if it still matches the asset
            try {
                // Reading the asset for its checksum consumes the stream, which is why the asset
                // is reopened below before any write.
                String fileMd5 = Md5Util.md5(ComFileUtils.readBytes(inputStream));
                FileInputStream proxyStream = new FileInputStream(proxyFile);
                String proxyFileMd5;
                try {
                    proxyFileMd5 = Md5Util.md5(ComFileUtils.readBytes(proxyStream));
                } finally {
                    ComFileUtils.closeQuietly(proxyStream);
                }
                if (TextUtils.equals(fileMd5, proxyFileMd5)) {
                    ComFileUtils.closeQuietly(inputStream);
                    return proxyFile;
                } else {
                    proxyFile.delete();
                }
            } catch (IOException e) {
                Logger.error(TAG, "createProxyFile md5 failed", e);
            }
            // Reached after a mismatch or a failed checksum; the consumed stream is closed and the
            // asset reopened, so the copy is written from its first byte.
            ComFileUtils.closeQuietly(inputStream);
            inputStream = AppContext.getContext().getAssets().open(path);
        }
        try {
            ComFileUtils.writeToFile(proxyFile, inputStream);
        } finally {
            ComFileUtils.closeQuietly(inputStream);
        }
        return proxyFile;
    }


    /**
     * Reads the whole asset into a byte array; no proxy file is involved.
     */
    public static byte[] readAsset(String assetPath) throws IOException {
        InputStream inputStream = AppContext.getContext().getAssets().open(assetPath);
        return ComFileUtils.readBytes(inputStream);
    }


    public static String getProxyDir() {
        return PROXY_DIR;
    }

}
