package com.baidu.mapframework.component.webview;

import android.text.TextUtils;

/**
 * Tells a bridge message of a component page from any other console output: it is a JSON object
 * that names the function it calls, e.g. {"func":"changePage","param":{"page":"list"}}.
 */
public final class JsMessageValidator {

    private JsMessageValidator() {
    }

    public static boolean isValid(String jsMsg) {
        return !TextUtils.isEmpty(ComCommand.parseFunctionName(jsMsg));
    }
}
