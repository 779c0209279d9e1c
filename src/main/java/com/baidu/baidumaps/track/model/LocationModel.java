/*
 * Wraps one location record (a TrackList.Location plus a user id and a sync state) and moves it
 * between that message and a flat JSON object whose keys mirror the Location fields. toJson and
 * fromJson share one key set, and copy, used by clone, duplicates the message field by field. The
 * setters let callers such as TrackLocationBean.toTrackModel fill a fresh model. Unlike
 * CustomTrackModel, the Location starts as an empty message, so getLocation returns non-null until
 * setLocation(null) is called.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import com.baidu.entity.pb.TrackList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationModel {

    /**
     * Starts as an empty message instead of null, so a new model already has an object to fill.
     */
    TrackList.Location location = new TrackList.Location();

    /**
     * Neither JSON method carries these, so only copy and the setters change them.
     */
    long bduid = 0;
    int syncState = 0;

    @Override
    public Object clone() throws java.lang.CloneNotSupportedException {
        // Delegates to copy, so no Cloneable is needed and the exception is never thrown here.
        return this.copy();
    }

    public LocationModel copy() {
        LocationModel ret =  new LocationModel();

        ret.setBduid(this.getBduid());
        ret.setSyncState(this.getSyncState());

        // Reached only after setLocation(null), since the field starts non-null; the copy then
        // keeps null too.
        if(this.getLocation() == null) {
            ret.setLocation(null);
        }else {

            TrackList.Location src = this.getLocation();
            TrackList.Location dst = new TrackList.Location();

            // Each field is copied only when it is set in the source, so the copy keeps the same
            // set and unset pattern instead of filling in defaults.
            if(src.hasLastTime()) dst.setLastTime(src.getLastTime());
            if(src.hasTags()) dst.setTags(src.getTags());
            if(src.hasBusiness()) dst.setBusiness(src.getBusiness());
            if(src.hasCity()) dst.setCity(src.getCity());
            if(src.hasCtime()) dst.setCtime(src.getCtime());
            if(src.hasDetail()) dst.setDetail(src.getDetail());
            if(src.hasDistrict()) dst.setDistrict(src.getDistrict());
            if(src.hasGuid()) dst.setGuid(src.getGuid());
            if(src.hasImageList()) dst.setImageList(src.getImageList());
            if(src.hasLat()) dst.setLat(src.getLat());
            if(src.hasLng()) dst.setLng(src.getLng());
            if(src.hasNearPoiName()) dst.setNearPoiName(src.getNearPoiName());
            if(src.hasSid()) dst.setSid(src.getSid());
            if(src.hasStreet()) dst.setStreet(src.getStreet());
            if(src.hasStreetNum()) dst.setStreetNum(src.getStreetNum());
            if(src.hasType()) dst.setType(src.getType());
            if(src.hasModifyTime()) dst.setModifyTime(src.getModifyTime());

            ret.setLocation(dst);
        }

        return  ret;
    }


    public String toJson() {
        JSONObject jsRecord = new JSONObject();
        // Returned as "" when a put throws JSONException.
        String ret = "";
        try {
            jsRecord.put("guid", this.getLocation().getGuid());
            // sid is omitted when empty, so a record not yet given one has no sid key, and
            // fromJson turns that back into an empty string.
            if (!TextUtils.isEmpty(this.getLocation().getSid())) {
                jsRecord.put("sid", this.getLocation().getSid());
            }
            jsRecord.put("type", this.getLocation().getType());
            jsRecord.put("detail", this.getLocation().getDetail());
            jsRecord.put("ctime", this.getLocation().getCtime());
            jsRecord.put("lng", this.getLocation().getLng());
            jsRecord.put("lat", this.getLocation().getLat());

            jsRecord.put("city", this.getLocation().getCity());
            jsRecord.put("district", this.getLocation().getDistrict());
            jsRecord.put("street", this.getLocation().getStreet());
            jsRecord.put("street_num", this.getLocation().getStreetNum());
            jsRecord.put("business", this.getLocation().getBusiness());
            jsRecord.put("near_poi_name", this.getLocation().getNearPoiName());
            jsRecord.put("tags", this.getLocation().getTags());
            jsRecord.put("image_list", this.getLocation().getImageList());
            jsRecord.put("last_time", this.getLocation().getLastTime());
            jsRecord.put("modify_time", this.getLocation().getModifyTime());
            ret = jsRecord.toString();
        } catch (JSONException e) {
        }
        return ret;
    }

    public static LocationModel fromJson(String json) {
        // Null or empty input gives null.
        if (TextUtils.isEmpty(json)) return null;
        LocationModel model = new LocationModel();
        try {
            JSONObject jsonObj = new JSONObject(json);
            TrackList.Location loc = new TrackList.Location();
            // Every field uses an opt read, so missing keys become "" or 0; e.g. "{}" yields a
            // Location with ctime 0 and empty strings.
            loc.setCtime(jsonObj.optInt("ctime"));
            loc.setLng(jsonObj.optString("lng"));
            loc.setLat(jsonObj.optString("lat"));
            loc.setCity(jsonObj.optString("city"));
            loc.setDistrict(jsonObj.optString("district"));
            loc.setStreet(jsonObj.optString("street"));
            loc.setStreetNum(jsonObj.optString("street_num"));
            loc.setBusiness(jsonObj.optString("business"));
            loc.setNearPoiName(jsonObj.optString("near_poi_name"));
            loc.setTags(jsonObj.optString("tags"));
            loc.setImageList(jsonObj.optString("image_list"));
            loc.setLastTime(jsonObj.optString("last_time"));
            loc.setGuid(jsonObj.optString("guid"));
            loc.setType(jsonObj.optString("type"));
            loc.setDetail(jsonObj.optString("detail"));
            loc.setSid(jsonObj.optString("sid"));
            loc.setModifyTime(jsonObj.optInt("modify_time"));
            model.setLocation(loc);
        } catch (JSONException e) {
            // Only malformed JSON reaches this point, and it returns null instead of a partial
            // model.
            model = null;
        }
        return model;
    }

    public TrackList.Location getLocation() {
        return location;
    }

    /**
     * Accepts null, which copy then keeps, but toJson dereferences the Location and would fail on
     * it.
     */
    public void setLocation(TrackList.Location location) {
        this.location = location;
    }

    public long getBduid() {
        return bduid;
    }

    public void setBduid(long bduid) {
        this.bduid = bduid;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int i) {
        this.syncState = i;
    }

    @Override
    public String toString() {
        return "LocationModel [location=" + location + ", bduid=" + bduid
                + ", sync_state=" + syncState + "]";
    }


}
