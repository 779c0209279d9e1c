/*
 * Builds and shows a prompt dialog asking to turn on Bluetooth for parking. The dialog is built
 * once with a custom layout and two buttons, then reused. Each request first dismisses any showing
 * copy, then shows it again only when the given context is an Activity that is not finishing.
 * Choosing the positive button turns Bluetooth on and opens the parking page.
 */
package com.baidu.baidumaps.indoormap.parking.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.indoormap.parking.page.ParkingPage;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.bluetooth.BluetoothHelper;
import com.baidu.mapframework.widget.BMAlertDialog;

public class BluetoothPromptDialog {

  private BMAlertDialog dialog;

  /**
   * Turns Bluetooth on, then navigates from the task manager's container activity to ParkingPage,
   * with action_type set to "parking" in the bundle.
   */
  private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      BluetoothHelper.getInstance().openBluetooth();
      TaskManager taskManager = TaskManagerFactory.getTaskManager();
      Activity activity = taskManager.getContainerActivity();
      Bundle bundle = new Bundle();
      bundle.putString("action_type", "parking");
      TaskManagerFactory.getTaskManager()
          .navigateTo(activity, ParkingPage.class.getName(), bundle);
    }
  };

  /**
   * Empty handler; the negative button runs no code of its own here.
   */
  private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
  };

  public void showBluetoothPrompt(Context context) {
    if (context != null) {
      dismissDialog();
      // The dialog is built only on the first call, and later calls reuse it, including the view
      // inflated from the first context. If inflation returns null, dialog stays unset and nothing
      // is shown.
      if (dialog == null) {
        View view = LayoutInflater.from(
            context).inflate(R.layout.bluetooth_dialog_view, null);
        if (view == null) {
          return;
        }
        dialog = new BMAlertDialog.Builder(context)
            .setView(view)
            .setPositiveButton("打开蓝牙",
                positiveListener)
            .setNegativeButton("取消停车",
                negativeListener).create();
        // Recolors the positive button's text with a fixed ARGB color when create() has already
        // made the button available.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
          positiveButton.setTextColor(0xff3385ff);
        }
      }
      showIfAlive(context);
    }
  }

  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * Nothing is shown through a finishing Activity, and a non-Activity context also shows nothing.
   */
  private void showIfAlive(Context context) {
    if (dialog != null && context != null && context instanceof Activity && !((Activity) context)
        .isFinishing()) {
      dialog.show();
    }
  }
}
