/*
 * Runs each action on a pooled worker thread. There it builds the action's model, attaches its
 * file, executes the request and parses the body as JSON into the model. The result is then posted
 * to the main looper. The listener is called there unless the action was cancelled in the
 * meantime.
 */
package com.baidu.components.uploadpic.request;

import android.os.Handler;
import android.os.Looper;

import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.request.action.BaseAction;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends actions off the main thread and hands each answer, read by the action's model, to the
 * action's listener on the main thread.
 */
public class RequestDispatcher {

    /**
     * A cached pool starts threads as needed, so concurrent dispatches don't wait on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void dispatch(final BaseAction action) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Made before the request so a failure still hands the listener a model holding
                // its defaults.
                BaseModel model = action.createModel();
                ActionStatus status = ActionStatus.COMPLETED;
                try {
                    // Must come before execute so the file part is in the form.
                    action.attachFile();
                    model.parse(new JSONObject(action.execute()));
                } catch (Exception e) {
                    // A missing file, an I/O failure or a non-JSON body all end here.
                    status = ActionStatus.NETWORK_ERROR;
                }
                complete(action, model, status);
            }
        });
    }

    private static void complete(final BaseAction action, final BaseModel model, final ActionStatus status) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at delivery, so a cancel made before this runs
                // suppresses the callback; cancel does not stop the request itself.
                if (!action.isCancelled() && action.getListener() != null) {
                    action.getListener().onResult(model, status, action);
                }
            }
        });
    }
}
