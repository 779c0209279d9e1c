/*
 * Keeps a target string and three independent maps: base, entity and ext. Each section has a
 * single-key put, a whole-map replace and a getter. The getters hand out the live maps, so changes
 * made through a returned map show up in these params.
 */
package com.baidu.mapframework.component.comcore.impl.message.params;

import com.baidu.mapframework.component.comcore.message.ComParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Map-backed ComParams; the set/put methods of the plain form all write to the base section.
 */
public class ComBaseParams implements ComParams {

    private String target;
    private final HashMap<String, Object> baseParams = new HashMap<>();
    private final HashMap<String, Object> entityParams = new HashMap<>();
    private final HashMap<String, Object> extParams = new HashMap<>();

    @Override
    public void setTargetParameter(String target) {
        this.target = target;
    }

    @Override
    public String getTargetParameter() {
        return target;
    }

    @Override
    public void putBaseParameter(String key, Object value) {
        baseParams.put(key, value);
    }

    @Override
    public void setParameter(String key, String value) {
        baseParams.put(key, value);
    }

    @Override
    public void setIntParameter(String key, int value) {
        // The int and double forms box their values, so the map holds an Integer or a Double
        // rather than a String.
        baseParams.put(key, value);
    }

    @Override
    public void setDoubleParameter(String key, double value) {
        baseParams.put(key, value);
    }

    @Override
    public void setBaseParameters(Map<String, ?> params) {
        // Replacing clears the section first, so passing null or an empty map empties it; the
        // entity and ext sections behave the same way.
        baseParams.clear();
        if (params != null) baseParams.putAll(params);
    }

    @Override
    public Map<String, Object> getBaseParameters() {
        return baseParams;
    }

    @Override
    public void putEntityParameter(String key, Object value) {
        entityParams.put(key, value);
    }

    @Override
    public void setEntityParameters(Map<String, ?> params) {
        entityParams.clear();
        if (params != null) entityParams.putAll(params);
    }

    @Override
    public Map<String, Object> getEntityParameters() {
        return entityParams;
    }

    @Override
    public void putExtParameter(String key, Object value) {
        extParams.put(key, value);
    }

    @Override
    public void setExtParameters(Map<String, ?> params) {
        extParams.clear();
        if (params != null) extParams.putAll(params);
    }

    @Override
    public Map<String, Object> getExtParameters() {
        return extParams;
    }

    @Override
    public String toString() {
        // Example: target "x" with base key a=1 gives "target=x base={a=1} entity={} ext={}".
        return "target=" + target + " base=" + baseParams + " entity=" + entityParams + " ext=" + extParams;
    }
}
