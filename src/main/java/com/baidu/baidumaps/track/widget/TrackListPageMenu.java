/*
 * A context-menu dialog with rename and delete entries for one selected item. showFor stores the
 * item and shows the inflated menu only when the owning Activity is not finishing and is the top
 * activity of the most recent task. Rename then hands the item to the TrackRenameManager
 * singleton, and delete posts a TypedEvent on the default EventBus.
 */
package com.baidu.baidumaps.track.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.track.model.TypedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TrackListPageMenu extends Dialog implements View.OnClickListener {

    private Context context;

    private View menuView;

    /**
     * Kept after the dialog closes and replaced on each showFor; a null argument leaves the
     * previous item in place.
     */
    private Object selectedItem;

    public TrackListPageMenu(Context context,
                             int themeResId) {
        super(context, themeResId);
        this.context = context;
        menuView = LayoutInflater.from(this.context)
                .inflate(R.layout.track_list_menu, null);
        menuView.findViewById(R.id.tv_menu_rename).setOnClickListener(this);
        menuView.findViewById(R.id.tv_menu_delete).setOnClickListener(this);
    }

    /**
     * Sets the content view on every call, with match-parent width and wrap-content height.
     */
    public void showFor(Object selectable) {
        if (selectable != null) {
            this.selectedItem = selectable;
            if (isActivityOnTop(context)) {
                setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                super.show();
            }
        }
    }

    /**
     * Requires an Activity context, because the cast runs before the try block. Returns false when
     * the Activity is finishing, when the listed task's top activity is not this one, or when the
     * lookup throws any exception.
     */
    private boolean isActivityOnTop(Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Asks for just the most recent task, so the loop compares at most one top
                // activity.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo != null) {
                    for (ActivityManager.RunningTaskInfo info : taskInfo) {
                        if (info.topActivity.equals(((Activity) context).getComponentName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_menu_rename:
                // Dismisses first so the menu is gone before the rename dialog or page appears.
                dismiss();
                TrackRenameManager.getInstance().rename(selectedItem);
                break;

            case R.id.tv_menu_delete:
                dismiss();
                if (selectedItem != null) {
                    // The posted event is built from the type code alone; selectedItem is checked
                    // for null but not attached to it.
                    EventBus.getDefault().post(new TypedEvent(1004));
                }
                break;

            default:
                break;
        }
    }

}
