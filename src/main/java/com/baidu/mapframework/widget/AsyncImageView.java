/*
 * Shows a bitmap fetched on a pool of three threads shared by every view. load first checks the
 * cache; on a miss it clears the image, decodes the file or downloads the URL, caches the bitmap
 * and posts it to the main thread. The field source holds what the view wants now, and a finished
 * load is shown only if it still matches, so stale results are dropped.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.mapframework.util.cache.BitmapCacheFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that loads its image off the main thread, from a URL or a local file, through the
 * shared bitmap cache. A later load replaces an earlier one that has not finished.
 */
public class AsyncImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The wanted image source; it is null after setImage or a null load, which makes any pending
     * load drop its result.
     */
    private String source;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads the image at url; null clears the image. */
    public void setImageUrl(String url) {
        load(url, false);
    }

    /** Shows a drawable of the app in place of a loaded image. */
    public void setImage(int resId) {
        source = null;
        setImageResource(resId);
    }

    /** Loads the image file at path. */
    public void loadLocalImage(String path) {
        load(path, true);
    }

    private void load(final String src, final boolean local) {
        source = src;
        if (src == null) {
            setImageDrawable(null);
            return;
        }
        Bitmap cached = BitmapCacheFactory.getCache().get(src);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        // Cleared first, so the old image does not linger while the new one loads; if loading
        // fails, the view stays empty.
        setImageDrawable(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = local ? BitmapFactory.decodeFile(src) : download(src);
                if (bitmap == null) {
                    return;
                }
                // Cached even when the view has moved on, so a later request for src is served at
                // once.
                BitmapCacheFactory.getCache().put(src, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared on the main thread, where source is set; if A and then B were
                        // requested and A finishes last, A is skipped.
                        if (src.equals(source)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 s; an IOException yields null, and
            // nothing is shown.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
