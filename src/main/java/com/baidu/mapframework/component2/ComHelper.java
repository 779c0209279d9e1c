/*
 * Gathers static component helpers: one maps raw or alias component ids onto the full prefixed ids
 * in ComConfig.PackageConfig, and the other empties LayoutInflater's static constructor cache
 * through reflection, reporting failures instead of throwing.
 */
package com.baidu.mapframework.component2;

import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.platform.comapi.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The common tools of component.
 */
public class ComHelper {

    private static final String TAG = ComHelper.class.getName();

    /**
     * Nomalize component id.
     *
     * @param comId raw component id
     * @return normalized id
     */
    public static String normalizeComId(String comId) {
         // A null id passes straight through as null.
         if (comId == null) {
            return null;
        }

        // Aliases are checked before the prefix test, so "mainmap" becomes
        // "map.android.baidu.mainmap" and "streetscape" becomes the pano id rather than the
        // streetscape id.
        if (ComConfig.PackageConfig.COMPONENT_MAIN.equals(comId)
                || ComConfig.PackageConfig.MAINMAP_ALIAS.equals(comId)) {
            comId = ComConfig.PackageConfig.MAIN_MAP_ID;
        } else if (ComConfig.PackageConfig.STREETSCAPE_ALIAS.equals(comId) ||
                ComConfig.PackageConfig.STREETSCAPE.equals(comId)) {
            comId = ComConfig.PackageConfig.PANO;
        } else if (!comId.startsWith(ComConfig.PackageConfig.PREFIX)) {
            // Any other unprefixed id gains the prefix, e.g. "hotel" becomes
            // "map.android.baidu.hotel"; already prefixed ids come back unchanged.
            comId = ComConfig.PackageConfig.PREFIX + comId;
        }

        return comId;
    }

    public static void clearCustomViewCache() {
        Logger.log(TAG, "clearCustomViewCache");
        try {
            // sConstructorMap 的内部存放的是 className为key， 以View的构造方法为value
            Field mConstructorFiled = LayoutInflater.class.getDeclaredField("sConstructorMap");
            // The field is private and static, so access has to be forced and it is read with a
            // null receiver.
            mConstructorFiled.setAccessible(true);

            Map<String, Constructor<? extends View>> mConstructorMap
                    = (Map<String, Constructor<? extends View>>) mConstructorFiled.get(null);
            if (mConstructorMap == null) {
                return;
            }

            mConstructorMap.clear();
        } catch (Exception e) {
            // Any reflection or cast failure is reported and swallowed, so callers never see an
            // exception.
            ExpReporter.reportExpPoint("ComHelper clearCustomViewCache", e.getMessage());
        }
    }
}
