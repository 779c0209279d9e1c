/*
 * Downloads one image on a background thread, optionally shrinks it, writes it into the image
 * cache and reports it back through onPostExecute. doInBackground takes the URL from params[0] and
 * keeps it in the url field, and onPostExecute later passes that same field to the listener with
 * the bitmap, or with null on any failure. Set the scaled and compressed flags before the task
 * runs, because doInBackground reads them during the run.
 */
package com.baidu.mapframework.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.util.Md5Utils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image by its URL into the image cache (one file per URL, see getFullPathImageName),
 * scaled to fit the given size when asked, stored as JPEG when compressed or PNG otherwise, and
 * hands the bitmap to the listener, or null on failure.
 */
public class BitmapProviderTask extends BaiduMapAsyncTask<String, Void, Bitmap> {
    /**
     * The bitmap is null when the URL is empty, the download or decoding failed, or the file could
     * not be written and renamed.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(String url, Bitmap bitmap);
    }

    private final OnBitmapLoadedListener listener;
    private final int width;
    private final int height;
    /**
     * Both flags default to true, so the image is shrunk to fit and written as JPEG unless a
     * setter says otherwise.
     */
    private boolean scaled = true;
    private boolean compressed = true;
    private String url;

    /**
     * A width or height of zero or less turns scaling off, whatever setScaled says.
     */
    public BitmapProviderTask(OnBitmapLoadedListener listener, int width, int height) {
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * The cache path is the output cache folder plus /images/ plus the MD5 of the full URL. The
     * same URL therefore always maps to the same file, and URLs that differ only in their query
     * map to different files. A null or empty URL gives null, which doInBackground treats as a
     * failure.
     */
    public static String getFullPathImageName(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return SysOSAPIv2.getInstance().getOutputCache() + "/images/" + Md5Utils.getMd5(url);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        url = params[0];
        String path = getFullPathImageName(url);
        if (path == null) {
            return null;
        }
        try {
            // The host is passed through SearchEngine.resolveHost before connecting, and both
            // connecting and reading wait at most 15 seconds.
            HttpURLConnection conn = (HttpURLConnection) new URL(SearchEngine.resolveHost(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            Bitmap bitmap;
            InputStream in = null;
            try {
                in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
                conn.disconnect();
            }
            // decodeStream returns null when the data is not an image.
            if (bitmap == null) {
                return null;
            }
            // Scaling only ever shrinks, and a bitmap already within both bounds is kept as
            // decoded. The smaller ratio keeps the aspect: 800x600 into 200x200 gives min(0.25,
            // 0.333) = 0.25 and a 200x150 result. Math.max(1, ...) keeps a thin image from losing
            // a side: 1000x2 into 100x100 gives 100x1, not 100x0.
            if (scaled && width > 0 && height > 0
                    && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                        Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
            }
            // written aside and renamed, so that a reader of the cache never finds half a file
            File file = new File(path + ".part");
            // Creates the images folder on first use and leaves it as it is when it already
            // exists.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality 85 only affects JPEG, since PNG is lossless and ignores it. PNG keeps
                // transparency, which JPEG drops.
                bitmap.compress(compressed ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 85, out);
            } finally {
                out.close();
            }
            // Success requires the rename onto the final path; if the rename fails, the listener
            // gets null even though the image was downloaded.
            return file.renameTo(new File(path)) ? bitmap : null;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            // This runs after doInBackground, so url is the one just fetched. With a null
            // listener, the task only fills the cache.
            listener.onBitmapLoaded(url, bitmap);
        }
    }
}
