package com.baidu.navisdk.ui.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Stand-in for the navigation SDK's download notification: a status bar entry with the given
 * layout, showing the province and percent of the running download.
 */
public class BNDownloadNotifyManager {

    private static final BNDownloadNotifyManager sInstance = new BNDownloadNotifyManager();

    private Context mContext;
    private Intent mIntent;
    private int mIcon;
    private RemoteViews mViews;
    private int mTitleId;
    private int mProgressId;
    private int mTextId;

    public static BNDownloadNotifyManager getInstance() {
        return sInstance;
    }

    public void init(Context context, Intent intent, int icon, RemoteViews views, int titleId, int progressId,
                     int textId) {
        mContext = context.getApplicationContext();
        mIntent = intent;
        mIcon = icon;
        mViews = views;
        mTitleId = titleId;
        mProgressId = progressId;
        mTextId = textId;
    }

    public void showProgress(String title, int percent) {
        if (mContext == null) {
            return;
        }
        mViews.setTextViewText(mTitleId, title);
        mViews.setProgressBar(mProgressId, 100, percent, false);
        mViews.setTextViewText(mTextId, percent + "%");
        Notification n = new Notification.Builder(mContext)
                .setSmallIcon(mIcon)
                .setContent(mViews)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0x6e61, n);
    }
}
