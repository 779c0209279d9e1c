/*
 * Turns component ids and their enable states into one JSON object and hands it to the injected
 * UserCacheSyncer2 as a single pair under the key "component". Both report methods build entries
 * of the form {"ver", "status"} keyed by the id's last dot-separated segment, so reportStatus is
 * the one-item case of reportStatuses.
 */
package com.baidu.mapframework.common.component.report;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.mapframework.common.usercache.UserCacheSyncer2;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.platform.comapi.util.Logger;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**组件状态上报*/
public class ComponentStatusReporter {
    private static final String TAG = ComponentStatusReporter.class.getName();

    //status key
    private static final String COMPONENT_TYPE = "component";

    /**组件状态*/
    public enum Status {
        /**
         * The int, not the name, is what goes into each entry's "status" field.
         */
        ENABLE(1), DISABLE(0);

        int value;
        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private UserCacheSyncer2 uploader;

    public ComponentStatusReporter(UserCacheSyncer2 uploader) {
        this.uploader = uploader;
    }

    /**批量上报组件状态*/
    public void reportStatuses(List<Pair<ComInfo, Status>> status) {
        try {
            JSONObject json = new JSONObject();
            // Entries whose short names collide overwrite each other, so only the last one in list
            // order is uploaded.
            for (Pair<ComInfo, Status> kv : status) {
                JSONObject item = new JSONObject();
                item.put("ver", kv.first.version);
                item.put("status", kv.second.getValue());
                json.putOpt(getComponentShortName(kv.first.id), item);
            }

            // Called once per batch; if any put throws JSONException, the whole batch is dropped
            // and only logged.
            uploader.save(Collections.singletonList(new Pair<String, String>(COMPONENT_TYPE,json.toString())));
        } catch (JSONException e) {
            Logger.error(TAG,"commit",e);
        }

    }

    public void reportStatus(String comId, String version, Status status) {
        try {
            JSONObject json = new JSONObject();
            JSONObject item = new JSONObject();
            item.put("ver", version);
            item.put("status", status.getValue());
            json.putOpt(getComponentShortName(comId), item);

            uploader.save(Collections.singletonList(new Pair<String, String>(COMPONENT_TYPE,json.toString())));
        } catch (JSONException e) {
            Logger.error(TAG,"commit",e);
        }

    }

    private String getComponentShortName(String comId) {
        String shortName = "";
        if (TextUtils.isEmpty(comId)) {
            return shortName;
        }
        // Example: "x.y.z" splits into three parts and yields "z"; an id made only of dots splits
        // to an empty array and yields the empty short name.
        String[] comIdArr = comId.split("\\.");
        if(comIdArr != null && comIdArr.length > 0) {
            shortName = comIdArr[comIdArr.length - 1];
        }
        return shortName;
    }
}
