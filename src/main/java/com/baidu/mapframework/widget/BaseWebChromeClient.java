/*
 * Bridges a BaseWebView page to native features. JS prompts whose message starts with one of two
 * prefixes drive a two-step dynamic-password login through UserAccount, and results go back to the
 * page by loading a "javascript:" URL that calls the callback name the page supplied. Alerts
 * become toasts. Image file inputs open a three-row chooser dialog that starts the camera or
 * gallery through the parent activity. The ValueCallback from openFileChooser is held in
 * uploadMessage until the host activity's onActivityResult, keyed by the two request codes here,
 * delivers a Uri, or until the chooser's cancel paths answer null.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.ui.util.BMSapiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseWebChromeClient extends WebChromeClient {

    /**
     * 外部调用上传图片控件的时候，根据此标识符判断 onActivityResult 中的返回值给 BaseWebChromeClient 设置的
     * ValueCallback 赋值
     */
    public static final int FILECHOOSER_RESULTCODE = 111;
    /**
     * Request code for the camera intent. The photo is written to the Uri kept in savedPhotoUri,
     * which openCamera passes as EXTRA_OUTPUT, so the host reads it through getSavedPhotoUri().
     */
    public static final int CAPTRUER_RESULTCODE = 112;


    		    /**
    		     * The prompt message only selects the login step. The arguments arrive
    		     * pipe-separated in the prompt's defaultValue.
    		     */
    		    private static final String MOBILE_PREFIX = "wappass_login.mobile";
        private static final String CODE_PREFIX = "wappass_login.code";

    /**
     * Filled on the first showCommentDialog and then kept. Index-aligned with itemIcons, where the
     * cancel row gets 0 instead of a drawable.
     */
    private List<String> itemTexts = null;

    private List<Integer> itemIcons = null;

    /**
     * Target file Uri of the most recent camera capture. It is set in openCamera before the intent
     * starts.
     */
    private Uri savedPhotoUri = null;

    private BaseWebView webView;

    public BaseWebChromeClient(BaseWebView webView) {
        super();
        this.webView = webView;
    }

    public Uri getSavedPhotoUri() {
        return savedPhotoUri;
    }

    public void setSavedPhotoUri(Uri savedPhotoUri) {
        this.savedPhotoUri = savedPhotoUri;
    }
	
/**
 * Starts the camera and gallery intents and receives their results. While it is null, an image
 * request is answered with null at once.
 */
