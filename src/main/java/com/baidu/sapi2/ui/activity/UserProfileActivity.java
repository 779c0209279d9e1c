/*
 * Shows the signed-in user's name and circular portrait, lets the user fill in a missing username
 * or pick a new portrait, and uploads the picked image. The picked Bitmap is scaled to 160x160 and
 * JPEG-compressed on a background task, then sent with the session tokens through setPortrait. The
 * shared callBack reports the result and, on success, starts a user-center refresh whose answer
 * returns as a UserCenterInfoEvent on the EventBus. The activity is registered with the bus from
 * onCreate to onDestroy, and the progress dialog field is shared by the upload task, the callback
 * and onStop.
 */
package com.baidu.sapi2.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.ugc.usercenter.controller.IntegralManager;
import com.baidu.baidumaps.ugc.usercenter.net.response.UserCenterInfo;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterImageView;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.account.UserCenterInfoEvent;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.SapiUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

public class UserProfileActivity extends TitleActivity {

    /**
     * Request codes that tell the two onActivityResult branches apart: 1001 for the image picker,
     * 1002 for the username form.
     */
    private static final int REQUEST_PICK_IMAGE = 1001;
    public static final int UPLOAD_IMAGE_WIDTH = 160;
    public static final int UPLOAD_IMAGE_HEIGHT = 160;
    /**
     * Byte limit that compressBitmap tries to get the JPEG under by lowering its quality.
     */
    private static final int UPLOAD_IMAGE_MAX_SIZE = 104857;

    private TextView usernameText;
    private UserCenterImageView portraitImage;
    private static final int REQUEST_FILL_USERNAME = 1002;
    /**
     * Created by the upload task's onPreExecute and closed through dismissDialog by that task, the
     * upload callback and onStop; it stays null until the first upload.
     */
    private ProgressDialog progressDialog;

