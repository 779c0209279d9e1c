/*
 * Opens and closes a MapLayerWindowFragment inside the activity's layer container, dimming that
 * container and making taps on it close the window. The activity is resolved on each show and kept
 * in a field, so container() and dismissPopupWindow only reach the container after a first show.
 * The fragment is created and added once, then only hidden and shown again, and its layers are
 * refreshed on each later show.
 */
package com.baidu.mapframework.common.mapview.action;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MapLayerWindowFragment;

/**
 * The layer button: opens the layer window over the map, in the activity's layer container (the
 * view tagged tag_map_layer); a tap outside the window, or on the button again, closes it.
 */
public class MapLayerAction implements Binder, Stateful {
    private final View parent;
    /**
     * Created on the first show and kept for the object's life; it is hidden, never removed, and
     * its page tag is set only at creation.
     */
    private MapLayerWindowFragment fragment;
    /**
     * Null until the first showPopupWindow that finds a FragmentActivity; container() returns null
     * while it is null.
     */
    private FragmentActivity activity;

    public MapLayerAction(View parent) {
        this.parent = parent;
    }

    @Override
    public void onBinded() {
    }

    @Override
    public void onStateCreate() {
    }

    @Override
    public void onStateDestroy() {
        // Closing the window when the state ends leaves no dimmed, clickable container behind.
        dismissPopupWindow();
    }

    @Binding(@Id(R.id.rl_layer))
    private void onLayerClick(View view) {
        // A second tap on the button closes the window instead of logging and showing it again.
        if (isPopupWindowShowing()) {
            dismissPopupWindow();
            return;
        }
        ControlLogStatistics.getInstance().addLog(pageTag() + ".layerButton");
        showPopupWindow();
    }

    private String pageTag() {
        // Pages other than a SimpleMapLayout log with an empty tag, so the key becomes
        // ".layerButton".
        return parent instanceof SimpleMapLayout ? ((SimpleMapLayout) parent).getPageTag() : "";
    }

    private ViewGroup container() {
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView()
                .findViewWithTag(activity.getString(R.string.tag_map_layer));
    }

    private void showPopupWindow() {
        // The parent's own context is used when it is a FragmentActivity; otherwise the task
        // manager's container activity is used, and only if it is a FragmentActivity too.
        Activity a = parent.getContext() instanceof FragmentActivity ? (Activity) parent.getContext()
                : TaskManagerFactory.getTaskManager().getContainerActivity();
        if (!(a instanceof FragmentActivity)) {
            return;
        }
        activity = (FragmentActivity) a;
        ViewGroup container = container();
        if (container == null) {
            return;
        }
        // 0x66000000 is black at alpha 0x66, about 40% opaque, and dims the map behind the window.
        container.setBackgroundColor(0x66000000);
        // Clicks that the container itself receives close the window.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = new MapLayerWindowFragment();
            fragment.setPageTag(pageTag());
            ft.add(container.getId(), fragment);
        } else {
            ft.show(fragment);
            fragment.refreshLayers();
        }
        // commitAllowingStateLoss does not throw when the activity has already saved its state.
        ft.commitAllowingStateLoss();
    }

    public boolean isPopupWindowShowing() {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    public void dismissPopupWindow() {
        ViewGroup container = container();
        if (container != null) {
            // setOnClickListener makes a view clickable, so clickable is cleared after it.
            container.setOnClickListener(null);
            container.setClickable(false);
            container.setBackgroundColor(Color.TRANSPARENT);
        }
        if (isPopupWindowShowing()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }
    }
}
