/*
 * Holds a request's target and three parameter groups in one Bundle. The target is stored as a
 * string, and the base, entity and ext params are stored as nested Bundles under the ParamKeys
 * names.
 */
package com.baidu.mapframework.component2.request.model;

import android.os.Bundle;

public class BundleParams {
    private Bundle bundle;

    public BundleParams() {
        bundle = new Bundle();
    }

    public BundleParams setTarget(String target) {
        bundle.putString(ParamKeys.TARGET_KEY, target);
        return this;
    }

    public String getTarget() {
        // Returns null when no target was set; unlike the group getters, it has no default.
        return bundle.getString(ParamKeys.TARGET_KEY);
    }

    public BundleParams setBaseParams(Bundle params) {
        bundle.putParcelable(ParamKeys.BASE_PARAMS_KEY, params);
        return this;
    }

    /**
     * An absent group reads as a fresh empty Bundle, so callers never get null here. Changes to
     * that empty Bundle are not stored back into this object.
     */
    public Bundle getBaseParams() {
        Bundle b = bundle.getParcelable(ParamKeys.BASE_PARAMS_KEY);
        return b == null ? new Bundle() : b;
    }

    public BundleParams setExtParams(Bundle params) {
        bundle.putParcelable(ParamKeys.EXT_PARAMS_KEY, params);
        return this;
    }

    public Bundle getExtParams() {
        Bundle b = bundle.getParcelable(ParamKeys.EXT_PARAMS_KEY);
        return b == null ? new Bundle() : b;
    }

    public BundleParams setEntityParams(Bundle params) {
        bundle.putParcelable(ParamKeys.ENTITIES_PARAMS_KEY, params);
        return this;
    }

    public Bundle getEntityParams() {
        Bundle b = bundle.getParcelable(ParamKeys.ENTITIES_PARAMS_KEY);
        return b == null ? new Bundle() : b;
    }

    public interface ParamKeys {
        String TARGET_KEY = "target";
        String BASE_PARAMS_KEY = "base_params";
        String ENTITIES_PARAMS_KEY = "entities_params";
        String EXT_PARAMS_KEY = "ext_params";
    }
}
