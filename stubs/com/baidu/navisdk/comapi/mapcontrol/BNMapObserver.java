package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Stand-in for the navigation map's observer; type 1 carries map item taps.
 */
public interface BNMapObserver extends BNObserver {
}
