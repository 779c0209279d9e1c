/*
 * Stores configuration values in a string-keyed map and answers typed lookups, returning the
 * caller's default when a key is absent; one boolean feature flag defaults to enabled, and
 * toString joins every entry as key=value pairs.
 */
package com.alrirex._internal;

import java.util.HashMap;
import java.util.Map;

public final class ConfigValues extends ConfigStore {
    private HashMap<String, Object> values = new HashMap<String, Object>();
    
    @Override
    public final long getLong(String key, long defaultValue) {
        // A value of another type makes the cast throw ClassCastException instead of returning the
        // default.
        Long value = (Long) values.get(key);
        return value == null ? defaultValue : value;
    }
    
    @Override
    public final String getString(String key, String defaultValue) {
        String value = (String) values.get(key);
        return value == null ? defaultValue : value;
    }
    
    @Override
    public final boolean isEnabled() {
        Boolean value = (Boolean) values.get("featureRedundantMagneticFieldSensor");
        return value == null ? true : value;
    }

    @Override
    public final String toString() {
        String result = "";

        if(values != null && !values.isEmpty()) {
            final StringBuilder b = new StringBuilder();

            for(Map.Entry<String, Object> e : values.entrySet()) {
                b.append(e.getKey()).append("=")
                    .append(e.getValue()).append(',');
            }

            // Drops the final comma, so entries a=1 and b=2 give a=1,b=2, in HashMap iteration
            // order.
            b.delete(b.length() - 1, b.length());
            result = b.toString();
        }

        return result;
    }
}