    private IntegralManager mUserCenterController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the UserCenterInfoEvent that follows a portrait upload reach
        // onEventMainThread; onDestroy removes it.
        EventBus.getDefault().register(this);
        UserAccount.getInstance().init();
        setContentView(R.layout.layout_sapi_user_profile);
        mUserCenterController = IntegralManager.getInstance();
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Only the left button, which closes the screen, is shown; the right one keeps its space
        // but stays hidden.
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_user_profile_title_label);
        View portraitLi = findViewById(R.id.user_profile_portrait_li);
        View usernameLi = findViewById(R.id.user_profile_username_li);
        portraitLi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(UserProfileActivity.this, ImagePickerActivity.class);
                startActivityForResult(i, REQUEST_PICK_IMAGE);
            }

        });
        usernameLi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The form opens only when a session exists and its username is empty; a session
                // that already has a name, or no session at all, gets the toast instead.
                if (SapiAccountManager.getInstance().getSession() != null && TextUtils.isEmpty(SapiAccountManager.getInstance().getSession().username)) {
                    Intent i = new Intent(UserProfileActivity.this, FillUnameActivity.class);
                    UserProfileActivity.this.startActivityForResult(i, REQUEST_FILL_USERNAME);
                } else {
                    Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_username_filled, Toast.LENGTH_SHORT).show();
                }
            }

        });

        usernameText = (TextView) findViewById(R.id.sapi_username);
        portraitImage = (UserCenterImageView) findViewById(R.id.sapi_portrait);
        portraitImage.setCircleEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redone on each resume so that coming back from the username form or the picker shows the
        // current session name, with a fill prompt when the name is empty or there is no session.
        String username = "";
        if (SapiAccountManager.getInstance().getSession() != null) {
            username = SapiAccountManager.getInstance().getSession().username;
        }
        if (!TextUtils.isEmpty(username)) {
            usernameText.setText(username);
        } else {
            usernameText.setText(R.string.sapi_user_profile_click_to_fill_username);
        }
        portraitImage.setImageUrl(mUserCenterController.getModel().getImageUrl());
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void dismissDialog() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shared by every setPortrait upload; each of the three outcomes closes the progress dialog
     * and shows a toast.
     */
    private SapiCallBack<SapiResponse> callBack = new SapiCallBack<SapiResponse>() {

        @Override
        public void onSuccess(SapiResponse response) {
            Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_upload_success, Toast.LENGTH_SHORT).show();
            dismissDialog();
            // The user-center refresh is queued on the portrait view with a 1000 ms delay, so it
            // runs on the main thread after the success toast.
            portraitImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserCenterInfo();
                }
            }, 1000);

        }

        @Override
        public void onNetworkFailed() {
            dismissDialog();
            Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_upload_no_network, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSystemError(int errorCode) {
            dismissDialog();
            // Known codes get their own text and others keep the default; the code is always
            // appended after a colon, so 1605001 shows the format-error text followed by ：1605001.
            String msg = "未知错误";
            switch (errorCode) {
                case 160103:
                    msg = "用户登录状态失效，请重新登录";
                    break;
                case 1605001:
                    msg = "上传头像格式错误";
                    break;
                case 1605002:
                    msg = "系统错误";
                    break;
            }
            msg += "：" + errorCode;
            Toast.makeText(UserProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image is used only with RESULT_OK and non-null extras; in any other case no
        // task runs and no dialog appears.
        if (requestCode == REQUEST_PICK_IMAGE && data != null) {
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {

                    @Override
                    protected void onPreExecute() {
                        if (!isFinishing()) {
                            progressDialog = ProgressDialog.show(UserProfileActivity.this, null, getString(R.string.sapi_user_profile_uploading), true);
                        }
                    }

                    @Override
                    protected byte[] doInBackground(Void... params) {
                        Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
                        byte[] imageData = null;
                        if (bitmap != null) {
                            bitmap = scaleBitmap(bitmap);
                            imageData = compressBitmap(bitmap);
                        }
                        return imageData;
                    }

                    @Override
                    protected void onPostExecute(final byte[] imageData) {
                        dismissDialog();
                        // Null bytes or a logged-out session both end in the failed-pick toast;
                        // otherwise the session's bduss, ptoken and stoken go with the image to
                        // setPortrait, whose answer arrives in callBack.
                        if (imageData != null && SapiAccountManager.getInstance().isLogin()) {
                            SapiAccount session = SapiAccountManager.getInstance().getSession();
                            SapiAccountManager.getInstance().getAccountService().setPortrait(callBack, session.bduss, session.ptoken, session.stoken,
                                    imageData, null);
                        } else {
                            Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_failed_pick_portrait, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                task.execute();
            }
        }
        if (requestCode == REQUEST_FILL_USERNAME) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, getString(R.string.sapi_user_profile_fill_username_success) + SapiAccountManager.getInstance().getSession().displayname, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        // Forces exactly 160x160 with filtering, whatever the source aspect ratio; the source is
        // recycled only when a new bitmap came back, since the same object can be returned.
        Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, UPLOAD_IMAGE_WIDTH, UPLOAD_IMAGE_HEIGHT, true);
        if (dstBitmap != bitmap)
            recycleBitmap(bitmap);
        return dstBitmap;
    }

    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        // halve the JPEG quality until the data fits the upload size limit
        while (outputStream.toByteArray().length > UPLOAD_IMAGE_MAX_SIZE && quality > 0) {
            // Integer halving gives qualities 100, 50, 25, 12, 6, 3, 1, 0; the loop stops once the
            // data is within 104857 bytes or after the pass at 0, and that last output is returned
            // even if still larger.
            quality = quality / 2;
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        // The scaled bitmap is recycled here, so it must not be used after this call.
        recycleBitmap(bitmap);
        return outputStream.toByteArray();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * Without an active network it only shows a toast; otherwise the answer comes back later as a
     * UserCenterInfoEvent.
     */
    private void getUserCenterInfo() {
        if (!SapiUtils.hasActiveNetwork(this)) {
            Toast.makeText(this, R.string.sapi_user_profile_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        UserAccount.getInstance().requestUserCenterInfo();
    }

    private void onEventMainThread(UserCenterInfoEvent userCenterInfoEvent) {
        if (userCenterInfoEvent.failed) {
            Toast.makeText(this, R.string.sapi_user_profile_no_network, Toast.LENGTH_SHORT).show();
        } else {
            fillUserCenterData(userCenterInfoEvent.userCenterInfo);
        }
    }

    /**
     * 填充用户中心信息
     *
     * @param userCenterBeanInfo 用户中心信息
     */
    private void fillUserCenterData(UserCenterInfo userCenterBeanInfo) {
        // A null info or a non-zero errorNo falls back to the session display name and clears the
        // portrait URL.
        if (userCenterBeanInfo == null || userCenterBeanInfo.errorNo != 0) {
            usernameText.setText(SapiAccountManager.getInstance().getSession("displayname", ""));
            portraitImage.setImageUrl("");
        } else {
            // With a username set the response nickname is shown, otherwise the fill prompt;
            // updateImage receives both the cached model URL and the new head image URL.
            if (TextUtils.isEmpty(SapiAccountManager.getInstance().getSession().username)) {
                usernameText.setText(R.string.sapi_user_profile_click_to_fill_username);
            } else {
                usernameText.setText(userCenterBeanInfo.userInfo.nickName);
            }
            portraitImage.updateImage(mUserCenterController.getModel().getImageUrl(), userCenterBeanInfo.userInfo.headImageUrl);
        }
        MProgressDialog.dismiss();
    }

}
