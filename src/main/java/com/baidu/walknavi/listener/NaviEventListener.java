/*
 * Callback for navigation engine mode changes and raw engine messages.
 */
package com.baidu.walknavi.listener;

import android.os.Message;

/** 导航引擎事件 */
public interface NaviEventListener {

    void onModeChanged(int mode);

    void onMessage(Message message);
}
