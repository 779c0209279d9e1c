/*
 * Opens street views through StreetScapeManager on a bare FragmentActivity, then follows the
 * confirmation dialog and the toast that the component launch ends in. Cancelling the dialog is
 * not remembered, so a second street request asks again. Accepting it goes on to the launch, which
 * is seen only as a toast. After that, an indoor request goes through without showing a new
 * dialog.
 */
package com.baidu.mapframework.common.streetscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.platform.comapi.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreetScapeManagerTest {

    /**
     * Runs the main looper and sleeps 10 ms per round, for up to 3000 rounds, until any toast has
     * been shown. Callers reset toasts first so that an old toast does not end the wait.
     */
    private static void idleUntilToast() throws InterruptedException {
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void streetViewOffWifiAsksOnceThenOpensThePanoComponent() throws Exception {
        // The app context, the sandbox's origin activity and the component system are all set up
        // before any open call.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SandboxProvider.getInstance().setOriginActivity(activity);
        ComInitiator.getInstance().init();

        Bundle web = new Bundle();
        web.putString("panotype", "street");
        StreetScapeManager.getInstance().openStreetScape(web, new ComBaseParams());
        // Back closes the dialog; the next try asks again.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The reset forgets the cancelled dialog, so getLatestAlertDialog below can only return
        // one shown by the second call.
        ShadowAlertDialog.reset();
        StreetScapeManager.getInstance().openStreetScape(web, new ComBaseParams());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button accepts; the resulting launch is visible only as a toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntilToast();
        assertEquals("pano / street_scape_page: not in this build", ShadowToast.getTextOfLatestToast());

        // Cleared so that the wait below stops on the indoor call's own toast.
        ShadowToast.reset();
        // The two toasts show panotype street leading to street_scape_page and inter leading to
        // indoor_scape_page.
        web.putString("panotype", "inter");
        StreetScapeManager.getInstance().openStreetScape(web, new ComBaseParams());
        idleUntilToast();
        // The same dialog object is still the latest, so the inter request showed no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("pano / indoor_scape_page: not in this build", ShadowToast.getTextOfLatestToast());
    }
}
