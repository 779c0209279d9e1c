/*
 * Singleton for submitting POIs and their photos over one AsyncHttpClient with a 30-second
 * timeout. Both methods first pass the caller's fields through RequestParamsBuilder.build and then
 * post. uploadPicture sends a multipart entity with the file stream under "picData", and uploadPoi
 * sends plain form parameters. Responses go to the caller's PoiSubmitHandler.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import android.content.Context;

import com.baidu.baidumaps.ugc.usercenter.util.RequestParamsBuilder;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.SpecialMutipartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class PoiUploader {

    private static AsyncHttpClient client;

    private PoiUploader() {
        client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
    }

    public static PoiUploader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns true once the request has been handed to the client, and false if opening the file
     * or posting throws, for example because the file does not exist.
     */
    public boolean uploadPicture(Context context, HashMap<String, String> paramsMap, PoiSubmitHandler handler, File file) {
        HashMap<String, String> param = RequestParamsBuilder.build(paramsMap);
        SpecialMutipartEntity entity = new SpecialMutipartEntity(handler);

        //添加普通字段
        for (String s : param.keySet()) {
            // Each built field becomes its own text part, added before the file part.
            entity.addPart(s, param.get(s));
        }

        //添加文件字段
        boolean bn = false;
        try {
            entity.addSpecialPart("picData", new FileInputStream(file));
            client.post(context, "http://api.poi.example/openapi/v3/poi/uploadpicture", entity, null, handler);
            bn = true;
        } catch (Exception e) {
        }
        return bn;
    }

    public void uploadPoi(HashMap<String, String> paramsMap, PoiSubmitHandler handler) {
        HashMap<String, String> param = RequestParamsBuilder.build(paramsMap);
        RequestParams params = new RequestParams(param);
        // The client is shared with uploadPicture, so both kinds of upload use its timeout.
        client.post("http://api.poi.example/openapi/v3/poi/add", params, handler);
    }

    private static class InstanceHolder {
        final static PoiUploader instance = new PoiUploader();
    }

}
