/*
 * Setters and getters for a request's parameters, kept in three separate key-value sections (base,
 * entity and ext) plus one target string. The base section has typed setters for String, int and
 * double values, and each section can also take a whole map at once.
 */
package com.baidu.mapframework.component.comcore.message;

import java.util.Map;

/**
 * Parameters of a ComRequest in three sections (base, entity, ext) plus a target page.
 */
public interface ComParams {

    void setTargetParameter(String target);

    String getTargetParameter();

    void putBaseParameter(String key, Object value);

    void setParameter(String key, String value);

    void setIntParameter(String key, int value);

    void setDoubleParameter(String key, double value);

    void setBaseParameters(Map<String, ?> params);

    Map<String, Object> getBaseParameters();

    void putEntityParameter(String key, Object value);

    void setEntityParameters(Map<String, ?> params);

    Map<String, Object> getEntityParameters();

    void putExtParameter(String key, Object value);

    void setExtParameters(Map<String, ?> params);

    Map<String, Object> getExtParameters();
}
