package com.baidu.baidumaps.track.map.collect;

/**
 * Contract for the footprint map view: start and stop the trail, step between footprints, and
 * handle taps and back presses.
 */
public interface TrailView {
    /**
     * 足迹点击的回调
     *
     * @param item 被点中的 OverlayItem 的索引
     */
    void onItemSelected(int item);

    /**
     * 对地图的裁切范围，一般用于处理 View 遮盖的区域.
     */
    void setMapBounds(int topBoundDp, int bottomBoundDp);

    /**
     * 开始显示足迹轨迹. 如果没有足迹数据，就返回 false.
     *
     * @return 是否立即启动成功
     */
    boolean startTrail();

    /**
     * 显示下一个足迹.
     */
    void showNext();

    /**
     * 显示上一个足迹.
     */
    void showPrevious();

    /**
     * 停止显示足迹轨迹.
     */
    void stopTrail();

    /**
     * 处理返回按钮.
     */
    boolean onBackPressed();
}
