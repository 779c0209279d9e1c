package com.baidu.mapframework.common.util;

import android.os.AsyncTask;

/**
 * The app's background task: doInBackground on a worker, onPostExecute back on the main thread.
 */
public abstract class BaiduMapAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
