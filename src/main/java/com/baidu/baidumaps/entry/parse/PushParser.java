package com.baidu.baidumaps.entry.parse;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.push.BasePushHandler;
import com.baidu.platform.comapi.AppContext;

/**
 * A click on a push notification: push_type names the handler class that built the notification,
 * which now acts on the click.
 */
public class PushParser extends BaseParser {

    public PushParser(ApiController controller) {
        super(controller);
    }

    public void parse(Bundle bundle) {
        BasePushHandler handler = null;
        try {
            Class<?> cls = Class.forName(bundle.getString("push_type"));
            if (BasePushHandler.class.isAssignableFrom(cls)) {
                handler = (BasePushHandler) cls.getConstructor(Context.class).newInstance(AppContext.getContext());
            }
        } catch (Exception e) {
            handler = null;
        }
        if (handler == null) {
            controller.onError((String) null);
        } else {
            handler.processPush(bundle, controller);
        }
    }
}
