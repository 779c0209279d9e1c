package com.alrirex.android;

/** Floor-plan metadata: image url, the metres per pixel and pixels per metre, and the image size. */
public final class FloorPlan {
    public final String id;
    public final String name;
    public final String url;
    public final double metersPerPixel;
    public final double pixelsPerMeter;
    public final double[] dimensions;

    public FloorPlan(String id, String name, String url, double metersPerPixel, double pixelsPerMeter,
                     double[] dimensions) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.metersPerPixel = metersPerPixel;
        this.pixelsPerMeter = pixelsPerMeter;
        this.dimensions = dimensions;
    }
}
