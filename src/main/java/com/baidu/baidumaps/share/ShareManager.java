/*
 * Shows a chooser dialog for sharing and starts a social-share task for the chosen entry. Before
 * showing, the item list is filtered: SMS entries are dropped when no messaging app answers, Sina
 * and Weixin entries are dropped, and IntentShareItem entries are replaced by wrappers built from
 * the first of them. Wrapper icons load on an AsyncTask that pushes them to the dialog's adapter
 * in batches and stops once the dialog is dismissed. The same items list is changed in place by
 * each method, so a call sees what earlier calls left in it.
 */
package com.baidu.baidumaps.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.baidu.baidumaps.share.social.ShareDefs;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;
import com.baidu.baidumaps.share.social.util.IntentShareWrapper;
import com.baidu.baidumaps.share.social.view.ShareSelectDialogAdapter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
    /**
     * One intent is reused across calls; each shareItemDirect overwrites its extras and action.
     */
    private Intent shareIntent = null;
    private ArrayList<SocialShareItem> items = null;
    private IconLoadTask currentTask;

    /**
     * Defaults to the construction time in milliseconds; it goes into the share intent and into
     * cancel events.
     */
    private long shareId;

    public ShareManager() {
        shareIntent = new Intent();
        shareId = System.currentTimeMillis();
        items = new ArrayList<SocialShareItem>();
    }

    public void addItem(SocialShareItem item) {
        items.add(item);
    }

    public void setShareId(long id) {
        shareId = id;
    }

    public void showShareDialog(final Context context) {
        // The emptiness check runs after all filtering, so a list of only Sina or Weixin items
        // shows the error toast and no dialog.
        removeSmsIfUnavailable(items, context);
        removeSinaAndWeixin(items);
        final List<IntentShareWrapper> wrapperList = extractIntentWrappers(items);
        if (items.size() == 0) {
            MToast.show(context, "数据错误，分享调起失败");
            return;
        }

        // The adapter is built over items after filtering, so it shows the wrappers in place of
        // the intent items.
        final ShareSelectDialogAdapter adapter = new ShareSelectDialogAdapter(context, items);

        // Without wrappers no icon task runs, and onDismiss then skips releasing anything.
        if (wrapperList == null || wrapperList.size() == 0) {
            currentTask = null;
        } else {
            currentTask = new IconLoadTask(adapter, wrapperList, context.getPackageManager());
            currentTask.execute();
        }

        new BMAlertDialog.Builder(context)
                .setTitle("分享方式")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        SocialShareItem socialShareItem;
                        // Wrappers are unwrapped to the share item they hold before sharing.
                        if (adapter.getItem(position) instanceof IntentShareWrapper) {
                            socialShareItem =
                                    ((IntentShareWrapper) adapter.getItem(position)).getShareItem();
                        } else {
                            socialShareItem = (SocialShareItem) adapter.getItem(position);
                        }
                        shareItemDirect(context, socialShareItem);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new ShareEvent(shareId, 1));
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // Detaching makes the worker loop stop at its next check and makes pending
                        // icon updates do nothing; wrappers are released only when a task was
                        // started.
                        if (currentTask != null) {
                            currentTask.detachAdapter();
                            for (IntentShareWrapper item : wrapperList) {
                                item.release();
                            }
                        }
                    }
                }).show();
    }

    @Deprecated
    public void shareItemDirect(final Context context, SocialShareItem shareItem) {
        // After this the manager holds just the chosen item, so a later dialog shows only that
        // entry.
        items.clear();
        items.add(shareItem);
        // If the chosen item is SMS and no messaging app answers, the intent carries an empty
        // list.
        removeSmsIfUnavailable(items, context);
        shareIntent.putExtra("intent_share_id_key", shareId);
        // The show mode is passed as its enum ordinal, so the receiver must read it back by
        // ordinal.
        shareIntent.putExtra("intent_share_show_mode", ShareDefs.ShowMode.DIRECT.ordinal());
        shareIntent.putParcelableArrayListExtra("intent_share_list_key", items);
        shareIntent.setAction("baidumaps.intent.action.SOCIAL_SHARE");
        TaskManagerFactory.getTaskManager().navigateToTask(context, shareIntent);
    }

    @Deprecated
    public void showShareDialogWithListener(final Context context,
            final OnShareSelectListener listener) {
        // This path skips the Sina and Weixin removal and the wrapper step, and the listener gets
        // the raw adapter item.
        removeSmsIfUnavailable(items, context);
        final ShareSelectDialogAdapter adapter = new ShareSelectDialogAdapter(context, items);
        new BMAlertDialog.Builder(context)
                .setTitle("分享方式")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        listener.onShareItemSelected(position,
                                (SocialShareItem) adapter.getItem(position));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new ShareEvent(shareId, 1));
                    }
                }).show();
    }

    /**
     * Example: [A(intent), B, C(intent)] leaves [B], then wrappers created from A alone are
     * appended, giving [B, w1, w2, ...]. Returns null if there are no intent items or no wrappers;
     * in the second case the intent items are still removed.
     */
    private List<IntentShareWrapper> extractIntentWrappers(ArrayList<SocialShareItem> srcList) {
        List<IntentShareWrapper> list = null;
        if (srcList == null || srcList.size() == 0) {
            return list;
        }

        ArrayList<IntentShareItem> tmpList = new ArrayList<IntentShareItem>();
        for (int i = 0; i < srcList.size(); ++i) {
            if (srcList.get(i) instanceof IntentShareItem) {
                tmpList.add((IntentShareItem) srcList.get(i));
            }
        }
        for (SocialShareItem shareItem : tmpList) {
            srcList.remove(shareItem);
        }
        if (tmpList.size() == 0) {
            return list;
        }
        list = IntentShareWrapper.createWrappers(tmpList.get(0));
        if (list == null || list.size() == 0) {
            list = null;
            return list;
        }
        for (IntentShareWrapper item : list) {
            srcList.add(item);
        }

        return list;
    }

    /**
     * Collects first and removes afterwards, since removing from srcList while iterating it would
     * throw.
     */
    private void removeSmsIfUnavailable(ArrayList<SocialShareItem> srcList, final Context context) {
        ArrayList<SmsShareItem> tmpList = new ArrayList<SmsShareItem>();
        for (SocialShareItem item : srcList) {
            if (item instanceof SmsShareItem) {
                SmsShareItem smsItem = (SmsShareItem) item;
                // The availability query runs once per SMS item found.
                if (!isSmsAvailable(context)) {
                    tmpList.add(smsItem);
                }
            }
        }
        for (SocialShareItem item : tmpList) {
            srcList.remove(item);
        }
    }

    private void removeSinaAndWeixin(ArrayList<SocialShareItem> loadingList) {
        ArrayList<SocialShareItem> tmpList = new ArrayList<SocialShareItem>();
        for (SocialShareItem item : loadingList) {
            if (item instanceof SinaShareItem || item instanceof WeixinShareBaseItem) {
                tmpList.add(item);
            }
        }
        for (SocialShareItem item : tmpList) {
            loadingList.remove(item);
        }
    }

    /**
     * Asks the package manager whether the default compose activity of the com.android.mms package
     * can handle ACTION_SEND; any other messaging app does not count.
     */
    public boolean isSmsAvailable(final Context context) {
        Intent localIntent = new Intent(Intent.ACTION_SEND);
        localIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        List smsList = context.getPackageManager().queryIntentActivities(localIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return !(smsList == null || smsList.size() == 0);
    }

    @Deprecated
    public interface OnShareSelectListener {
        public void onShareItemSelected(int index, SocialShareItem item);
    }

    /**
     * Static, so the task holds no reference to the manager, only to the adapter, the wrappers and
     * the package manager.
     */
    private static class IconLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * volatile because detachAdapter runs on the UI thread while doInBackground reads it on a
         * worker thread.
         */
        private volatile ShareSelectDialogAdapter adapter;
        private List<IntentShareWrapper> wrapperList;
        private PackageManager packageManager;
        private List<ResolveInfo> resolveInfos;
        private List<IndexedIcon> pendingIcons;

        public IconLoadTask(ShareSelectDialogAdapter adpt, List<IntentShareWrapper> wrapList,
                PackageManager pm) {
            adapter = adpt;
            wrapperList = wrapList;
            packageManager = pm;
        }

        public void detachAdapter() {
            adapter = null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread. Icon i comes from resolve info i and is set on wrapper i, so
            // wrappers must be in the same order as these resolve infos.
            resolveInfos = wrapperList.get(0).getResolveInfos();
            pendingIcons = new ArrayList<IconLoadTask.IndexedIcon>();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Locks on the task, as the worker does when adding, so the list is not read and
            // appended at the same time.
            synchronized (this) {
                if (adapter != null) {
                    for (int i = 0; i < pendingIcons.size(); ++i) {
                        int index = pendingIcons.get(i).index;
                        // Icons whose index lies outside the wrapper list are skipped rather than
                        // applied.
                        if (index >= 0 && index < wrapperList.size()) {
                            wrapperList.get(index).setIcon(pendingIcons.get(i).icon);
                        }
                    }
                    pendingIcons.clear();
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            int size = resolveInfos.size();
            for (int i = 0; i < size; ++i) {
                // The adapter is checked before and after each icon load, so dismissal stops the
                // loop within one icon.
                if (adapter == null) {
                    break;
                }
                IndexedIcon indexedIcon = null;
                try {
                    indexedIcon = new IndexedIcon(i, resolveInfos.get(i).loadIcon(packageManager));
                } catch (Exception e) {
                    // A failure on the last icon still flushes the batch: with 7 infos, icons 0 to
                    // 4 publish at i = 4, and if 6 fails the publish here still delivers icon 5.
                    if (i == size - 1) {
                        publishProgress();
                    }
                    continue;
                }

                if (adapter == null) {
                    break;
                }

                if (indexedIcon != null) {
                    synchronized (this) {
                        pendingIcons.add(indexedIcon);
                    }
                    if (adapter == null) {
                        return null;
                    }
                    // 每加载5个图标或加载到最后一个时刷新一次
                    if (((i + 1) % 5) == 0 || i == size - 1) {
                        publishProgress();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dropping every reference once done lets the adapter, wrappers and icons be
            // collected.
            adapter = null;
            wrapperList = null;
            packageManager = null;
            resolveInfos = null;
            pendingIcons = null;
        }

        private static class IndexedIcon {
            public int index;
            public Drawable icon;

            public IndexedIcon(int i, Drawable draw) {
                index = i;
                icon = draw;
            }
        }

    }

}
