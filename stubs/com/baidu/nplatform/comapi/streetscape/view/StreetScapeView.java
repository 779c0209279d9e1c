package com.baidu.nplatform.comapi.streetscape.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the navigation platform's street view (a native panorama renderer): it names the
 * place it would show.
 */
public class StreetScapeView extends TextView {

    public interface StreetScapeListener {
        void onJumpBack();
    }

    public StreetScapeView(Context context, double longitude, double latitude) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("实景 " + longitude + "," + latitude);
        setDayStyle(true);
    }

    public void setDayStyle(boolean day) {
        setBackgroundColor(day ? Color.rgb(0xDD, 0xE6, 0xEE) : Color.rgb(0x20, 0x26, 0x30));
        setTextColor(day ? Color.BLACK : Color.WHITE);
    }
}
