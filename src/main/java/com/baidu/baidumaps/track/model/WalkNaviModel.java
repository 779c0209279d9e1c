/*
 * Holds one walk-navigation track record (a TrackList.WalkNavi) together with a bduid and a sync
 * state, and converts the record to and from a JSON string. toJson and fromJson carry only the
 * WalkNavi fields, so bduid and syncState stay at 0 on a model rebuilt from JSON. copy and clone
 * build a new model and a new WalkNavi, copying only the fields the source reports as present.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import com.baidu.entity.pb.TrackList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkNaviModel {

	/**
	 * Starts as an empty WalkNavi, so a fresh model can be serialized without calling setWalkNavi
	 * first.
	 */
	TrackList.WalkNavi walkNavi = new TrackList.WalkNavi();
	/**
	 * Neither this nor syncState is written by toJson or read by fromJson; only copy carries them
	 * over.
	 */
	long bduid = 0;
	int syncState = 0;

	/**
	 * Delegates to copy instead of super.clone, so no CloneNotSupportedException arises here and
	 * the result gets its own WalkNavi.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return this.copy();
	}

	public TrackList.WalkNavi getWalkNavi() {
		return walkNavi;
	}

	public void setWalkNavi(TrackList.WalkNavi walkNavi) {
		this.walkNavi = walkNavi;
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

	public void setSyncState(int sync_state) {
		this.syncState = sync_state;
	}

	@Override
	public String  toString()
	{
		return "WalkNaviModel [walkNavi=" + walkNavi + ", bduid=" + bduid + ", sync_state=" + syncState + "]";
	}

	/**
	 * Writes the start and end points as nested objects under "start_point" and "end_point", and
	 * every other field flat at the top level. Returns an empty string, not null, if any put
	 * raises JSONException.
	 */
	public String toJson() {
		JSONObject jsRecord = new JSONObject();
		String result = "";
		try {
			jsRecord.put("type", getWalkNavi().getType());
			jsRecord.put("ctime", getWalkNavi().getCtime());

			JSONObject stPoint = new JSONObject();
			stPoint.put("lng", getWalkNavi().getStartPoint().getLng());
			stPoint.put("lat", getWalkNavi().getStartPoint().getLat());
			stPoint.put("addr", getWalkNavi().getStartPoint().getAddr());
			jsRecord.put("start_point",stPoint);


			JSONObject edPoint = new JSONObject();
			edPoint.put("lng", getWalkNavi().getEndPoint().getLng());
			edPoint.put("lat", getWalkNavi().getEndPoint().getLat());
			edPoint.put("addr", getWalkNavi().getEndPoint().getAddr());
			jsRecord.put("end_point", edPoint);

			jsRecord.put("distance", getWalkNavi().getDistance());
			jsRecord.put("duration", getWalkNavi().getDuration());
			jsRecord.put("max_speed", getWalkNavi().getMaxSpeed());
			jsRecord.put("avg_speed", getWalkNavi().getAvgSpeed());
			jsRecord.put("calorie", getWalkNavi().getCalorie());
			jsRecord.put("title", getWalkNavi().getTitle());
			jsRecord.put("desc", getWalkNavi().getDesc());
			jsRecord.put("start_tags", getWalkNavi().getStartTags());
			jsRecord.put("end_tags", getWalkNavi().getEndTags());
			jsRecord.put("image_list", getWalkNavi().getImageList());
			jsRecord.put("guid", getWalkNavi().getGuid());

			// "sid" is written only when non-empty, so a record without a sid produces JSON with
			// no "sid" key at all.
			if (!TextUtils.isEmpty(getWalkNavi().getSid())) {
				jsRecord.put("sid", getWalkNavi().getSid());
			}
			jsRecord.put("detail", getWalkNavi().getDetail());
			jsRecord.put("modify_time", getWalkNavi().getModifyTime());
			jsRecord.put("calorie", getWalkNavi().getCalorie());

			result = jsRecord.toString();
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * Returns null for null or empty input, and also when parsing fails. A model built here has
	 * bduid 0 and syncState 0.
	 */
	public static WalkNaviModel fromJson(String json) {
		WalkNaviModel walkNaviModel = null;
		if(TextUtils.isEmpty(json))
			return walkNaviModel;

		walkNaviModel = new WalkNaviModel();
		try {
			// Throws JSONException for text that is not a JSON object, which the catch below turns
			// into a null result.
			JSONObject jsonObj = new JSONObject(json);
			TrackList.WalkNavi walk = new TrackList.WalkNavi();

			// ctime and modify_time are read as ints, so a missing key gives 0; the other scalar
			// fields use optString, so a missing key gives "".
			walk.setCtime(jsonObj.optInt("ctime"));
			walk.setType(jsonObj.optString("type"));

			TrackList.NaviPoint naviPoint = new TrackList.NaviPoint();
			// Unlike the other fields, getJSONObject throws when "start_point" (and later
			// "end_point") is missing, so JSON without both points yields null rather than a
			// partial model.
			JSONObject stPoint = jsonObj.getJSONObject("start_point");
			naviPoint.setLng(stPoint.optString("lng"));
			naviPoint.setLat(stPoint.optString("lat"));
			naviPoint.setAddr(stPoint.optString("addr"));
			walk.setStartPoint(naviPoint);


			TrackList.NaviPoint naviPoint1 = new TrackList.NaviPoint();
			JSONObject edPoint = jsonObj.getJSONObject("end_point");
			naviPoint1.setLng(edPoint.optString("lng"));
			naviPoint1.setLat(edPoint.optString("lat"));
			naviPoint1.setAddr(edPoint.optString("addr"));
			walk.setEndPoint(naviPoint1);

			walk.setDistance(jsonObj.optString("distance"));
			walk.setDuration(jsonObj.optString("duration"));
			walk.setMaxSpeed(jsonObj.optString("max_speed"));
			walk.setAvgSpeed(jsonObj.optString("avg_speed"));
			walk.setTitle(jsonObj.optString("title"));
			walk.setDesc(jsonObj.optString("desc"));
			walk.setStartTags(jsonObj.optString("start_tags"));
			walk.setEndTags(jsonObj.optString("end_tags"));
			walk.setImageList(jsonObj.optString("image_list"));
			walk.setGuid(jsonObj.optString("guid"));
			// A missing "sid" is stored as "", whereas toJson leaves the key out entirely.
			walk.setSid(jsonObj.optString("sid"));
			walk.setDetail(jsonObj.optString("detail"));
			walk.setModifyTime(jsonObj.optInt("modify_time"));
			walk.setCalorie(jsonObj.optString("calorie"));

			walkNaviModel.setWalkNavi(walk);
		} catch (JSONException e) {
			return null;
		}

		return walkNaviModel;
	}

	/**
	 * Builds a separate WalkNavi rather than sharing the original, so later setters on the copy
	 * leave the source unchanged. A field whose has-check is false stays unset on the copy instead
	 * of taking the source's value.
	 */
	public WalkNaviModel copy()
	{
		WalkNaviModel walkNaviModel = new WalkNaviModel();
		walkNaviModel.setBduid(getBduid());
		walkNaviModel.setSyncState(getSyncState());
		// A null WalkNavi is kept as null on the copy.
		if(getWalkNavi() == null)
		{
			walkNaviModel.setWalkNavi(null);
		}
		else
		{
			TrackList.WalkNavi oriWalknavi = getWalkNavi();
			TrackList.WalkNavi walknavi = new TrackList.WalkNavi();

			if(oriWalknavi.hasStartTags())
				walknavi.setStartTags(oriWalknavi.getStartTags());
			if(oriWalknavi.hasEndTags())
				walknavi.setEndTags(oriWalknavi.getEndTags());
			if(oriWalknavi.hasType())
				walknavi.setType(oriWalknavi.getType());
			if(oriWalknavi.hasSid())
				walknavi.setSid(oriWalknavi.getSid());
			if(oriWalknavi.hasGuid())
				walknavi.setGuid(oriWalknavi.getGuid());
			if(oriWalknavi.hasAvgSpeed())
				walknavi.setAvgSpeed(oriWalknavi.getAvgSpeed());
			if(oriWalknavi.hasCtime())
				walknavi.setCtime(oriWalknavi.getCtime());
			if(oriWalknavi.hasDesc())
				walknavi.setDesc(oriWalknavi.getDesc());
			if(oriWalknavi.hasDetail())
				walknavi.setDetail(oriWalknavi.getDetail());
			if(oriWalknavi.hasDistance())
				walknavi.setDistance(oriWalknavi.getDistance());
			if(oriWalknavi.hasDuration())
				walknavi.setDuration(oriWalknavi.getDuration());
			if(oriWalknavi.hasImageList())
				walknavi.setImageList(oriWalknavi.getImageList());
			if(oriWalknavi.hasMaxSpeed())
				walknavi.setMaxSpeed(oriWalknavi.getMaxSpeed());
			if(oriWalknavi.hasCalorie())
				walknavi.setCalorie(oriWalknavi.getCalorie());
			if(oriWalknavi.hasTitle())
				walknavi.setTitle(oriWalknavi.getTitle());
			if(oriWalknavi.hasModifyTime())
				walknavi.setModifyTime(oriWalknavi.getModifyTime());

			// The points are copied through copyNaviPoint, so the copy gets its own NaviPoint
			// objects and does not share them with the source.
			if(oriWalknavi.hasStartPoint())
			{
				TrackList.NaviPoint startPoint = copyNaviPoint(oriWalknavi.getStartPoint());
				walknavi.setStartPoint(startPoint);
			}
			if(oriWalknavi.hasEndPoint())
			{
				TrackList.NaviPoint endPoint = copyNaviPoint(oriWalknavi.getEndPoint());
				walknavi.setEndPoint(endPoint);
			}
			walkNaviModel.setWalkNavi(walknavi);
		}
		return walkNaviModel;
	}


	/**
	 * Returns null for a null point. Otherwise it copies lng, lat and addr only where the source
	 * reports them as present, so an absent field stays unset.
	 */
	public TrackList.NaviPoint copyNaviPoint(TrackList.NaviPoint oriPoint)
	{
		TrackList.NaviPoint point = null;
		if(oriPoint == null)
		{
			point = null;
		}
		else
		{
			point = new TrackList.NaviPoint();
			if(oriPoint.hasLng())
				point.setLng(oriPoint.getLng());
			if(oriPoint.hasLat())
				point.setLat(oriPoint.getLat());
			if(oriPoint.hasAddr())
				point.setAddr(oriPoint.getAddr());
		}
		return point;
	}
}
