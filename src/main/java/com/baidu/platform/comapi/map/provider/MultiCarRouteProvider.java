package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.Cars;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 多条驾车路线的绘制数据：为第 i 条路线给出 ITSRouteOverlay 所用的 JSON，
 * {"route":i,"focus":是否为当前路线,"section":是否突出显示分段,"traffic":路况摘要,"path":[x0,y0,x1,y1,...]}。
 */
public class MultiCarRouteProvider {

    private Cars cars;
    private int focus;
    private int section = -1;

    public MultiCarRouteProvider(Cars cars) {
        this.cars = cars;
    }

    public void updateRoutes(Cars cars) {
        this.cars = cars;
    }

    public void setFocus(int index) {
        focus = index;
    }

    public void enableSection(int index) {
        section = index;
    }

    public void disableSection() {
        section = -1;
    }

    /**
     * 第 index 条路线在上次 updateRoutes 时的路况摘要；没有时为 null。
     */
    public String getTrafficId(int index) {
        if (cars == null || !cars.hasContent() || index < 0 || index >= cars.getContent().getTrafficsCount()) {
            return null;
        }
        return cars.getContent().getTraffics(index).getDigest();
    }

    /**
     * 第 index 条路线的绘制 JSON；没有这条路线时为 null。
     */
    public String getRenderData(int index) {
        if (cars == null || !cars.hasContent() || index < 0 || index >= cars.getContent().getRoutesCount()) {
            return null;
        }
        JSONArray path = new JSONArray();
        for (Cars.Content.Routes.Legs leg : cars.getContent().getRoutes(index).getLegsList()) {
            for (Cars.Content.Routes.Legs.Steps step : leg.getStepsList()) {
                List<Integer> spath = step.getSpathList();
                for (Integer v : spath) {
                    path.put(v.intValue());
                }
            }
        }
        try {
            JSONObject o = new JSONObject();
            o.put("route", index);
            o.put("focus", index == focus);
            o.put("section", index == section);
            o.put("traffic", getTrafficId(index));
            o.put("path", path);
            return o.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
