/*
 * Form fields of the picture upload, posted to HOST plus the UPLOAD_PIC path. Each setter stores
 * its value as a string through put, with null becoming "".
 */
package com.baidu.components.uploadpic.request.action;

/**
 * One picture of a place, with the rating, comment and category tags that go with it.
 */
public class UploadPicAction extends BaseAction {

    public UploadPicAction() {
        super(ApiPaths.UPLOAD_PIC[0]);
    }

    public void setShopId(String shopId) { put("shop_id", shopId); }

    public void setRating(int rating) { put("rating", rating); }

    public void setContent(String content) { put("content", content); }

    public void setPlaceType(String placeType) { put("place_type", placeType); }

    /**
     * Floats go through String.valueOf, so 116.5f is sent as "116.5".
     */
    public void setPositionX(float x) { put("position_x", x); }

    public void setPositionY(float y) { put("position_y", y); }

    public void setBduss(String bduss) { put("bduss", bduss); }

    public void setBduid(String bduid) { put("bduid", bduid); }

    public void setCuid(String cuid) { put("cuid", cuid); }

    public void setSysDeviceName(String v) { put("sysdevicename", v); }

    public void setSysDeviceSystem(String v) { put("sysdevicesystem", v); }

    public void setSysDeviceVersion(String v) { put("sysdeviceversion", v); }

    public void setSysProductName(String v) { put("sysproductname", v); }

    public void setSysProductVersion(String v) { put("sysproductversion", v); }

    /**
     * The three tag slots are set together: one call replaces all three, and a null tag is sent as
     * "".
     */
    public void setTags(String first, String second, String third) {
        put("tag1", first);
        put("tag2", second);
        put("tag3", third);
    }

}
