/*
 * Loads an app entry's icon through the package manager in the task's doInBackground step and
 * passes the drawable to an optional listener in onPostExecute. Both hooks forward to protected
 * methods that subclasses can override. detachListener clears the listener, so a result delivered
 * after that reaches no one.
 */
package com.baidu.baidumaps.share.widget;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.baidu.mapframework.common.util.BaiduMapAsyncTask;

public class LoadIconTask extends BaiduMapAsyncTask<Void, Void, Drawable> {

    private OnIconLoadedListener listener;
    private ResolveInfo resolveInfo;
    private PackageManager packageManager;

    public LoadIconTask(ResolveInfo resolveInfo, PackageManager packageManager, OnIconLoadedListener listener) {
        this.resolveInfo = resolveInfo;
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        return loadIconDrawable(params);
    }

    protected Drawable loadIconDrawable(Void... params) {
        return resolveInfo.loadIcon(packageManager);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        deliverResult(drawable);
    }

    protected void deliverResult(Drawable drawable) {
        if (listener != null) {
            listener.onIconLoaded(drawable);
        }
        // The base onPostExecute runs only after the listener has been notified.
        super.onPostExecute(drawable);
    }

    public void detachListener() {
        listener = null;
    }

    public interface OnIconLoadedListener {
        void onIconLoaded(Drawable drawable);
    }

}
