/*
 * Shows the set-car button only between a FloorShowEvent and a FloorHideEvent received while
 * registered, and on a tap opens the Bluetooth prompt over the task manager's container activity.
 * The action binds its own button in the constructor and listens on the bus from onStateCreate to
 * onStateDestroy.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.indoormap.parking.common.BluetoothPromptDialog;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.FloorHideEvent;
import com.baidu.mapframework.common.beans.map.FloorShowEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;

import de.greenrobot.event.EventBus;

/**
 * The set-car button: while an indoor map is shown, it marks where the car is parked, through
 * the Bluetooth prompt and the parking page.
 */
public class SetCarAction implements Binder, Stateful {
    private final View parent;
    private BluetoothPromptDialog prompt;

    public SetCarAction(View parent) {
        this.parent = parent;
        // The layout only lists this action, so it binds its button itself.
        new ActionBinding(this, parent).startBinding();
    }

    @Override
    public void onBinded() {
    }

    @Override
    public void onStateCreate() {
        // Plain register, not registerSticky: floor events posted before this point are not
        // received, so the button keeps its current visibility until the next one arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(FloorShowEvent event) {
        setButtonVisible(true);
    }

    private void onEventMainThread(FloorHideEvent event) {
        setButtonVisible(false);
    }

    @Binding(@Id(R.id.set_car))
    private void onSetCarClick(View view) {
        ControlLogStatistics.getInstance().addLog("setCarButton");
        // One prompt is created lazily and reused for every later tap.
        if (prompt == null) {
            prompt = new BluetoothPromptDialog();
        }
        prompt.showBluetoothPrompt(TaskManagerFactory.getTaskManager().getContainerActivity());
    }

    private void setButtonVisible(boolean visible) {
        View button = parent.findViewById(R.id.set_car);
        if (button != null) {
            // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
