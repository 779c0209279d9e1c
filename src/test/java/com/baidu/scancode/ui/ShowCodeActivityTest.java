/*
 * Checks the pay code page: its code image for the current minute, a refresh each minute and on
 * touch, switching card channels, asking the password again after the host is paused and resumed,
 * and the retry dialog when the session holds no code. setUp runs the real opening flow against a
 * local WalletServer. It opens the scan code entry, confirms the password dialog, waits for that
 * page to finish, then builds a host from the intent it started and keeps both the controller and
 * the ShowCodeActivity plugin inside. Tests drive the page through the looper's clock and read its
 * fields directly.
 */
package com.baidu.scancode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.scancode.ScanCodeSessionManager;
import com.baidu.wallet.WalletNavigator;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.stub.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowCodeActivityTest {
    private WalletServer server;
    private ActivityController<WalletPluginActivity> controller;
    private WalletPluginActivity host;
    private ShowCodeActivity page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new WalletServer();
        // Points both wallet hosts at the local server and commits synchronously, so the first
        // request openScanCode makes already reaches it.
        app.getSharedPreferences("wallet_debug", Context.MODE_PRIVATE).edit()
                .putString("wallet_http_host", server.host()).putString("wallet_https_host", server.host()).commit();
        // The user is keyed by the "walker" session's credential, with a known password and two
        // cards, so the channel list has two rows.
        WalletServer.User user = server.addUser(SapiAccountManager.getInstance().login("walker").bduss);
        user.payPassword = "135790";
        user.cards.add(new String[] {"ICBC", "6222020200112233445"});
        user.cards.add(new String[] {"CMB", "6214830000000001"});

        // The pay code is opened with the password, as the app opens it.
        WalletNavigator.getInstance().openScanCode(app);
        // Clicking next on this page shows the password dialog; password() fills it and the
        // positive button confirms it.
        WalletPluginActivity open = Robolectric.buildActivity(WalletPluginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        open.findViewById(ResUtils.id(open, "next_btn")).performClick();
        password().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(open::isFinishing);
        // The controller is kept so tests can pause and resume the host or reuse its intent;
        // host.plugin is the page running inside it.
        controller = Robolectric.buildActivity(WalletPluginActivity.class, shadowOf(open).getNextStartedActivity()).setup();
        host = controller.get();
        page = (ShowCodeActivity) host.plugin;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails once 30 s of real time pass, idling the main looper and sleeping 10 ms each round so
     * work from server threads is delivered.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void later(long millis) {
        // Moves the looper clock forward and runs the tasks due in that span, so the minute timer
        // fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The password dialog showing now, with six digits typed. */
    private static AlertDialog password() throws InterruptedException {
        // Waits for a showing AlertDialog that is not a ProgressDialog, since a loading dialog can
        // be the latest one while the server answers.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("135790");
        // The first child of the custom content area is taken as the password field; the dialog is
        // returned unconfirmed, so the caller picks the button.
        return dialog;
    }

    /** The code shown is the one of the minute, taken between since and now. */
    private void assertCodeOfTheMinute(long since) {
        // The code is derived from the session's seed and a time in milliseconds, so the minute
        // may roll over between since and now; either code passes.
        String seed = ScanCodeSessionManager.getInstance().getCode().seed;
        String shown = page.codeText.getText().toString();
        assertTrue(shown, shown.equals(ScanCodeSessionManager.codeAt(seed, since))
                || shown.equals(ScanCodeSessionManager.codeAt(seed, System.currentTimeMillis())));
    }

    @Test
    public void theCodeRefreshesEachMinuteAndOnTouch() {
        long since = System.currentTimeMillis();
        // The image is taken 1 s after setup. It is still the same object at 59 s and a new one at
        // 61 s, so the refresh falls in that window.
        later(1000);
        Drawable code = page.codeView.getDrawable();
        later(58000);
        assertSame(code, page.codeView.getDrawable());
        later(2000);
        assertNotSame(code, page.codeView.getDrawable());
        assertCodeOfTheMinute(since);

        code = page.codeView.getDrawable();
        // A single ACTION_DOWN must rebuild the image, still with the code of the current minute.
        page.codeView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotSame(code, page.codeView.getDrawable());
        assertCodeOfTheMinute(since);
    }

    @Test
    public void anotherChannelIsPickedFromTheList() {
        // The first card added is shown by default and the list starts hidden; clicking the
        // channel view's parent opens it with one row per card.
        assertEquals("ICBC", page.channelView.getText().toString());
        assertEquals(View.GONE, page.channelList.getVisibility());
        ((View) page.channelView.getParent()).performClick();
        assertEquals(View.VISIBLE, page.channelList.getVisibility());
        assertEquals(2, page.channelList.getAdapter().getCount());

        Drawable code = page.codeView.getDrawable();
        // Position 1 is the second card: the list closes, the hint hides and the image is rebuilt
        // for the new channel.
        page.channelList.performItemClick(null, 1, 1);
        assertEquals("CMB", page.channelView.getText().toString());
        assertEquals(View.GONE, page.channelList.getVisibility());
        assertEquals(View.GONE, page.hintView.getVisibility());
        assertNotSame(code, page.codeView.getDrawable());
    }

    @Test
    public void comingBackAsksThePasswordAgainAndCancellingCloses() throws Exception {
        // Pausing and resuming clears the verified flag, so the page asks for the password again;
        // cancelling that dialog must finish the host.
        controller.pause().resume();
        assertFalse(ScanCodeSessionManager.getInstance().isPwdVerified());
        password().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(host::isFinishing);
    }

    @Test
    public void withoutAnOpenedCodeItOffersToTryAgain() throws Exception {
        // As after the process was restarted: the session no longer holds the opened code.
        ScanCodeSessionManager.getInstance().setCode(null);
        // A new host built from the same intent finds no code in the session, so it shows dialog 3
        // with the fp_get_data_fail message.
        WalletPluginActivity again = Robolectric.buildActivity(WalletPluginActivity.class, controller.getIntent()).setup().get();
        Dialog retry = shadowOf(again).getDialogById(3);
        assertTrue(retry.isShowing());
        assertEquals(ResUtils.getString(again, "fp_get_data_fail"), ((PromptDialog) retry).getMessage());

        // Trying again asks the password, then offers the same again.
        ((PromptDialog) retry).getPositiveButton().performClick();
        // The retry click closes the dialog. After the password is confirmed, dialog 3 must show
        // again and the host must stay open, so the user can keep retrying.
        assertFalse(retry.isShowing());
        password().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(again).getDialogById(3).isShowing());
        assertFalse(again.isFinishing());
    }
}
