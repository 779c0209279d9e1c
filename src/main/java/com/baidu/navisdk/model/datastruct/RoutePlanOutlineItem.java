package com.baidu.navisdk.model.datastruct;

/**
 * Outline of one planned route: its length (m) and travel time (s), and both as text.
 */
public class RoutePlanOutlineItem {

    private final int mLength;
    private final int mPassTime;

    public RoutePlanOutlineItem(int length, int passTime) {
        mLength = length;
        mPassTime = passTime;
    }

    public int getLength() {
        return mLength;
    }

    public int getPassTime() {
        return mPassTime;
    }

    /** "850米" below a kilometre, else "12.3公里". */
    public String getLengthStr() {
        return mLength < 1000 ? mLength + "米" : String.format("%.1f公里", mLength / 1000.0);
    }

    /** "25分钟", or "1小时5分钟" from an hour on. */
    public String getPassTimeStr() {
        int minutes = (mPassTime + 59) / 60;
        return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
    }
}
