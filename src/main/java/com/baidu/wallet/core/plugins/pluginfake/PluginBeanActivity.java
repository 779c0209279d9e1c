/*
 * Base for wallet screens that borrow a host activity: every view, navigation and dialog call is
 * forwarded to mAct, which attach must set before any of them runs. The host forwards lifecycle
 * and dialog callbacks here. Bean results come in through the final IBeanResponseCallback methods
 * and reach handleResponse or handleFailure only while the host is not finishing. Prompt text
 * travels through mDialogMsg, and progress text through the showDialog bundle.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * A wallet screen that runs inside WalletPluginActivity (mAct), which forwards its lifecycle,
 * dialogs and results here. It is no Activity: starting another screen of this kind goes through
 * the host too, and onBackPressed returns true when the screen consumed the key.
 */
public abstract class PluginBeanActivity implements IBeanResponseCallback {
    public WalletPluginActivity mAct;
    /**
     * Text for the next prompt dialog; set it before showing, because onPrepareDialog reads it on
     * every show.
     */
    public String mDialogMsg;

    public void attach(WalletPluginActivity host) {
        mAct = host;
    }

    public Activity getActivity() {
        return mAct;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void setContentView(int layoutId) {
        mAct.setContentView(layoutId);
    }

    public View findViewById(int id) {
        return mAct.findViewById(id);
    }

    /** Titles the screen's action bar with the string of that name; its back zone goes back. */
    public void initActionBar(String titleName) {
        // The bar is found by resource name, so a layout without it leaves the screen untitled; a
        // titleName with no string resource makes getString throw.
        BdActionBar bar = (BdActionBar) mAct.findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (bar != null) {
            bar.setTitle(ResUtils.getString(mAct, titleName));
            bar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the host so that the screen's own onBackPressed can still
                    // consume the press.
                    mAct.onBackPressed();
                }
            });
        }
    }

    public void startActivity(Intent intent) {
        // hostIntent rewrites an explicit intent for another wallet screen into one for a new
        // host; any other intent starts as given.
        mAct.startActivity(WalletPluginActivity.hostIntent(mAct, intent));
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mAct.startActivityForResult(WalletPluginActivity.hostIntent(mAct, intent), requestCode);
    }

    public void finish() {
        mAct.finish();
    }

    public void finishWithoutAnim() {
        mAct.finish();
        mAct.overridePendingTransition(0, 0);
    }

    /** The progress dialogs (ids 0, -1, -2) show a spinner; any other id a prompt. */
    public Dialog onCreateDialog(int id) {
        // Any id of zero or below gets a spinner whose message the host's onPrepareDialog fills
        // from the showDialog bundle.
        if (id <= 0) {
            ProgressDialog dialog = new ProgressDialog(mAct);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancleRequest();
                }
            });
            return dialog;
        }
        return new PromptDialog(mAct);
    }

    /**
     * Managed dialogs are created once per id but prepared on every show, so the prompt's text and
     * button are refreshed here rather than in onCreateDialog.
     */
    public void onPrepareDialog(int id, Dialog dialog) {
        if (dialog instanceof PromptDialog) {
            PromptDialog prompt = (PromptDialog) dialog;
            prompt.setMessage(mDialogMsg);
            prompt.hideNegativeButton();
            prompt.setPositiveBtn(ResUtils.string(mAct, "ebpay_confirm"), new DismissListener(mAct, id));
        }
    }

    /** A cancelled progress dialog cancels the screen's request. */
    protected void cancleRequest() {
    }

    public void handleResponse(int beanId, Object response, String msg) {
    }

    public void handleFailure(int beanId, int errorCode, String msg) {
    }

    /**
     * Final so that results never reach a screen whose host is finishing; subclasses override
     * handleResponse and handleFailure instead.
     */
    @Override
    public final void onBeanExecSuccess(int beanId, Object response, String msg) {
        if (!mAct.isFinishing()) {
            handleResponse(beanId, response, msg);
        }
    }

    @Override
    public final void onBeanExecFailure(int beanId, int errorCode, String msg) {
        if (!mAct.isFinishing()) {
            handleFailure(beanId, errorCode, msg);
        }
    }

    /**
     * Keeps the dialog id so the confirm button dismisses the managed dialog it belongs to; an id
     * not currently shown is absorbed by safeDismissDialog.
     */
    private static final class DismissListener implements View.OnClickListener {
        private final Activity host;
        private final int id;

        DismissListener(Activity host, int id) {
            this.host = host;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            GlobalUtils.safeDismissDialog(host, id);
        }
    }
}
