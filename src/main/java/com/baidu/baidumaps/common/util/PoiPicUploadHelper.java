package com.baidu.baidumaps.common.util;

import android.os.Bundle;

import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * Opens the picture upload of a place: its uid as the shop, the place type, and the mode of the
 * page (0 choose a photo, 1 upload), with the user and the device.
 */
public class PoiPicUploadHelper {
    public static void openPicUpload(String uid, String placeType, int mode) {
        Bundle args = new Bundle();
        args.putString("shop_id", uid);
        args.putString("place_type", placeType);
        args.putInt("choosephoto_or_uploadpic", mode);
        args.putString("bduss", UserAccount.getInstance().getBduss());
        args.putString("bduid", UserAccount.getInstance().getUid());
        args.putString("cuid", SysOSAPIv2.getInstance().getCuid());
        args.putString("sys_device_name", SysOSAPIv2.getInstance().getPhoneType());
        args.putString("sys_device_system", "android");
        args.putString("sys_device_version", SysOSAPIv2.getInstance().getOSVersion());
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                UploadPicFragment.class.getName(), args);
    }
}
