/*
 * Base for components that take BundleParams directly. It stores a ComToken, reports no
 * running-update support, and leaves dispatch, request and invoke to subclasses.
 */
package com.baidu.mapframework.component2.request.model;

import android.os.Bundle;

import com.baidu.mapframework.component2.request.ComTokenHolder;

public abstract class AbstractComEntity implements ComTokenHolder {

    private ComToken comToken;

    @Override
    public void setComToken(ComToken token) {
        comToken = token;
    }

    @Override
    public ComToken getComToken() {
        return comToken;
    }

    @Override
    public boolean isSupportRunningUpdate() {
        return false;
    }


    public abstract void dispatch(BundleParams params);

    /**
     * handler may be null when the request was built without a callback.
     */
    public abstract void request(BundleParams params, ResponseCallback handler);

    public abstract Bundle invoke(BundleParams params);

}
