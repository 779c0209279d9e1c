/*
 * One shared instance sends the request. requestPacConfig posts 1 to the handler before sending,
 * then each callback posts one outcome code followed by 4, so 4 ends both the success and the
 * failure path. A nonzero "error" field outranks "push", and any JSON problem, including a missing
 * "push", yields 6.
 */
package com.baidu.baidumaps.push.switcher;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the server whether push is on for this install (qt=pacconfig, JSON {"push": 1|0}). The
 * handler gets 1 at the start, then 2 (on) or 3 (off), or 5 (network failure), 6 (unreadable
 * answer), 7 (server error); 4 at the end.
 */
public class PushSwitcher2 {
    private static final PushSwitcher2 INSTANCE = new PushSwitcher2();

    public static PushSwitcher2 getInstance() {
        return INSTANCE;
    }

    public void requestPacConfig(Context context, final Handler handler) {
        // Posted synchronously before the request starts; the handler must not be null, since
        // every message is sent to it.
        Message.obtain(handler, 1).sendToTarget();
        // The phone info string is appended after build(), so it is added verbatim rather than
        // encoded as a query parameter.
        String url = new Uri.Builder().scheme("http").encodedAuthority("client.map.example")
                .encodedPath("/phpui2/").appendQueryParameter("qt", "pacconfig")
                .build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        new AsyncHttpClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                int what;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("error", 0) != 0) {
                        what = 7;
                    } else {
                        // Any push value other than 1, such as 0, reads as off (3).
                        what = json.getInt("push") == 1 ? 2 : 3;
                    }
                } catch (Exception e) {
                    what = 6;
                }
                Message.obtain(handler, what).sendToTarget();
                Message.obtain(handler, 4).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                // The status code is not examined; every failure maps to 5.
                Message.obtain(handler, 5).sendToTarget();
                Message.obtain(handler, 4).sendToTarget();
            }
        });
    }
}
