package com.baidu.baidumaps.poi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a POI upload, dropped once the upload ends or is left.
 */
public class PoiUploadModel {

    private static final PoiUploadModel INSTANCE = new PoiUploadModel();

    public final List<String> photoPaths = new ArrayList<String>();

    public static PoiUploadModel getInstance() {
        return INSTANCE;
    }

    public void reset() {
        photoPaths.clear();
    }
}
