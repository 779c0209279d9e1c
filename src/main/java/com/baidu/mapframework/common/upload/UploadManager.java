/*
 * Builds a picture-upload action from device and account identity plus caller-supplied
 * UploadParams, dispatches it through RequestDispatcher, and translates the completion into this
 * package's UploadListener. The listener hears onSuccess when the returned model's error number is
 * zero and onFailure with that number otherwise.
 */
package com.baidu.mapframework.common.upload;

import com.baidu.components.uploadpic.action.ActionStatus;
import com.baidu.components.uploadpic.action.RequestDispatcher;
import com.baidu.components.uploadpic.action.impl.UploadPicAction;
import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.request.RequestAdapter;

public class UploadManager {

    private UploadManager() {}

    public static UploadManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {

        final static UploadManager INSTANCE = new UploadManager();
    }

    /**
     * params must be non-null because each of its fields is read directly; listener is final
     * because the anonymous completion callback calls it later.
     */
    public void upload(UploadParams params, final UploadListener listener) {

        UploadPicAction action = new UploadPicAction();

        action.setCuid(SysOSAPIv2.getInstance().getCuid());
        action.setBduss(UserAccount.getInstance().getBduss());
        action.setUid(UserAccount.getInstance().getUid());
        action.setPhoneType(SysOSAPIv2.getInstance().getPhoneType());
        action.setOs("android");
        action.setOsVersion(SysOSAPIv2.getInstance().getOSVersion());
        action.setProduct("map");
        action.setVersionName(SysOSAPIv2.getInstance().getVersionName());

        // 设置参数
        action.setName(params.name);
        action.setDesc(params.desc);
        action.setType(params.type);

        action.setTag(params.tag);
        action.setExtra(params.extra);
        action.setFlag(params.flag);
        action.setAddress(params.address);
        action.setLatitude(params.latitude);
        action.setLongitude(params.longitude);

        action.setListener(new com.baidu.components.uploadpic.action.UploadListener() {

            @Override
            public void onComplete(BaseModel baseModel, ActionStatus type, RequestAdapter action) {
                // A completion for any other request type is ignored and leaves listener uncalled.
                if (action instanceof UploadPicAction) {
                    // Error number 0 means success; any other value is passed to onFailure
                    // unchanged.
                    int code = baseModel.getErrorNo();
                    if (code == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(code);
                    }
                }
            }
        });
        RequestDispatcher.dispatch(action);
    }

    /**
     * Caller-filled fields that are copied one by one onto the upload action; the coordinates are
     * floats.
     */
    public static class UploadParams {

        public String name;
        public String desc;

        public int type;
        public String tag;
        public String extra;
        public int flag;

        public String address;

        public float latitude;
        public float longitude;
    }

}
