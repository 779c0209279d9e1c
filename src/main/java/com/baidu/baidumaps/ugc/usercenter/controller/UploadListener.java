/*
 * Callback pair that receives an UploadResult when an upload succeeds or fails.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import com.baidu.baidumaps.ugc.usercenter.model.upload.UploadResult;

public interface UploadListener {

    public void onSuccess(UploadResult data);

    public void onFailure(UploadResult data);

}
