/*
 * Decides from a component configuration JSON whether a component is switched on, and finds the
 * subcategory list that holds it. The JSON has a "config" array of category objects, and each
 * category may carry a "subcategory" array whose entries are matched to the component id through
 * "updateKey". Both methods walk categories and then subcategories in order, and stop at the first
 * entry that matches or at the first empty subcategory array. Errors are logged and swallowed, so
 * isComponentEnabled falls back to true and findSubcategories falls back to null.
 */
package com.baidu.mapframework.component.comcore.config;

import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentConfigChecker {
    private static final String KEY_CONFIG = "config";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_ENABLE = "enable";
    private static final String KEY_UPDATE_KEY = "updateKey";
    private static final String KEY_SUBCATEGORY = "subcategory";
    private static final String KEY_LIMIT = "limit";
    private static final String KEY_SUPPORT_CITY = "supportCity";

    /**
     * Answers true unless a matching subcategory entry rules the component out, so a null object,
     * a missing or empty config, no match, or any exception all mean enabled.
     */
    public static boolean isComponentEnabled(JSONObject componentJsonObject, String comID) {
        if (componentJsonObject == null)
            return true;

        try {
            JSONArray configJsonArray = componentJsonObject.optJSONArray(KEY_CONFIG);
            if (configJsonArray == null || configJsonArray.length() == 0) {
                return true;
            }

            for (int i = 0; i < configJsonArray.length(); i++) {
                JSONObject jsonObject = configJsonArray.optJSONObject(i);

                if (jsonObject == null)
                    continue;

                // Throws when the category is missing, which ends the check as enabled
                jsonObject.getString(KEY_CATEGORY);

                // optInt gives 0 when "enable" is missing or not a number, so a category without
                // that key disables every component matched under it.
                int categoryEnable = jsonObject.optInt(KEY_ENABLE);

                if (jsonObject.has(KEY_SUBCATEGORY)) {

                    JSONArray subcategoryJsonArray = jsonObject
                            .getJSONArray(KEY_SUBCATEGORY);

                    // An empty subcategory list ends the whole check as enabled, and later
                    // categories are not looked at.
                    if (subcategoryJsonArray == null
                            || subcategoryJsonArray.length() == 0)
                        return true;

                    for (int j = 0; j < subcategoryJsonArray.length(); j++) {
                        JSONObject subJsonObject = subcategoryJsonArray
                                .optJSONObject(j);

                        if (subJsonObject == null)
                            continue;

                        String updateKey = subJsonObject.optString(KEY_UPDATE_KEY);

                        // optString gives "" when "updateKey" is missing, and the comparison
                        // ignores case, so "MyCom" matches "mycom".
                        if (updateKey.equalsIgnoreCase(comID)) {

                            // The category switch is checked before the entry's own switch, so a
                            // disabled category overrides an entry that has enable 1.
                            if (categoryEnable == 0) {
                                return false;

                            }

                            // As with the category, a missing "enable" on the entry reads as 0 and
                            // counts as disabled.
                            int enable = subJsonObject.optInt(KEY_ENABLE);
                            if (enable == 0) {
                                return false;
                            }

                            JSONObject limitJsonObject = subJsonObject.optJSONObject(KEY_LIMIT);
                            // Without a limit object there is no city restriction, so a component
                            // that is enabled at both levels is on everywhere.
                            if (limitJsonObject == null) {
                                return true;
                            }

                            // A limit object without "supportCity" falls through to the return
                            // true below.
                            if (limitJsonObject.has(KEY_SUPPORT_CITY)) {
                                JSONArray limit = limitJsonObject.optJSONArray(KEY_SUPPORT_CITY);

                                if (limit == null || limit.length() == 0) {
                                    return true;
                                }

                                // Each entry is parsed as an int and compared with the last
                                // located city code, so ["131","289"] gives true when that code is
                                // 289 and false when it is 100. A non-numeric entry throws, and
                                // the catch below then makes the result true.
                                for (int k = 0; k < limit.length(); k++) {
                                    String cityidString = limit.optString(k);
                                    int cityID = Integer.parseInt(cityidString);
                                    if (cityID == GlobalConfig.getInstance().getLastLocationCityCode()) {
                                        return true;
                                    }
                                }

                                return false;

                            }
                            return true;
                        }

                    }

                }
            }

        } catch (Exception e) {
            // A JSON error, a missing category or a bad city id all end up here, and the method
            // then returns true.
            Logger.logException(ComponentConfigChecker.class.getSimpleName(), "exception", e);
        }

        return true;
    }

    /**
     * Returns the matching category's entire subcategory array as JSON text, not only the matched
     * entry. It returns null for a null object, an empty id, a missing config, an empty
     * subcategory array (which ends the search), no match, or any exception.
     */
    public static String findSubcategories(JSONObject componentJsonObject, String comId) {
        if (componentJsonObject == null || TextUtils.isEmpty(comId))
            return null;

        try {
            JSONArray configJsonArray = componentJsonObject.optJSONArray(KEY_CONFIG);
            if (configJsonArray == null || configJsonArray.length() == 0) {
                return null;
            }

            for (int i = 0; i < configJsonArray.length(); i++) {
                JSONObject jsonObject = configJsonArray.optJSONObject(i);

                if (jsonObject == null)
                    continue;

                // Throws when the category is missing, which ends the search
                jsonObject.getString(KEY_CATEGORY);

                if (jsonObject.has(KEY_SUBCATEGORY)) {

                    JSONArray subcategoryJsonArray = jsonObject
                            .getJSONArray(KEY_SUBCATEGORY);

                    if (subcategoryJsonArray == null
                            || subcategoryJsonArray.length() == 0)
                        return null;

                    for (int j = 0; j < subcategoryJsonArray.length(); j++) {
                        JSONObject subJsonObject = subcategoryJsonArray
                                .optJSONObject(j);

                        if (subJsonObject == null)
                            continue;

                        String updateKey = subJsonObject.optString(KEY_UPDATE_KEY);

                        if (updateKey.equalsIgnoreCase(comId)) {
                            // If entries A and B share one array and B matches, the text of [A,B]
                            // is returned.
                            return subcategoryJsonArray.toString();
                        }

                    }

                }
            }

        } catch (Exception e) {
            Logger.logException(ComponentConfigChecker.class.getSimpleName(), "exception", e);
        }
        return null;
    }

}
