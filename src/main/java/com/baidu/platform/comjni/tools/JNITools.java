/*
 * Helpers for native-facing callers: a coordinate string in a Bundle is parsed and written back as
 * integer and double coordinates, a Mercator point is projected to BD09 longitude/latitude in a
 * new Bundle, and text is URL-encoded as UTF-8.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 坐标串解析、坐标反投影与 URL 编码等工具。
 */
public class JNITools {

    /**
     * 读取 "strkey" 中的坐标串（格式见 {@link PBConvertUtil}），把坐标写回同一 Bundle：
     * 整数 "ptx"/"pty" 与浮点 "double_ptx"/"double_pty"。格式不对时不写入。
     */
    public static void TransGeoStr2Pt(Bundle bundle) {
        Point pt = PBConvertUtil.parseGeo(bundle.getString("strkey"));
        if (pt == null) {
            return;
        }
        bundle.putInt("ptx", pt.getIntX());
        bundle.putInt("pty", pt.getIntY());
        bundle.putDouble("double_ptx", pt.getDoubleX());
        bundle.putDouble("double_pty", pt.getDoubleY());
    }

    /**
     * 墨卡托坐标转 BD09 经纬度："LLx" 经度，"LLy" 纬度。
     */
    public static Bundle MC2BD09LL(double x, double y) {
        // ll[0] is longitude and ll[1] is latitude, matching the LLx and LLy keys below.
        double[] ll = LocationMgr.mcToLl(x, y);
        Bundle b = new Bundle();
        b.putDouble("LLx", ll[0]);
        b.putDouble("LLy", ll[1]);
        return b;
    }

    /**
     * Uses form-style encoding, so a space becomes "+" and "a b" gives "a+b"; null gives an empty
     * string rather than "null".
     */
    public static String UrlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback, which returns
            // the raw text, is not expected to run.
            return s;
        }
    }
}
