/*
 * Wraps one custom track record (a TrackList.Custom with start and end NaviPoints) together with a
 * user id and a sync state. It converts the record to and from a flat JSON string, and toJson and
 * fromJson use the same key set, with the two points nested as objects. copy, which clone uses,
 * builds a duplicate that shares no Custom or NaviPoint object with the source. bduid and
 * syncState travel only through copy and the setters; neither JSON method reads or writes them.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import com.baidu.entity.pb.TrackList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomTrackModel {


    /**
     * Starts null until setCustom or fromJson sets it, and toJson dereferences it without a check,
     * so it must be set before serialising.
     */
    TrackList.Custom customTrack;

    /**
     * fromJson never sets this or syncState, so a parsed model keeps 0 for both until the setters
     * are called.
     */
    long bduid;
    int syncState;

    /**
     * Delegates to copy instead of Object.clone, so the class needs no Cloneable and this method
     * never throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws java.lang.CloneNotSupportedException {
        return this.copy();
    }

    public TrackList.Custom getCustom() {
        return customTrack;
    }

    public void setCustom(TrackList.Custom custom) {
        this.customTrack = custom;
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
        return "CustomTrackModel [customTrack=" + customTrack + ", bduid="
                + bduid + ", sync_state=" + syncState + "]";
    }

    public String toJson() {
        JSONObject jsRecord = new JSONObject();
        // Stays empty if any put throws JSONException, so a value that JSONObject rejects yields
        // "" instead of an exception.
        String ret = "";
        try {
            jsRecord.put("guid", this.getCustom().getGuid());
            jsRecord.put("detail", this.getCustom().getDetail());
            jsRecord.put("ctime", this.getCustom().getCtime());
            jsRecord.put("type", this.getCustom().getType());
            JSONObject stPoint = new JSONObject();
            stPoint.put("lng", this.getCustom().getStartPoint().getLng());
            stPoint.put("lat", this.getCustom().getStartPoint().getLat());
            stPoint.put("addr", this.getCustom().getStartPoint().getAddr());
            jsRecord.put("start_point", stPoint);
            JSONObject edPoint = new JSONObject();
            edPoint.put("lng", this.getCustom().getEndPoint().getLng());
            edPoint.put("lat", this.getCustom().getEndPoint().getLat());
            edPoint.put("addr", this.getCustom().getEndPoint().getAddr());
            jsRecord.put("end_point", edPoint);
            jsRecord.put("distance", this.getCustom().getDistance());
            jsRecord.put("duration", this.getCustom().getDuration());
            jsRecord.put("max_speed", this.getCustom().getMaxSpeed());
            jsRecord.put("avg_speed", this.getCustom().getAvgSpeed());
            jsRecord.put("title", this.getCustom().getTitle());
            jsRecord.put("desc", this.getCustom().getDesc());
            jsRecord.put("start_tags", this.getCustom().getStartTags());
            jsRecord.put("end_tags", this.getCustom().getEndTags());
            jsRecord.put("image_list", this.getCustom().getImageList());
            jsRecord.put("posture", this.getCustom().getPosture());
            // sid is written only when non-empty, so a record without one has no sid key, and
            // fromJson later reads that back as an empty string.
            if (!TextUtils.isEmpty(this.getCustom().getSid())) {
                jsRecord.put("sid", this.getCustom().getSid());
            }
            jsRecord.put("modify_time", this.getCustom().getModifyTime());
            ret = jsRecord.toString();
        } catch (JSONException e) {
        }
        return ret;
    }

    public static CustomTrackModel fromJson(String json) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(json)) return null;
        CustomTrackModel model = new CustomTrackModel();
        try {
            JSONObject jsonObj = new JSONObject(json);
            TrackList.Custom custom = new TrackList.Custom();
            // optString and optInt fill a missing key with "" or 0, so a sparse object still
            // yields a model; e.g. {"start_point":{},"end_point":{}} gives all-empty strings and
            // ctime 0.
            custom.setType(jsonObj.optString("type"));
            custom.setCtime(jsonObj.optInt("ctime"));
            TrackList.NaviPoint startPoint = new TrackList.NaviPoint();
            // Unlike the opt reads, getJSONObject throws when start_point or end_point is absent
            // or not an object, which sends control to the catch and makes the result null.
            JSONObject stPoint = jsonObj.getJSONObject("start_point");
            startPoint.setLng(stPoint.optString("lng"));
            startPoint.setLat(stPoint.optString("lat"));
            startPoint.setAddr(stPoint.optString("addr"));
            custom.setStartPoint(startPoint);
            TrackList.NaviPoint endPoint = new TrackList.NaviPoint();
            JSONObject edPoint = jsonObj.getJSONObject("end_point");
            endPoint.setLng(edPoint.optString("lng"));
            endPoint.setLat(edPoint.optString("lat"));
            endPoint.setAddr(edPoint.optString("addr"));
            custom.setEndPoint(endPoint);
            custom.setDistance(jsonObj.optString("distance"));
            custom.setDuration(jsonObj.optString("duration"));
            custom.setMaxSpeed(jsonObj.optString("max_speed"));
            custom.setAvgSpeed(jsonObj.optString("avg_speed"));
            custom.setTitle(jsonObj.optString("title"));
            custom.setDesc(jsonObj.optString("desc"));
            custom.setStartTags(jsonObj.optString("start_tags"));
            custom.setEndTags(jsonObj.optString("end_tags"));
            custom.setImageList(jsonObj.optString("image_list"));
            custom.setPosture(jsonObj.optString("posture"));
            custom.setGuid(jsonObj.optString("guid"));
            custom.setSid(jsonObj.optString("sid"));
            custom.setDetail(jsonObj.optString("detail"));
            custom.setModifyTime(jsonObj.optInt("modify_time"));
            model.setCustom(custom);
        } catch (JSONException e) {
            // Any parse failure discards the partly filled model instead of returning it.
            model = null;
        }
        return model;
    }


    public CustomTrackModel copy() {
        CustomTrackModel ret = new CustomTrackModel();
        ret.setBduid(this.getBduid());
        ret.setSyncState(this.getSyncState());

        // A null Custom stays null in the copy instead of becoming an empty message.
        if(this.getCustom() == null) {
            ret.setCustom(null);
        }else {
            TrackList.Custom src = this.getCustom();
            TrackList.Custom dst = new TrackList.Custom();

            // Each field is copied only when its has-flag is set, so fields that are unset in the
            // source stay unset in the copy instead of being written with default values.
            if (src.hasStartTags()) dst.setStartTags(src.getStartTags());
            if (src.hasEndTags()) dst.setEndTags(src.getEndTags());
            if (src.hasType()) dst.setType(src.getType());
            if (src.hasSid()) dst.setSid(src.getSid());
            if (src.hasGuid()) dst.setGuid(src.getGuid());

            if (src.hasAvgSpeed()) dst.setAvgSpeed(src.getAvgSpeed());
            if (src.hasCtime()) dst.setCtime(src.getCtime());
            if (src.hasDesc()) dst.setDesc(src.getDesc());
            if (src.hasDetail()) dst.setDetail(src.getDetail());
            if (src.hasDistance()) dst.setDistance(src.getDistance());

            if (src.hasDuration()) dst.setDuration(src.getDuration());
            if (src.hasImageList()) dst.setImageList(src.getImageList());
            if (src.hasMaxSpeed()) dst.setMaxSpeed(src.getMaxSpeed());
            if (src.hasTitle()) dst.setTitle(src.getTitle());
            if (src.hasPosture()) dst.setPosture(src.getPosture());
            if (src.hasModifyTime()) dst.setModifyTime(src.getModifyTime());

            // Points go through copyPoint so the duplicate owns its own NaviPoint objects and
            // changes to them don't reach the original.
            if (src.hasStartPoint()) dst.setStartPoint(copyPoint(src.getStartPoint()));
            if (src.hasEndPoint()) dst.setEndPoint(copyPoint(src.getEndPoint()));
            ret.setCustom(dst);
        }
        return ret;
    }

    /**
     * Builds a new NaviPoint holding only the lng, lat and addr fields that are set in the source;
     * a null source gives null.
     */
    public TrackList.NaviPoint copyPoint(TrackList.NaviPoint src){
        TrackList.NaviPoint dst;
        if(src == null) {
            dst = null;
        } else {
            dst = new TrackList.NaviPoint();
            if (src.hasLng()) dst.setLng(src.getLng());
            if (src.hasLat()) dst.setLat(src.getLat());
            if (src.hasAddr()) dst.setAddr(src.getAddr());
        }
        return dst;
    }

}
