package com.baidu.mapframework.component2.store;

import android.content.Context;

/**
 * Older name of the component store; the live store is ComProvider, reached through
 * ComRuntimeManager.getComInfoStore(). The download task only creates one.
 */
public class ComInfoStore {

    public ComInfoStore(Context context) {
    }
}
