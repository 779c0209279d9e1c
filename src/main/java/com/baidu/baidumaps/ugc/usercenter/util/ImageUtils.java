package com.baidu.baidumaps.ugc.usercenter.util;

import android.graphics.Bitmap;

/**
 * Pictures for POI uploads.
 */
public class ImageUtils {

    /** Longest side of an uploaded picture, in pixels. */
    public static final int MAX_SIDE = 800;

    /** The centred square of the picture, scaled down to MAX_SIDE at most. */
    public static Bitmap cropBitmap(Bitmap bm) {
        int side = Math.min(bm.getWidth(), bm.getHeight());
        Bitmap square = Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side);
        return side <= MAX_SIDE ? square : Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
    }
}
