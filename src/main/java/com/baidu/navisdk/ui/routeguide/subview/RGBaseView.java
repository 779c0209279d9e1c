package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Bundle;

/**
 * A panel of the guide's screen, told when it shows, hides and gets new data.
 */
public abstract class RGBaseView {

    protected OnRGSubViewListener mSubViewListener;

    public abstract void updateData(Bundle b);

    public abstract void destory();

    public void onShow() {
    }

    public void onHide() {
    }
}
