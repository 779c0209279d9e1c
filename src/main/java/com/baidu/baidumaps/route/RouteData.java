/*
 * A plain holder: type and data are public and writable, and the bundle stays null until setBundle
 * is called.
 */
package com.baidu.baidumaps.route;

import android.os.Bundle;

/**
 * 路线页面间通过EventBus传递的消息：type为消息号，data与bundle为附带内容。
 */
public class RouteData {
    public int type;
    public Object data;
    private Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
