/*
 * Runs a startup consent flow made of two dialogs: an optional flow-hint dialog with an "accept
 * terms" box and an "ask" box, and a service-terms dialog. Callers learn the outcome through the
 * listeners they pass and through message 100 sent to their Handler. The user's choice is stored
 * as the boolean flags "ask" and "isask" in the "map_pre_install" preferences. While "ask" is
 * stored as true, later calls skip the flow dialog.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.customize.config.CustomizeConfig;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.map.config.Preferences;

import java.lang.reflect.Field;

public class StartupAgreementDialog {
    private BMAlertDialog serviceDialog;
    private BMAlertDialog flowDialog;

    /**
     * opCode selects the flow. With 0 it ends in the service-terms dialog. With 1 it reports
     * acceptance to handler straight away. With 2 nothing follows an acceptance, but a cancel is
     * still reported.
     */
    public void showStartupDialog(final int opCode, final Context context, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener, final Handler handler) {
        boolean noAsk = readAskFlag(context);
        boolean hasFlowHint = CustomizeConfig.hasFlowHint(context);
        // The flow dialog is skipped when no flow hint is configured, when the stored "ask" flag
        // is true, or for opCode 1. dispatch then decides the next step.
        if (!hasFlowHint || noAsk || opCode == 1) {
            dispatch(opCode, context, okListener, cancelListener, handler);
            return;
        }
        View layout = View.inflate(context, R.layout.flow_alert, null);
        CheckBox chbox = (CheckBox) layout.findViewById(R.id.flow_hint_ask);
        final CheckBox acceptCB = (CheckBox) layout.findViewById(R.id.flow_hint_is_accept);
        // The ask box starts ticked, so accepting without touching it stores "ask" as true and the
        // next call skips the flow dialog.
        chbox.setChecked(true);
        TextView tvServiceItem = (TextView) layout.findViewById(R.id.flow_service_item);
        // The terms link is underlined. setFlags replaces any other paint flags.
        tvServiceItem.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // On acceptance okListener is called with a null dialog and which 0; otherwise
                // only a toast appears.
                if (acceptCB.isChecked()) {
                    if (okListener != null) {
                        okListener.onClick(null, 0);
                    }
                } else {
                    Toast.makeText(context, R.string.flow_accept_tip, Toast.LENGTH_LONG).show();
                }
                // Toggles the dialog's private "mShowing" flag so that it is only closed once the terms are accepted
                try {
                    Field field = StartupAgreementDialog.this.flowDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(StartupAgreementDialog.this.flowDialog, Boolean.valueOf(acceptCB.isChecked()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // "isask" is written as true on every press of this button, whether or not the
                // terms were accepted.
                StartupAgreementDialog.this.saveIsAsk(context, true);
                // Without acceptance "ask" is forced to false, so readAskFlag keeps returning
                // false and the flow dialog comes back on the next call.
                if (acceptCB.isChecked()) {
                    StartupAgreementDialog.this.saveAsk(context, chbox.isChecked());
                } else {
                    StartupAgreementDialog.this.saveAsk(context, false);
                }
                // Only without acceptance does opCode 0 still open the service dialog: an
                // acceptance here has reached okListener already.
                if (!acceptCB.isChecked()) {
                    StartupAgreementDialog.this.dispatch(opCode, context, okListener, cancelListener, handler);
                }
                arg0.dismiss();
            }
        };
        final DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Serves the flow dialog's exit button and the reject button of the service dialog
                // opened from the terms link. arg0 is the dialog that was clicked, so only that
                // dialog is dismissed.
                StartupAgreementDialog.this.notifyCancel(opCode, handler);
                arg0.dismiss();
            }
        };
        tvServiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms link always opens the service dialog with code 0, whatever the outer
                // opCode is. Accepting there only ticks acceptCB, while rejecting runs
                // cancelButtonListener.
                StartupAgreementDialog.this.dispatch(0, context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptCB.setChecked(true);
                    }
                }, cancelButtonListener, handler);
            }
        });
        // Attached after setChecked(true), so the initial state is not written. Later changes are
        // saved at once only while the terms are accepted.
        chbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (acceptCB.isChecked()) {
                    StartupAgreementDialog.this.saveAsk(context, isChecked);
                }
            }
        });
        BMAlertDialog.Builder alertDlg = new BMAlertDialog.Builder(context);
        alertDlg.setView(layout);
        alertDlg.setTitle(R.string.flow_hint_title);
        alertDlg.setPositiveButton(R.string.flow_hint_sure, okButtonListener);
        alertDlg.setNegativeButton(R.string.flow_hint_exit, cancelButtonListener);
        // A back-key cancel reports through notifyCancel, the same as the exit button.
        alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StartupAgreementDialog.this.notifyCancel(opCode, handler);
            }
        });
        this.flowDialog = alertDlg.create();
        // Touching outside the dialog does not close it; the back key still cancels it.
        this.flowDialog.setCanceledOnTouchOutside(false);
        this.flowDialog.show();
    }

    /**
     * Codes other than 0, 1 and 2 do nothing.
     */
    private void dispatch(int code, Context context, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, Handler handler) {
        if (code == 0) {
            showServiceDialog(context, okListener, cancelListener);
        } else if (code == 2) {
        } else {
            if (code == 1) {
                notifyAccept(code, handler);
            }
        }
    }

    /**
     * Sends message 100 for codes 0 and 2 when a handler is given, and nothing for code 1. With
     * opCode 1 the flow dialog is never shown, so this method is not reached with code 1.
     */
    private void notifyCancel(int code, Handler handler) {
        if (code == 0) {
            if (handler != null) {
                handler.sendEmptyMessage(100);
            }
        } else if (code == 2 && handler != null) {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Sends the same message 100 as notifyCancel, so the handler receives the same message for
     * accept and cancel; the code argument is not read.
     */
    private void notifyAccept(int code, Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Returns false when context is null or Preferences.build yields null, so in those cases the
     * flow dialog is shown if a hint exists and opCode is not 1.
     */
    private boolean readAskFlag(Context context) {
        if (context != null) {
            Preferences config = Preferences.build(context, "map_pre_install");
            if (config != null) {
                return config.getBoolean("ask", false);
            }
        }
        return false;
    }

    /**
     * This class writes "isask" but never reads it.
     */
    private void saveIsAsk(Context context, boolean answer) {
        if (context != null) {
            Preferences config = Preferences.build(context, "map_pre_install");
            if (config != null) {
                config.putBoolean("isask", answer);
            }
        }
    }

    /**
     * Stores "ask", the flag that readAskFlag checks to skip the flow dialog.
     */
    private void saveAsk(Context context, boolean answer) {
        if (context != null) {
            Preferences config = Preferences.build(context, "map_pre_install");
            if (config != null) {
                config.putBoolean("ask", answer);
            }
        }
    }

    /**
     * A previous service dialog is dismissed only while its owner activity exists and is not
     * finishing. The reference is dropped in either case, so the new dialog replaces it.
     */
    public void showServiceDialog(Context context, DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        if (this.serviceDialog != null) {
            if (!(this.serviceDialog.getOwnerActivity() == null || this.serviceDialog.getOwnerActivity().isFinishing())) {
                this.serviceDialog.dismiss();
            }
            this.serviceDialog = null;
        }
        // context is cast to Activity, so it must be one. Nothing is shown when context is null or
        // the activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            BMAlertDialog.Builder alertDlg = new BMAlertDialog.Builder(context);
            alertDlg.setMessage(R.string.service_items_detail);
            alertDlg.setTitle(R.string.service_items);
            alertDlg.setPositiveButton(R.string.accept, okListener);
            alertDlg.setNegativeButton(R.string.reject, cancelListener);
            // Reacts only to the release of the back key, so cancelListener runs once per press.
            // Returning false lets the dialog still handle the key.
            alertDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && cancelListener != null) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    return false;
                }
            });
            this.serviceDialog = alertDlg.create();
            this.serviceDialog.show();
        }
    }
}
