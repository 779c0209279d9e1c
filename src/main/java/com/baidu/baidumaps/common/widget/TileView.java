/*
 * Fills the whole view with copies of a drawable taken from the TileView styleable, drawn at its
 * intrinsic size in a grid from the top-left corner.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.pad.R;

public class TileView extends View {
    private Drawable tileDrawable;
    private int tileWidth;
    private int tileHeight;
    private Rect tileBounds = new Rect();

    public TileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 is the first attribute of R.styleable.TileView. With no drawable, the tile size
        // stays 0 and nothing is drawn.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TileView, defStyle ,0);
        tileDrawable = typedArray.getDrawable(0);
        if (tileDrawable != null) {
            tileWidth = tileDrawable.getIntrinsicWidth();
            tileHeight = tileDrawable.getIntrinsicHeight();
        }
        typedArray.recycle();
    }

    public TileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TileView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cw = this.getWidth();
        int ch = this.getHeight();
        Drawable drawable = this.tileDrawable;

        if (cw == 0 || ch == 0 || drawable == null) {
            return;
        }
        int w = this.tileWidth;
        int h = this.tileHeight;

        // An intrinsic size of 0 or -1 (the value for drawables without one) skips drawing and
        // avoids dividing by zero below.
        if (w <= 0 || h <= 0) {
            return;
        }
        Rect r = this.tileBounds;

        // Ceiling division: a 250 px width with 100 px tiles gives 2 + 1 = 3 columns, and the last
        // one is clipped at the edge.
        int x = cw / w + (cw % w == 0 ? 0 : 1);
        int y = ch / h + (ch % h == 0 ? 0 : 1);

        r.set(0, 0, w, h);

        // Restoring each column's save returns to the top before moving right by w, and the outer
        // restore undoes all the translation.
        int c1 = canvas.save();
        for (int i = 0; i < x; ++i) {
            int c2 = canvas.save();

            for (int j = 0; j < y; ++j) {
                drawable.setBounds(r);
                drawable.draw(canvas);
                canvas.translate(0, h);
            }

            canvas.restoreToCount(c2);
            canvas.translate(w, 0);
        }

        canvas.restoreToCount(c1);
    }
}
