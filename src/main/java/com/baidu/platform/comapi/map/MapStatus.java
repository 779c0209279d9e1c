/*
 * Mutable map state with public fields and two nested bound records. clone copies each field by
 * value into fresh WinRound and GeoBound objects, so changing the clone never touches the
 * original's bounds.
 */
package com.baidu.platform.comapi.map;

/**
 * 地图状态：中心点（百度墨卡托坐标）、级别、旋转、俯视角、偏移，以及屏幕与地理范围。
 */
public class MapStatus implements Cloneable {

    /**
     * The zoom level defaults to 12, and every other number starts at 0.
     */
    public float level = 12;
    public int rotation;
    public int overlooking;
    public double centerPtX;
    public double centerPtY;
    public double centerPtZ;
    public float xOffset;
    public float yOffset;
    public WinRound winRound = new WinRound();
    public GeoBound geoRound = new GeoBound();

    /**
     * 屏幕范围（像素）。
     */
    public static class WinRound {
        public int left;
        public int right;
        public int top;
        public int bottom;
    }

    /**
     * 地理范围（墨卡托坐标）。
     */
    public static class GeoBound {
        public long left;
        public long right;
        public long top;
        public long bottom;
    }

    @Override
    public MapStatus clone() {
        // Copies field by field instead of using Object.clone, which would leave the nested bound
        // objects shared between copies.
        MapStatus st = new MapStatus();
        st.level = level;
        st.rotation = rotation;
        st.overlooking = overlooking;
        st.centerPtX = centerPtX;
        st.centerPtY = centerPtY;
        st.centerPtZ = centerPtZ;
        st.xOffset = xOffset;
        st.yOffset = yOffset;
        st.winRound.left = winRound.left;
        st.winRound.right = winRound.right;
        st.winRound.top = winRound.top;
        st.winRound.bottom = winRound.bottom;
        st.geoRound.left = geoRound.left;
        st.geoRound.right = geoRound.right;
        st.geoRound.top = geoRound.top;
        st.geoRound.bottom = geoRound.bottom;
        return st;
    }

    @Override
    public String toString() {
        // Only the centre x and y, level, rotation and overlooking are printed; the offsets,
        // centerPtZ and bounds are left out.
        return "MapStatus(" + centerPtX + ", " + centerPtY + ", level " + level + ", rotation " + rotation
                + ", overlooking " + overlooking + ")";
    }
}
