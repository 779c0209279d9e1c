package com.baidu.components.uploadpic.request.action;

/**
 * An event of the user's, such as a failed upload, for the service's statistics.
 */
public class UserHabitAction extends BaseAction {

    public UserHabitAction() {
        super(ApiPaths.USER_HABIT[0]);
    }

    public void setUid(String uid) { put("uid", uid); }

    public void setSource(String source) { put("source", source); }

    public void setCategory(String category) { put("category", category); }

    public void setPoiId(String poiId) { put("poi_id", poiId); }

    public void setErrorNo(String errorNo) { put("error_no", errorNo); }

    public void setApiName(String apiName) { put("api_name", apiName); }

    public void setEventName(String eventName) { put("event_name", eventName); }
}
