/*
 * Builds the image for sharing a track from files in the cache directory. captureMap asks the map
 * controller to save a screen region to backPath and posts TypedEvent 1002 with the decoded
 * bitmap, or 1003 on failure, through EventBus. captureView renders a view, writes it to forePath
 * and returns a copy. mergeBitmaps draws two bitmaps onto a canvas sized by the back image and
 * writes the result to sharePath. All paths are fixed names, so each call overwrites the last
 * file.
 */
package com.baidu.baidumaps.track.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.baidumaps.track.model.TypedEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.map.CaptureMapListener;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TrackScreenshot {

    /**
     * The three paths are computed once at class load from the storage current at that time.
     */
    public static final String sharePath;
    private static final String backPath;
    private static final String forePath;

    static {
        sharePath = StorageSettings.getInstance().getCurrentStorage()
                .getPrimaryCachePath() + "/track_share.jpg";
        backPath = StorageSettings.getInstance().getCurrentStorage()
                .getPrimaryCachePath() + "/track_share_back.jpg";
        forePath = StorageSettings.getInstance().getCurrentStorage()
                .getPrimaryCachePath() + "/track_share_fore.jpg";
    }

    // 截取地图区域保存到本地，结果通过EventBus发出
    public static void captureMap(int x, int y, int w, int h) {
        MapController controller = MapViewFactory.getInstance().getMapView().getController();
        // The listener is set before saveScreenToLocal so the callback is in place when the save
        // finishes.
        controller.setCaptureMapListener(new CaptureMapListener() {
            @Override
            public void onGetCaptureMap(final boolean success) {
                if (success) {
                    // decodeFile returns null for an unreadable file, so the 1002 payload can be
                    // null even on success.
                    Bitmap mapBitmap = BitmapFactory.decodeFile(backPath);
                    TypedEvent event = new TypedEvent(1002);
                    event.payload = mapBitmap;
                    EventBus.getDefault().post(event);
                } else {
                    EventBus.getDefault().post(new TypedEvent(1003));
                }
            }
        });
        controller.saveScreenToLocal(backPath, x, y, w, h);
    }

    /**
     * Returns null for a null fore. The size comes from back, and back is drawn second, so its
     * opaque pixels cover fore; a failed save to sharePath is ignored and the bitmap is still
     * returned.
     */
    public static Bitmap mergeBitmaps(Bitmap fore, Bitmap back) {
        if (fore == null) {
            return null;
        }

        int fWidth = back.getWidth();
        int fHeight = back.getHeight();

        Bitmap newbmp = Bitmap.createBitmap(fWidth, fHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(fore, 0, 0, null);
        cv.drawBitmap(back, 0, 0, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        saveBitmap(newbmp, sharePath);

        return newbmp;
    }

    /**
     * Deletes any old file, then reports true only when PNG compression succeeded and the stream
     * closed without throwing; errors are logged, not thrown.
     */
    private static boolean saveBitmap(Bitmap thumb, String filePath) {

        boolean isSaved = false;

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean compressed = false;
            try {
                if (thumb.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.flush();
                    compressed = true;
                }
            } finally {
                fos.close();
            }
            isSaved = compressed;
        } catch (Exception e) {
            Logger.log(TrackScreenshot.class.getSimpleName(), "exception", e);
        }
        return isSaved;

    }

    /**
     * Copies the drawing cache into a new bitmap of the view's size so the result outlives the
     * cache, which is disabled again at the end; a failed write to forePath is only logged.
     */
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, view.getWidth(), view.getHeight());
        try {
            FileOutputStream fout = new FileOutputStream(forePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            } finally {
                fout.close();
            }
        } catch (IOException e) {
            Logger.log(TrackScreenshot.class.getSimpleName(), "exception", e);
        }
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
