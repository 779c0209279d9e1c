/*
 * Menu callbacks; UIMenu invokes onMenuSelectedRouteSegment when its route-view row is tapped.
 */
package com.baidu.walknavi.ui.subui;

public interface UIMenuListener {
    void onMenuSelectedRouteSegment();
    void onExitDialogConfirm();
}
