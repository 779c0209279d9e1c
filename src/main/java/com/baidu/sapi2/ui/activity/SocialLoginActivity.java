/*
 * Hosts a SapiWebView that runs a social-platform login for the SocialType passed in the launching
 * intent, and reports the outcome to the caller through setResult before closing. onCreate
 * initialises the account singleton, inflates the web view layout and reads the type, then
 * setupViews wires the view's back, finish and authorization callbacks before the login page is
 * loaded.
 */
package com.baidu.sapi2.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;
import com.baidu.sapi2.utils.enums.SocialType;

public class SocialLoginActivity extends BaseGPSOffTask {

    /**
     * Read from the EXTRA_SOCIAL_TYPE extra in onCreate and handed to loadSocialLogin once every
     * callback is registered.
     */
    private SocialType socialType;

    public static final String EXTRA_SOCIAL_TYPE = "social_type";

    /**
     * Result extras filled only on failure, carrying the int error number and the message given to
     * onFailed.
     */
    public static final String EXTRA_RESULT_CODE = "result_code";

    public static final String EXTRA_RESULT_MSG = "result_msg";

    /**
     * 授权成功
     */
    public static final int RESULT_AUTH_SUCCESS = 1001;

    /**
     * 授权失败
     */
    public static final int RESULT_AUTH_FAILURE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAccount.getInstance().init();
        setContentView(R.layout.layout_sapi_webview);
        socialType = (SocialType) getIntent().getSerializableExtra(EXTRA_SOCIAL_TYPE);
        if (socialType == null) {
            finish();
        }
        setupViews();
    }

    protected void setupViews() {
        final SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        // Back first walks the web view's own history and closes the activity only when there is
        // nothing left to go back to.
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {

            @Override
            public void onBack() {
                if (sapiWebView.canGoBack()) {
                    sapiWebView.goBack();
                } else {
                    finish();
                }
            }

        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                finish();
            }

        });
        // Success returns RESULT_AUTH_SUCCESS with no data intent; failure returns
        // RESULT_AUTH_FAILURE with the error number and message as extras, and both then close the
        // screen.
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {

            @Override
            public void onSuccess() {
                setResult(RESULT_AUTH_SUCCESS);
                finish();
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                Intent i = new Intent();
                i.putExtra(EXTRA_RESULT_CODE, errorNo);
                i.putExtra(EXTRA_RESULT_MSG, errorMsg);
                setResult(RESULT_AUTH_FAILURE, i);
                finish();
            }

        });
        // Loaded last so that every callback is in place before the page can report anything.
        sapiWebView.loadSocialLogin(socialType);
    }

}
