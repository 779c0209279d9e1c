package com.baidu.baidumaps.promote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.baidumaps.promote.operate.NotifyItem;
import com.baidu.baidumaps.promote.operate.OperateManager;
import com.baidu.baidumaps.promote.view.PromotePanel;

/**
 * The promotion line in the my-location bar (type 1): the operations config's panel text, with its
 * HOT or NEW badge. show returns false when there is nothing to show.
 */
public class PromoteEntryView extends LinearLayout {

    public PromoteEntryView(Context context) {
        super(context);
    }

    public PromoteEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean show(Context context, int type) {
        removeAllViews();
        NotifyItem item = type == 1 ? OperateManager.getInstance().getMylocPanel() : null;
        if (item == null) {
            return false;
        }
        PromotePanel panel = new PromotePanel(item.getContent());
        panel.setIconMode(item.getHasHot() ? PromotePanel.IconMode.ICON_HOT
                : item.getHasNew() ? PromotePanel.IconMode.ICON_NEW : PromotePanel.IconMode.NONE);
        addView(panel.createView(context));
        return true;
    }
}
