/*
 * Maps an API path to a new action for it, matching against the first entry of each ApiPaths pair;
 * an unknown or null path gives null.
 */
package com.baidu.components.uploadpic.request;

import com.baidu.components.uploadpic.request.action.ApiPaths;
import com.baidu.components.uploadpic.request.action.BaseAction;
import com.baidu.components.uploadpic.request.action.ShopInfoAction;
import com.baidu.components.uploadpic.request.action.UploadPicAction;
import com.baidu.components.uploadpic.request.action.UserHabitAction;

/**
 * A new action for an API path of ApiPaths; null for another path.
 */
public class ActionManager {

    public static BaseAction getAction(String path) {
        // Each call builds a new instance, so callers never share forms or listeners.
        if (ApiPaths.UPLOAD_PIC[0].equals(path)) {
            return new UploadPicAction();
        } else if (ApiPaths.SHOP_INFO[0].equals(path)) {
            return new ShopInfoAction();
        } else if (ApiPaths.USER_HABIT[0].equals(path)) {
            return new UserHabitAction();
        }
        return null;
    }
}
