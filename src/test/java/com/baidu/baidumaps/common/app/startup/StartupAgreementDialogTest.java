/*
 * Checks the first-start agreement dialog. showStartup builds a fresh activity, points AppContext
 * at its application, shows StartupAgreementDialog with an ok listener and a cancel listener that
 * record into heard, and returns the latest dialog. Two tests use reflection to replace
 * CustomizeSettings' private static settings field with a JSON object whose flow_hint is true.
 * They set it back to null in finally, so later tests run without that flag.
 */
package com.baidu.baidumaps.common.app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.customize.settings.CustomizeSettings;
import com.baidu.platform.comapi.AppContext;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupAgreementDialogTest {
    /**
     * Listener calls are recorded in order, and the tests compare its toString form, so one call
     * reads "[ok]" or "[cancel]" and a repeated call would show up as a second entry. JUnit makes
     * a new instance per test, so the list starts empty in each one.
     */
    private final List<String> heard = new ArrayList<String>();

    /** Shows the first start's dialog, whose listeners tell heard "ok" or "cancel". */
    private AlertDialog showStartup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setContext(activity.getApplication());
        new StartupAgreementDialog().showStartupDialog(0, activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                heard.add("ok");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                heard.add("cancel");
            }
        }, new Handler(Looper.getMainLooper()));
        // The dialog is fetched through ShadowDialog rather than from showStartupDialog, so this
        // returns whichever dialog was shown last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AlertDialog showTerms() {
        AlertDialog dialog = showStartup();
        // Without a flow hint for this channel, the first start goes straight to the terms.
        assertEquals(dialog.getContext().getString(R.string.service_items_detail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void rejectingTheTermsGoesToTheCancelListener() {
        showTerms().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything posted to the main-looper Handler handed to the dialog before heard
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", heard.toString());
    }

    // With the channel's flow hint, accepting there is the one acceptance: no terms dialog follows
    @Test
    public void acceptingInTheFlowHintCallsTheOkListenerOnce() throws Exception {
        // settings is static, so the replaced value applies to every CustomizeSettings user until
        // finally restores null.
        Field settings = CustomizeSettings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, new JSONObject("{\"flow_hint\": true}"));
        try {
            AlertDialog flow = showStartup();
            ((CheckBox) flow.findViewById(R.id.flow_hint_is_accept)).setChecked(true);
            flow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[ok]", heard.toString());
            // The same dialog is still the latest, so accepting here opened no further dialog.
            assertSame(flow, ShadowDialog.getLatestDialog());
        } finally {
            settings.set(null, null);
        }
    }

    // the flow hint's "do not ask again" box, ticked again without accepting, does not skip the hint next time
    @Test
    public void leavingTheFlowHintWithoutAcceptingShowsItAgain() throws Exception {
        Field settings = CustomizeSettings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, new JSONObject("{\"flow_hint\": true}"));
        try {
            AlertDialog flow = showStartup();
            CheckBox ask = (CheckBox) flow.findViewById(R.id.flow_hint_ask);
            // The box is unticked and then ticked again, so it ends in the ticked state before the
            // negative button is clicked.
            ask.setChecked(false);
            ask.setChecked(true);
            flow.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // showStartup builds a second activity and shows the dialog anew; finding
            // flow_hint_is_accept in it means the flow hint came back.
            assertNotNull(showStartup().findViewById(R.id.flow_hint_is_accept));
        } finally {
            settings.set(null, null);
        }
    }
}
