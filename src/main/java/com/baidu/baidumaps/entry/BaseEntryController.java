/*
 * Shared base for entry controllers. It owns a progress dialog, a parser queue and a dialog list,
 * and cleanup tears all of them down. init registers with the search resolver, shows the progress
 * dialog and creates the collections. As an Observer, the controller receives search result codes
 * in update and routes them to its parsers. After cleanup, finished is true and the collections
 * are null, so addParser drops any parser it is given.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.parse.BaseParser;
import com.baidu.baidumaps.entry.parse.BusPushHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.BaseRedirector;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseEntryController implements ApiController, Observer {

    protected Activity activity;
    protected ProgressDialog progressDialog;
    protected EntryHelper.EntryMode mode;
    protected ConcurrentLinkedQueue<BaseParser> parsers;
    protected LinkedList<Dialog> dialogs;
    protected boolean finished = false;

    public BaseEntryController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The cancelled flag makes the back-key teardown run only once, even when several back events
     * arrive. The cancel listener is cleared before dismissing, so the dismissal does not trigger
     * it. Returning true consumes every key, so the dialog never handles back on its own.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        private boolean cancelled = false;

        @Override
        public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
            if (keycode == KeyEvent.KEYCODE_BACK) {
                if (progressDialog.isShowing() && !cancelled) {
                    cancelled = true;
                    progressDialog.setOnCancelListener(null);
                    dismissProgress();
                    SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
                    cleanup();
                    navigateToMap();
                }
            }
            return true;
        }
    };

    /**
     * null shows the generic parse-error string, "" shows nothing, and any other text is shown as
     * is. Internal paths pass "" to reach a subclass's error handling without a toast.
     */
    @Override
    public void showErrorMessage(String msg) {
        if (msg == null) {
            MToast.show(AppContext.getContext(), R.string.parse_error);
        } else if (!msg.equals("")) {
            MToast.show(AppContext.getContext(), msg);
        }
    }

    /**
     * Removes the key listener so that a back press during the redirect no longer cancels the
     * search or tears down the controller.
     */
    @Override
    public void onRedirect(BaseRedirector redirectOp) {
        if (progressDialog != null) {
            progressDialog.setOnKeyListener(null);
        }
    }

    @Override
    public void addParser(BaseParser parser) {
        if (parser != null && parsers != null) {
            parsers.add(parser);
        }
    }

    /**
     * Once the mode is BAIDU_MODE it is locked and later calls are ignored. From any other mode,
     * including null, the new mode is taken.
     */
    @Override
    public void setMode(EntryHelper.EntryMode mode) {
        if (this.mode != EntryHelper.EntryMode.BAIDU_MODE) {
            this.mode = mode;
        }
    }

    @Override
    public EntryHelper.EntryMode getMode() {
        return this.mode;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void showDialog(Dialog dialog) {
        if (dialogs == null) {
            dialogs = new LinkedList<Dialog>();
        }
        dialogs.add(dialog);
        dialog.show();
    }

    @Override
    public void unregisterSearchModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    /**
     * Can be called more than once, since each part checks for null first. Errors while cancelling
     * a dialog are ignored, so one failing dialog does not stop the others.
     */
    protected void cleanup() {
        unregisterSearchModel();
        if (this.parsers != null) {
            parsers.clear();
            parsers = null;
        }
        if (dialogs != null && dialogs.size() > 0) {
            for (Dialog dialog : dialogs) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                    }
                }
            }
            dialogs.clear();
            dialogs = null;
        }
        dismissProgress();
        finished = true;
    }

    /**
     * parsers stays null until this runs, so addParser before init has no effect. Both collections
     * are recreated here, which drops anything left from earlier.
     */
    public void init() {
        SearchResolver.getInstance().regSearchModel(this);
        showProgress();
        parsers = new ConcurrentLinkedQueue<BaseParser>();
        dialogs = new LinkedList<Dialog>();
    }

    /**
     * A failure while cancelling is passed to showErrorMessage(""). The base class shows nothing
     * for that, but a subclass override may run its own handling.
     */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                showErrorMessage("");
            }
        }
    }

    /**
     * Any progress dialog already showing is replaced. Nothing is shown when the activity is null
     * or finishing. The dialog is not cancelable, so only the key listener reacts to the back key.
     */
    protected void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (activity != null && !activity.isFinishing()) {
            progressDialog = ProgressDialog.show(
                    getActivity(), null, getActivity().getString(R.string.onloading),
                    true);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(keyListener);
            progressDialog.show();
        }
    }

    protected void navigateToMap() {
        TaskManagerFactory.getTaskManager().navigateTo(activity, MapFramePage.class.getName());
    }

    /**
     * data is the search error code, unboxed to int. For 0, the first BusPushHandler in the queue
     * gets the result and the method returns; if there is no such parser, the resolver's error
     * text is shown. For a non-zero code every parser gets it. Any exception, such as null data or
     * a null parsers queue after cleanup, ends in showErrorMessage("").
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            int error = (int) data;
            if (error == 0) {
                for (BaseParser parser : parsers) {
                    if (parser instanceof BusPushHandler) {
                        parser.onSearchResult(error);
                        return;
                    }
                }
                SearchResolver searchResolver = SearchResolver.getInstance();
                showErrorMessage(searchResolver.getSearchErrorInfo(searchResolver.getSearchResultError()));
            } else {
                for (BaseParser parser : parsers) {
                    parser.onSearchResult(error);
                }
            }
        } catch (Exception e) {
            showErrorMessage("");
        }
    }
}
