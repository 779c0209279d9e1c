package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the navigation engine's map view (a native renderer): a plain view that fills
 * itself with the map's background colour for the current day or night style.
 */
public class MapGLSurfaceView extends View {

    private boolean mDay = true;

    public MapGLSurfaceView(Context context) {
        super(context);
    }

    public void setDayStyle(boolean day) {
        mDay = day;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mDay ? Color.rgb(0xEE, 0xEB, 0xE3) : Color.rgb(0x22, 0x2A, 0x36));
    }
}
