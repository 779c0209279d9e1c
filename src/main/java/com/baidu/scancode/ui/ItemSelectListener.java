/*
 * Handles a tap in the channel list. The chosen item becomes selectedItem and its channel is
 * applied. The auto-refresh cycle is then restarted, so the new code shows at once and the next
 * automatic refresh comes a full delay later.
 */
package com.baidu.scancode.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.scancode.datamodel.ScanCodeItem;
import com.baidu.wallet.core.utils.ResUtils;

class ItemSelectListener
    implements android.widget.AdapterView.OnItemClickListener
{

    ItemSelectListener(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        ScanCodeItem scancodeitem = activity.itemAdapter.getItem(i);
        // Null items and any status other than "1" (case ignored) are skipped, leaving the
        // selection and timers unchanged.
        if(scancodeitem != null && "1".equalsIgnoreCase(scancodeitem.status))
        {
            activity.selectedItem = scancodeitem;
            ShowCodeActivity.selectChannel(activity, activity.selectedItem);
            // The pending task is removed first because the runnable reposts itself; posting it
            // again without this would start a second refresh chain.
            activity.handler.removeCallbacks(activity.autoRefreshTask);
            ShowCodeActivity.refresh(activity, ShowCodeActivity.RefreshMode.AUTO_REFRESH);
            activity.handler.postDelayed(activity.autoRefreshTask, activity.autoRefreshDelay);
            activity.arrowView.setImageResource(ResUtils.drawable(activity.mAct, "scancode_wallet_base_arrow"));
            activity.hintView.setVisibility(View.GONE);
        }
    }

    final ShowCodeActivity activity;
}
