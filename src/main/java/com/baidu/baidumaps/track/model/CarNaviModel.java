/*
 * Keeps one car trip as a TrackList.CarNavi record plus an owner id and a sync state. toJsonString
 * and fromJsonString turn the record into flat JSON and back, with the start and end points as
 * nested objects built by pointToJson and pointFromJson. copy builds a new model with its own
 * record and points, and clone delegates to it.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import com.baidu.entity.pb.TrackList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one TrackList.CarNavi record with an owner id and a sync state, as WalkNaviModel does for
 * walks. bduid and syncState are kept outside the JSON form.
 */
public class CarNaviModel {

	/**
	 * Starts as an empty record; setCarNavi may replace it with null, and copy carries that null
	 * over.
	 */
	TrackList.CarNavi carNavi = new TrackList.CarNavi();
	long bduid = 0;
	int syncState = 0;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Calls copy rather than Object.clone, which would throw here because the class does not
		// implement Cloneable.
		return this.copy();
	}

	public TrackList.CarNavi getCarNavi() {
		return carNavi;
	}

	public void setCarNavi(TrackList.CarNavi carNavi) {
		this.carNavi = carNavi;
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
	public String toString() {
		return "CarNaviModel [carNavi=" + carNavi + ", bduid=" + bduid + ", sync_state=" + syncState + "]";
	}

	/**
	 * Serializes only the carNavi record; returns "" on a JSON error.
	 */
	public String toJsonString() {
		JSONObject jsRecord = new JSONObject();
		String result = "";
		try {
			TrackList.CarNavi car = getCarNavi();
			jsRecord.put("type", car.getType());
			jsRecord.put("ctime", car.getCtime());
			jsRecord.put("start_point", pointToJson(car.getStartPoint()));
			jsRecord.put("end_point", pointToJson(car.getEndPoint()));
			jsRecord.put("distance", car.getDistance());
			jsRecord.put("duration", car.getDuration());
			jsRecord.put("max_speed", car.getMaxSpeed());
			jsRecord.put("avg_speed", car.getAvgSpeed());
			jsRecord.put("title", car.getTitle());
			jsRecord.put("desc", car.getDesc());
			jsRecord.put("start_tags", car.getStartTags());
			jsRecord.put("end_tags", car.getEndTags());
			jsRecord.put("image_list", car.getImageList());
			jsRecord.put("guid", car.getGuid());
			// The sid key is left out when sid is null or empty; fromJsonString then reads a
			// missing sid back as "".
			if (!TextUtils.isEmpty(car.getSid())) {
				jsRecord.put("sid", car.getSid());
			}
			jsRecord.put("detail", car.getDetail());
			jsRecord.put("modify_time", car.getModifyTime());
			result = jsRecord.toString();
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * The lng, lat and addr values are written as the getters return them; pointFromJson reads all
	 * three back as strings.
	 */
	private static JSONObject pointToJson(TrackList.NaviPoint point) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("lng", point.getLng());
		obj.put("lat", point.getLat());
		obj.put("addr", point.getAddr());
		return obj;
	}

	private static TrackList.NaviPoint pointFromJson(JSONObject obj) {
		TrackList.NaviPoint point = new TrackList.NaviPoint();
		point.setLng(obj.optString("lng"));
		point.setLat(obj.optString("lat"));
		point.setAddr(obj.optString("addr"));
		return point;
	}

	/**
	 * Null for an empty or malformed string, or one without start_point and end_point objects.
	 */
	public static CarNaviModel fromJsonString(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		CarNaviModel carNaviModel = new CarNaviModel();
		try {
			JSONObject jsonObj = new JSONObject(json);
			TrackList.CarNavi car = new TrackList.CarNavi();
			// Missing fields fall back to the opt defaults, 0 or "". For example
			// {"start_point":{},"end_point":{}} gives ctime 0, every string "" and two points with
			// empty lng, lat and addr.
			car.setCtime(jsonObj.optInt("ctime"));
			car.setType(jsonObj.optString("type"));
			// getJSONObject throws when the key is missing or is not an object, and the catch
			// turns that into null.
			car.setStartPoint(pointFromJson(jsonObj.getJSONObject("start_point")));
			car.setEndPoint(pointFromJson(jsonObj.getJSONObject("end_point")));
			car.setDistance(jsonObj.optString("distance"));
			car.setDuration(jsonObj.optString("duration"));
			car.setMaxSpeed(jsonObj.optString("max_speed"));
			car.setAvgSpeed(jsonObj.optString("avg_speed"));
			car.setTitle(jsonObj.optString("title"));
			car.setDesc(jsonObj.optString("desc"));
			car.setStartTags(jsonObj.optString("start_tags"));
			car.setEndTags(jsonObj.optString("end_tags"));
			car.setImageList(jsonObj.optString("image_list"));
			car.setGuid(jsonObj.optString("guid"));
			car.setSid(jsonObj.optString("sid"));
			car.setDetail(jsonObj.optString("detail"));
			car.setModifyTime(jsonObj.optInt("modify_time"));
			carNaviModel.setCarNavi(car);
		} catch (JSONException e) {
			return null;
		}
		return carNaviModel;
	}

	/**
	 * Copies bduid and syncState and rebuilds carNavi from its set fields; a null carNavi stays
	 * null.
	 */
	public CarNaviModel copy() {
		CarNaviModel carNaviModel = new CarNaviModel();
		carNaviModel.setBduid(getBduid());
		carNaviModel.setSyncState(getSyncState());
		TrackList.CarNavi src = getCarNavi();
		if (src == null) {
			carNaviModel.setCarNavi(null);
			return carNaviModel;
		}
		TrackList.CarNavi dst = new TrackList.CarNavi();
		// Only fields the source has set are copied, so an unset field stays unset in the copy.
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
		if (src.hasModifyTime()) dst.setModifyTime(src.getModifyTime());
		// Each point is rebuilt through copyNaviPoint, so the copy shares no NaviPoint object with
		// the source.
		if (src.hasStartPoint()) dst.setStartPoint(copyNaviPoint(src.getStartPoint()));
		if (src.hasEndPoint()) dst.setEndPoint(copyNaviPoint(src.getEndPoint()));
		carNaviModel.setCarNavi(dst);
		return carNaviModel;
	}

	/**
	 * Null in gives null out. Only lng, lat and addr that are set are copied.
	 */
	public TrackList.NaviPoint copyNaviPoint(TrackList.NaviPoint oriPoint) {
		if (oriPoint == null)
			return null;
		TrackList.NaviPoint point = new TrackList.NaviPoint();
		if (oriPoint.hasLng()) point.setLng(oriPoint.getLng());
		if (oriPoint.hasLat()) point.setLat(oriPoint.getLat());
		if (oriPoint.hasAddr()) point.setAddr(oriPoint.getAddr());
		return point;
	}
}
