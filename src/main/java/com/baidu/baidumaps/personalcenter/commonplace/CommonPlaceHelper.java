package com.baidu.baidumaps.personalcenter.commonplace;

import android.text.TextUtils;

import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Saves the user's common places (home, company, own places) in the shortcut store.
 */
public class CommonPlaceHelper {

    public enum SaveState {
        SAVED, DUPLICATE, INVALID
    }

    /** The stored form of a point, "x,y" Mercator, as GeoUtils writes it. */
    public static String pointToGeo(Point point) {
        return GeoUtils.pointToGeoString(point);
    }

    /**
     * Stores the place as home, company or (fromPage "user_add") one more own place; an own place
     * whose name is stored already is a DUPLICATE.
     */
    public static SaveState addPlace(String addr, String geo, String fromPage) {
        if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(geo) || TextUtils.isEmpty(fromPage)) {
            return SaveState.INVALID;
        }
        ShortcutAddressManager store = ShortcutAddressManager.getInstance();
        if (store.containsUserAddress(addr, fromPage)) {
            return SaveState.DUPLICATE;
        }
        store.saveAddress(addr, geo, fromPage);
        return SaveState.SAVED;
    }

    /** Renames and moves the own place oldAddr; a new name that another place has is a DUPLICATE. */
    public static SaveState updatePlace(String oldAddr, String addr, String geo) {
        if (TextUtils.isEmpty(oldAddr) || TextUtils.isEmpty(addr) || TextUtils.isEmpty(geo)) {
            return SaveState.INVALID;
        }
        ShortcutAddressManager store = ShortcutAddressManager.getInstance();
        if (!TextUtils.equals(oldAddr, addr) && store.containsUserAddress(addr, "user_add")) {
            return SaveState.DUPLICATE;
        }
        store.updateUserAddress(oldAddr, addr, geo);
        return SaveState.SAVED;
    }
}