private Activity parentActivity;

    ListView listView;

    /**
     * Pending file-input callback. Every path in this class that answers it with null also clears
     * it.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Built once and reused on later openings, with the context taken from the task manager.
     */
    private BMAlertDialog chooserDialog;

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // Only prompts with a known prefix are consumed: the result is cancelled and true
        // returned, so WebView shows no prompt dialog. Other messages return false and get default
        // handling. Example: prefix CODE_PREFIX with defaultValue "m|1234|onLogin" goes to
        // handleCodeLogin.
        boolean handled = false;

        if (message.startsWith(MOBILE_PREFIX)) {
            result.cancel();
            handled = handleMobileLogin(defaultValue);
        } else if (message.startsWith(CODE_PREFIX)) {
            result.cancel();
            handled = handleCodeLogin(defaultValue);
        }
        return handled;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirms immediately so the page's alert() returns without waiting. An empty message is
        // confirmed without a toast.
        Context context = AppContext.getContext();
        if (context != null && !TextUtils.isEmpty(message)) {
            com.baidu.mapframework.widget.MToast.show(context, message);
        }
        result.confirm();
        return true;
    }

    /**
     * 其他 Activity类实现:
     * <ul>
     * <li>实现父 Activity 中的 onActivityResult()接口， 并在此接口中判断 requestCode 值
     * 获取图片信息，如:
     *
     * <pre>
     * public void onActivityResult(int requestCode, int resultCode, Intent data) {
     *     super.onActivityResult(requestCode, resultCode, data);
     *
     *     if (resultCode == Activity.RESULT_OK) {
     *         if (requestCode == BaseWebChromeClient.FILECHOOSER_RESULTCODE) {
     *             ValueCallback<Uri> callback = webChromeClient.getUploadMessage();
     *             callback.onReceiveValue(data.getData());
     *             // 用完后置空.
     *             webChromeClient.setUploadMessage(null);
     *         }
     *     }
     * }
     * </pre>
     */

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    /**
     * A request with no accept type is treated as an image request.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "image/*");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback,
                                String acceptType) {
        uploadMessage = valueCallback;
        if (parentActivity != null && acceptType != null
                && acceptType.equals("image/*")) {
            showCommentDialog();
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback,
                                String acceptType, String capture) {
        // The capture hint is ignored; the outcome depends only on the accept type.
        this.openFileChooser(valueCallback, acceptType);
    }

    private boolean handleMobileLogin(String message) {
        // Expects "mobile|callback"; the pipe is escaped because split takes a regex. Any other
        // part count starts no request and never calls the page, yet true is still returned.
        // Example: "m|onSent" requests a code for "m" and later loads
        // "javascript:onSent(<errorCode>)".
        String[] parts = message.split("\\|");
        if (parts.length == 2) {
            final String mobile = parts[0];
            final String callback = parts[1];
            UserAccount.getInstance().requestDynamicPwd(new SapiCallBack<SapiResponse>() {
                @Override
                public void onSuccess(SapiResponse sapiResponse) {
                    callbackWithError(callback, sapiResponse.errorCode);
                }

                @Override
                public void onNetworkFailed() {
                    // A network failure reaches the page as error code -1.
                    callbackWithError(callback, -1);
                }

                @Override
                public void onSystemError(int errorCode) {
                    callbackWithError(callback, errorCode);
                }
            }, mobile);
        }
        return true;
    }

    private boolean handleCodeLogin(String message) {
        // Expects "mobile|passCode|callback". On success the page gets the bduss string. On
        // network or system failure it gets an empty string, so the page must read '' as a failed
        // login.
        String[] parts = message.split("\\|");
        if (parts.length == 3) {
            final String mobile = parts[0];
            final String passCode = parts[1];
            final String callback = parts[2];
            UserAccount.getInstance().loginWithDynamicPwd(new SapiCallBack<SapiAccountResponse>() {
                @Override
                public void onSuccess(SapiAccountResponse sapiAccountResponse) {
                    callbackWithBduss(callback, sapiAccountResponse.bduss);
                    // Account info is refreshed only after a successful login.
                    BMSapiUtil.updateAccountInfoWhenLoginSuccess();
                }

                @Override
                public void onNetworkFailed() {
                    callbackWithBduss(callback, "");
                }

                @Override
                public void onSystemError(int errorCode) {
                    callbackWithBduss(callback, "");
                }
            }, mobile, passCode);
        }
        return true;
    }

    private void callbackWithError(String method, int errorCode) {
        // Example: method "onSent" with code -1 loads "javascript:onSent(-1)". The call goes
        // through BaseWebView.loadUrl, so cookies and user agent are synced first.
        webView.loadUrl("javascript:" + method + "(" + errorCode + ")");
    }

    private void callbackWithBduss(String method, String bduss) {
        // The value is wrapped in single quotes, e.g. "javascript:onLogin('')" after a failure.
        webView.loadUrl("javascript:" + method + "('" + bduss + "')");
    }

    public void showCommentDialog() {
        // Positions 0, 1 and 2 map to camera, gallery and cancel in the click switch below, so the
        // order of both lists must match it.
        if (itemIcons == null) {
            itemIcons = new ArrayList<>();
            itemIcons.add(R.drawable.icon_poidetail_bar_photo);
            itemIcons.add(R.drawable.icon_poidetail_bar_album);
            itemIcons.add(0);
        }
        if (itemTexts == null) {
            itemTexts = new ArrayList<>();
            itemTexts.add("拍照");
            itemTexts.add("从相册上传");
            itemTexts.add("取消");
        }

        if (listView == null) {
            listView = new ListView(parentActivity);
        }

        // A fresh adapter is made on every show, while the ListView itself is reused.
        ItemAdapter<String> itemAdapter = new ItemAdapter(parentActivity, itemTexts);
        listView.setAdapter(itemAdapter);
        listView.setSelector(R.drawable.transparent);

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    android.widget.AdapterView<?> adapterView, View view,
                    int position, long arg3) {
                // dismiss() does not fire the OnCancelListener, so uploadMessage stays pending for
                // the camera or gallery result.
                dismissChooserDialog();
                switch (position) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                    // The cancel row answers null to release the page's file input, then falls
                    // through to default, which only breaks.
                    case 2:
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    default:
                        break;
                }
            }
        });

        if (chooserDialog == null) {
            chooserDialog = new BMAlertDialog.Builder(TaskManagerFactory
                    .getTaskManager().getContext()).setView(listView).create();
        }

        chooserDialog.show();
        // Covers the back key and outside touches, which cancel the dialog instead of clicking a
        // row.
        chooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        });
    }

    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The result returns with FILECHOOSER_RESULTCODE; the host then passes the data Uri to
        // uploadMessage.
        parentActivity.startActivityForResult(Intent.createChooser(i, "选择文件"),
                FILECHOOSER_RESULTCODE);
    }

    private void openCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named by the current millis under the sdcard path, e.g.
        // "<sdcard>/<millis>.jpg".
        File photo = new File(SysOSAPIv2.getInstance().getSdcardPath() + "/"
                + System.currentTimeMillis() + ".jpg");
        savedPhotoUri = Uri.fromFile(photo);
        i.putExtra(MediaStore.EXTRA_OUTPUT, savedPhotoUri);
        i.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        parentActivity.startActivityForResult(
                Intent.createChooser(i, "选择相机"), CAPTRUER_RESULTCODE);
    }

    private class ItemAdapter<T> extends ArrayAdapter<T> {

        ItemAdapter(Context context, List<T> list) {
            // The -1 layout and text ids are never used, because getView below inflates its own
            // row layout.
            super(context, -1, -1, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call without reusing convertView. Returns null when the
            // context or inflater is missing.
            RelativeLayout v = null;
            if (getContext() != null) {
                LayoutInflater li = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (li != null) {
                    v = (RelativeLayout) li.inflate(
                            R.layout.alertdialog_image_text, null);
                    TextView t1 = (TextView) v.findViewById(R.id.text_content);

                    String item = (String) getItem(position);
                    t1.setText(item);

                    ImageView imageView = (ImageView) v
                            .findViewById(R.id.image_title);
                    // The size check keeps extra texts from indexing past the icon list.
                    if (position < itemIcons.size()) {
                        imageView.setImageResource(itemIcons.get(position));
                    }
                    // The cancel row is recognised by its text, so changing that label in
                    // itemTexts requires changing it here too.
                    if (item.equals("取消")) {
                        v.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
                    } else {
                        v.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    }
                }
            }
            return v;
        }
    }

    private void dismissChooserDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (chooserDialog != null) {
            if (chooserDialog.isShowing()) {
                chooserDialog.dismiss();
            }
        }
    }

}
