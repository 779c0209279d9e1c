/*
 * Inflates the popup layout into itself and offers setters for its title, button text, button icon
 * and left background. It also returns the hit rectangles of its left and right halves, so a
 * caller can tell which half was tapped. Each call looks its child up again by id.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

/**
 * 地图上点选地点的气泡：左边为地点名称，右边为"设为途经点/删除途经点"按钮。
 */
public class RouteNearbySearchPopup extends LinearLayout {

    public RouteNearbySearchPopup(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this popup and
        // findViewById on it reaches them.
        LayoutInflater.from(context).inflate(R.layout.route_nearby_popup, this, true);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.popup_title)).setText(title);
    }

    public void setButtonText(String text) {
        ((TextView) findViewById(R.id.popup_button_text)).setText(text);
    }

    public void setButtonIcon(int resId) {
        ((ImageView) findViewById(R.id.popup_button_icon)).setImageResource(resId);
    }

    public void setLeftBackground(int resId) {
        findViewById(R.id.popup_left).setBackgroundResource(resId);
    }

    /**
     * Builds the rectangle from the view's position inside its parent, so it only means something
     * after a layout pass; before that all four edges are 0.
     */
    private static Rect bounds(android.view.View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** 点击区域，相对气泡左上角 */
    public Rect getLeftClickRect() {
        return bounds(findViewById(R.id.popup_left));
    }

    public Rect getRightClickRect() {
        return bounds(findViewById(R.id.popup_right));
    }
}
