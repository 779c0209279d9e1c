/*
 * Callback that receives each new location fix as a LocData2.
 */
package com.baidu.walknavi.listener;

import com.baidu.walknavi.state.data.LocData2;

public interface LocationListener2 {
    void onLocationChanged(LocData2 location);
}
