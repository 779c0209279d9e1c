/*
 * Abstract source of an enabled flag and of keyed settings with caller-supplied defaults.
 */
package com.alrirex._internal;

public abstract class ConfigStore {

    public abstract boolean isEnabled();

    public abstract String getString(String key, String defaultValue);

    public abstract long getLong(String key, long defaultValue);
}
