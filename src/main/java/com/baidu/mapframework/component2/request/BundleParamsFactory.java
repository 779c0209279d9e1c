/*
 * Reads the target string and the base, entity and ext sub-Bundles from a Bundle keyed by
 * BundleParams.ParamKeys, and sets them on a new BundleParams.
 */
package com.baidu.mapframework.component2.request;

import android.os.Bundle;

import com.baidu.mapframework.component2.request.model.BundleParams;

/**
 * Builds BundleParams from a Bundle laid out with the BundleParams.ParamKeys names.
 */
public class BundleParamsFactory {

    public static BundleParams fromBundle(Bundle bundle) {
        BundleParams params = new BundleParams();
        // A null bundle yields an empty BundleParams rather than null.
        if (bundle != null) {
            params.setTarget(bundle.getString(BundleParams.ParamKeys.TARGET_KEY));
            params.setBaseParams(bundle.getBundle(BundleParams.ParamKeys.BASE_PARAMS_KEY));
            params.setEntityParams(bundle.getBundle(BundleParams.ParamKeys.ENTITIES_PARAMS_KEY));
            params.setExtParams(bundle.getBundle(BundleParams.ParamKeys.EXT_PARAMS_KEY));
        }
        return params;
    }
}
