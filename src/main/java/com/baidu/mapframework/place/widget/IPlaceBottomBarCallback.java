package com.baidu.mapframework.place.widget;

/**
 * Told when a favourite change of the place bars has been stored.
 */
public interface IPlaceBottomBarCallback {
    void onFavSyncDone(String retmsg);
}
