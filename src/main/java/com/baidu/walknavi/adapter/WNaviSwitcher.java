/*
 * Navigator component contract: subclasses implement save, restore, and restoring compatible
 * overlays.
 */
package com.baidu.walknavi.adapter;

import com.baidu.walknavi.NavigatorComponent;

public abstract class WNaviSwitcher extends NavigatorComponent {

    public abstract void save();

    public abstract void restoreCompatibleOverLays();

    public abstract void restore();

}
