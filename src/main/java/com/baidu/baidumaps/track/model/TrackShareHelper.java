/*
 * Uploads one record, plus its trace file where one exists, then opens the URL share dialog with
 * the link the server sends back. share collects request parameters by record type and hands them
 * to send. send posts through FootprintApi, and its handler parses a TrackShare message and calls
 * MistShareHelper.shareTrack. The activity field doubles as a busy flag: share does nothing while
 * it is set. Cancel, a data error, either response callback and reset each clear it. The progress
 * dialog stays up from share until it is cancelled or dismissed on one of these paths.
 */
package com.baidu.baidumaps.track.model;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.track.footprint.FootprintApi;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.TrackNaviModel;
import com.baidu.entity.pb.TrackList;
import com.baidu.entity.pb.TrackShare;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享助手
 */
public class TrackShareHelper {
    /**
     * Non-null while a share is in progress; it is also the context for toasts and the share
     * dialog.
     */
    private FragmentActivity activity;

    /**
     * Clears the busy flag so a later share can start; a response that arrives afterwards finds
     * the field null and shows nothing.
     */
    public void reset() {
        activity = null;
    }

    public void share(Object data, final FragmentActivity activity) {
        // A second call while one is pending is ignored, even if it comes from another activity.
        if (this.activity != null) return;

        this.activity = activity;
        // Cancelling only clears the field and does not stop the request; the response handler
        // then skips all UI.
        MProgressDialog.show(activity, "", "数据整理中", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                MToast.show(activity, "分享取消");
                TrackShareHelper.this.activity = null;
            }
        });

        boolean ok = true;
        HashMap<String, String> uparams = new HashMap<String, String>();
        // Every record type is posted with type=visit.
        uparams.put("type", "visit");
        HashMap<String, String> dataParams = new HashMap<String, String>();
        // Stays null for a location record. Every navi branch needs a file, or the share fails.
        File traceFile = null;
        // A location needs no trace file, so only an exception while reading fields or building
        // JSON makes it fail.
        if (data instanceof LocationModel) {
            try {
                LocationModel location = (LocationModel) data;
                TrackList.Location loc = location.getLocation();
                ok = true;

                dataParams.put("record_type", "loc");
                // guid is sent both as its own parameter and inside record_data.
                dataParams.put("guid", loc.getGuid());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("guid", loc.getGuid());
                jsonObject.put("ctime", loc.getCtime());
                jsonObject.put("lng", loc.getLng());
                jsonObject.put("lat", loc.getLat());
                jsonObject.put("city", loc.getCity());
                jsonObject.put("district", loc.getDistrict());
                jsonObject.put("street", loc.getStreet());
                jsonObject.put("street_num", loc.getStreetNum());
                jsonObject.put("business", loc.getBusiness());
                jsonObject.put("near_poi_name", loc.getNearPoiName());
                jsonObject.put("detail", loc.getDetail());
                // record_data is the JSON object as text, so it goes out as a plain string
                // parameter.
                dataParams.put("record_data", jsonObject.toString());
            } catch (Exception e) {
                ok = false;
            }
        } else if (data instanceof TrackNaviModel && ((TrackNaviModel) data).type == TrackNaviModel.NaviType.CAR) {
            try {
                // A null carSummary or model throws here, and the catch turns that into a data
                // error.
                CarNaviModel car = ((TrackNaviModel) data).carSummary.model;
                TrackList.CarNavi carNavi = car.getCarNavi();
                ok = true;

                dataParams.put("record_type", "car_navi");
                dataParams.put("guid", carNavi.getGuid());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("guid", carNavi.getGuid());
                jsonObject.put("ctime", carNavi.getCtime());
                // pointToJson throws on a null point, which the catch also reports as a data
                // error.
                jsonObject.put("start_point", pointToJson(carNavi.getStartPoint()));
                jsonObject.put("end_point", pointToJson(carNavi.getEndPoint()));
                jsonObject.put("distance", carNavi.getDistance());
                jsonObject.put("duration", carNavi.getDuration());
                jsonObject.put("max_speed", carNavi.getMaxSpeed());
                jsonObject.put("avg_speed", carNavi.getAvgSpeed());
                jsonObject.put("title", carNavi.getTitle());
                jsonObject.put("desc", carNavi.getDesc());
                dataParams.put("record_data", jsonObject.toString());

                // The trace file is looked up by guid; with no stored path the share fails before
                // any request is made.
                traceFile = findNaviFile(carNavi.getGuid());
                if (traceFile == null) ok = false;
            } catch (Exception e) {
                ok = false;
            }
        } else if (data instanceof TrackNaviModel && ((TrackNaviModel) data).type == TrackNaviModel.NaviType.WALK) {
            try {
                WalkNaviModel walk = ((TrackNaviModel) data).walkSummary.model;
                TrackList.WalkNavi walkNavi = walk.getWalkNavi();
                ok = true;

                dataParams.put("record_type", "walk_navi");
                dataParams.put("guid", walkNavi.getGuid());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("guid", walkNavi.getGuid());
                jsonObject.put("ctime", walkNavi.getCtime());
                jsonObject.put("start_point", pointToJson(walkNavi.getStartPoint()));
                jsonObject.put("end_point", pointToJson(walkNavi.getEndPoint()));
                jsonObject.put("distance", walkNavi.getDistance());
                jsonObject.put("duration", walkNavi.getDuration());
                jsonObject.put("max_speed", walkNavi.getMaxSpeed());
                jsonObject.put("avg_speed", walkNavi.getAvgSpeed());
                // Calorie is the only field the walk payload adds over the car and custom
                // payloads.
                jsonObject.put("calorie", walkNavi.getCalorie());
                jsonObject.put("title", walkNavi.getTitle());
                jsonObject.put("desc", walkNavi.getDesc());
                dataParams.put("record_data", jsonObject.toString());

                traceFile = findNaviFile(walkNavi.getGuid());
                if (traceFile == null) ok = false;
            } catch (Exception e) {
                ok = false;
            }
        } else if (data instanceof TrackNaviModel && ((TrackNaviModel) data).type == TrackNaviModel.NaviType.CUSTOM) {
            try {
                // The custom payload reads the record from getCustom but otherwise mirrors the car
                // fields.
                CustomTrackModel track = ((TrackNaviModel) data).customSummary.model;
                TrackList.Custom custom = track.getCustom();
                ok = true;

                dataParams.put("record_type", "custom");
                dataParams.put("guid", custom.getGuid());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("guid", custom.getGuid());
                jsonObject.put("ctime", custom.getCtime());
                jsonObject.put("start_point", pointToJson(custom.getStartPoint()));
                jsonObject.put("end_point", pointToJson(custom.getEndPoint()));
                jsonObject.put("distance", custom.getDistance());
                jsonObject.put("duration", custom.getDuration());
                jsonObject.put("max_speed", custom.getMaxSpeed());
                jsonObject.put("avg_speed", custom.getAvgSpeed());
                jsonObject.put("title", custom.getTitle());
                jsonObject.put("desc", custom.getDesc());
                dataParams.put("record_data", jsonObject.toString());

                traceFile = findNaviFile(custom.getGuid());
                if (traceFile == null) ok = false;
            } catch (Exception e) {
                ok = false;
            }
        } else {
            // For unsupported data, the progress dialog just shown is closed and the field
            // cleared, so a later share can run.
            MProgressDialog.dismiss();
            MToast.show(this.activity, "数据错误，分享失败");
            this.activity = null;
            return;
        }

        if (ok) {
            // Only on this path does the field stay set; send's handlers clear it later.
            send(uparams, dataParams, traceFile, data);
        } else {
            MProgressDialog.dismiss();
            MToast.show(this.activity, "数据错误，分享失败");
            this.activity = null;
        }
    }

    private File findNaviFile(String guid) {
        // A null or empty path maps to null; whether the file exists is not checked here.
        String file = TrackFileStore.findTrackFilePath(guid);
        if (!TextUtils.isEmpty(file)) return new File(file);
        return null;
    }

    /**
     * Copies only longitude, latitude and address.
     */
    private JSONObject pointToJson(TrackList.NaviPoint point) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("lng", point.getLng());
        obj.put("lat", point.getLat());
        obj.put("addr", point.getAddr());

        return obj;
    }

    private void send(HashMap<String, String> uparams,
                      HashMap<String, String> params,
                      File traceFile,
                      final Object data) {
        // The handler runs after share has returned, so it checks the field first in case a cancel
        // or reset cleared it meanwhile.
        FootprintApi.getInstance().sendPost(1, uparams, params, traceFile,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (TrackShareHelper.this.activity != null) {
                            MProgressDialog.dismiss();

                            TrackShare share = null;
                            String url = null;
                            try {
                                // The reply is read as a list of protobuf messages, and TrackShare
                                // is taken from index 1. Fewer than two messages, a different type
                                // (the ClassCastException is caught) or a missing URL all end with
                                // url empty.
                                List<MessageMicro> messages =
                                        ProtobufUtils.getMessageLiteList(responseBody, "com.baidu.entity.pb");
                                if (messages != null && messages.size() > 1) {
                                    share = (TrackShare) messages.get(1);
                                }

                                if (share != null) {
                                    url = share.getUrl();
                                }
                            } catch (Exception e) {
                            }

                            // An empty url is reported as a network error.
                            if (TextUtils.isEmpty(url)) {
                                MToast.show(TrackShareHelper.this.activity, "网络错误，分享失败");
                                MProgressDialog.dismiss();
                            } else {
                                // shareTrack rebuilds the text from the same data and shows the
                                // dialog; it returns false only when the data can't be read.
                                boolean ok =
                                        MistShareHelper.shareTrack((Context) TrackShareHelper.this.activity, url, data);
                                if (!ok) {
                                    MToast.show(TrackShareHelper.this.activity, "数据错误，分享失败");
                                    MProgressDialog.dismiss();
                                }
                            }
                            // Cleared whichever branch ran, so the next share can start.
                            TrackShareHelper.this.activity = null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The toast and dismiss only happen while the share is still active, but
                        // the field is cleared in every case.
                        if (TrackShareHelper.this.activity != null) {
                            MToast.show(TrackShareHelper.this.activity, "数据错误，分享失败");
                            MProgressDialog.dismiss();
                        }
                        TrackShareHelper.this.activity = null;
                    }
                });
    }
}
