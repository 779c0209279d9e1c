/*
 * Process-wide static Bundle shared across navigation components.
 */
package com.baidu.walknavi.state;

import android.os.Bundle;

/** 全局的共享变量 */
public class SharedState extends NaviComponent {
    public static Bundle sharedBundle = new Bundle();

}
