package com.baidu.nplatform.comapi;

/**
 * Stand-in for an item the navigation map reports as tapped: its layer and index in that layer.
 */
public class MapItem {

    public int mLayerID;
    public int mItemID;
    public String mUid;
}
