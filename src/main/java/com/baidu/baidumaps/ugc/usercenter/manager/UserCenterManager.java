package com.baidu.baidumaps.ugc.usercenter.manager;

import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.ugc.usercenter.model.ShortcutInfo;
import com.baidu.baidumaps.ugc.usercenter.model.ValueHolder;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.AppContext;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in user's home and company in step with the cloud. Answers are posted as a
 * ValueHolder: kind 0 the cloud's places were loaded, 1 they could not be, 2 an update was taken
 * (payload: the places as the cloud now holds them), 3 it was not.
 */
public class UserCenterManager {

    static final String URL_GET = "http://i.maps.example/api/v1/shortcut/get";
    static final String URL_UPDATE = "http://i.maps.example/api/v1/shortcut/update";

    private static final UserCenterManager INSTANCE = new UserCenterManager();
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static UserCenterManager getInstance() {
        return INSTANCE;
    }

    /** Loads the cloud's places; a newer version than the one kept here replaces it. */
    public void requestUserInfo() {
        RequestParams params = new RequestParams("bduss", UserAccount.getInstance().getBduss());
        client.post(URL_GET, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                List<ShortcutInfo> infos = parse(response);
                if (infos == null) {
                    post(1, null);
                    return;
                }
                List<ShortcutInfo> newer = new ArrayList<ShortcutInfo>();
                for (ShortcutInfo info : infos) {
                    ShortcutInfo local = "company".equals(info.getKey()) ? ShortcutInfo.forCompany(false)
                            : ShortcutInfo.forHome(false);
                    if (info.getVersion() > local.getVersion()) {
                        newer.add(info);
                    }
                }
                saveShortcuts(newer);
                post(0, infos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                post(1, null);
            }
        });
    }

    /** Sends home and company to the cloud, each with the version it was based on. */
    public void updateShortcuts(ShortcutInfo home, ShortcutInfo company) {
        RequestParams params = new RequestParams("bduss", UserAccount.getInstance().getBduss());
        params.put("items", new JSONArray().put(home.toJson()).put(company.toJson()).toString());
        client.post(URL_UPDATE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                List<ShortcutInfo> infos = parse(response);
                post(infos == null ? 3 : 2, infos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                post(3, null);
            }
        });
    }

    /** Keeps the places here: name, geo and version; a place without content is cleared. */
    public static void saveShortcuts(List<ShortcutInfo> infos) {
        Preferences prefs = Preferences.build(AppContext.getContext());
        for (ShortcutInfo info : infos) {
            String key = info.getKey();
            if (!"home".equals(key) && !"company".equals(key)) {
                continue;
            }
            ShortcutAddressManager.AddressItem item = info.toAddressItem();
            ShortcutAddressManager.getInstance().saveAddress(item.address, item.geo, key);
            prefs.putLong("shortcut_" + key + "_version", info.getVersion());
        }
    }

    /** The places of an answer {errno, data: [{key, ver, content}]}; null for an error. */
    private static List<ShortcutInfo> parse(JSONObject response) {
        if (response == null || response.optInt("errno", -1) != 0) {
            return null;
        }
        JSONArray data = response.optJSONArray("data");
        List<ShortcutInfo> infos = new ArrayList<ShortcutInfo>();
        for (int i = 0; data != null && i < data.length(); i++) {
            infos.add(ShortcutInfo.fromJson(data.optJSONObject(i).toString()));
        }
        return infos;
    }

    private static void post(int kind, Object payload) {
        ValueHolder holder = new ValueHolder();
        holder.kind = kind;
        holder.payload = payload;
        EventBus.getDefault().post(holder);
    }
}
