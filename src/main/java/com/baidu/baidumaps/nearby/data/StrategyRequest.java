/*
 * Sends one qt=strategy request with the last located city and the roaming city id, and reduces
 * every outcome to a single boolean handed to finish. finish writes both state holders before
 * posting, so a StrategyEvent subscriber that reads StrategyManager.isLocal sees the new answer.
 */
package com.baidu.baidumaps.nearby.data;

import android.net.Uri;

import com.baidu.baidumaps.nearby.model.NearbyCityState;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks whether the located city is the user's own (qt=strategy, JSON {"islocal": 0|1}); the answer
 * goes to StrategyManager and NearbyCityState, then StrategyEvent is posted. A failed request
 * counts as local.
 */
public class StrategyRequest {

    public void send() {
        String url = new Uri.Builder().scheme("http").encodedAuthority(RecommendRequest.HOST)
                .encodedPath("/phpui2/").appendQueryParameter("qt", "strategy")
                .appendQueryParameter("c", String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode()))
                .appendQueryParameter("rc", String.valueOf(GlobalConfig.getInstance().getRoamCityId()))
                .build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        StrategyManager.getInstance().getHttpClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                boolean local = true;
                try {
                    // A missing islocal key counts as 1, so {} means local; any nonzero value,
                    // e.g. 2, also means local, and only 0 means a visitor.
                    local = new JSONObject(response).optInt("islocal", 1) != 0;
                } catch (Exception e) {
                    // Text that does not parse as a JSON object, such as an HTML error page, is
                    // treated as local.
                    local = true;
                }
                finish(local);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                finish(true);
            }
        });
    }

    private void finish(boolean local) {
        StrategyManager.getInstance().isLocal = local;
        NearbyCityState.getInstance().isLocal = local;
        // Posted on EventBus's default bus, to whichever subscribers are registered when it
        // arrives.
        EventBus.getDefault().post(new StrategyEvent());
    }
}
