/*
 * Tests the pay-code opening flow and the password payment page of the wallet against a local
 * WalletServer, whose address setUp writes into the "wallet_debug" preferences. Each test starts
 * with the user "walker" logged in with one card, then opens pages inside WalletPluginActivity
 * hosts and drives them with clicks and typed text. The server answers on other threads, so the
 * await helper alternates idling the main looper with short sleeps until a condition holds. The
 * later helper advances the looper's clock instead, which is what fires the pay page's timed state
 * queries and clears its double-click guard.
 */
package com.baidu.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.paysdk.ui.PayResultActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.scancode.datamodel.ScanCodeOrderInfo;
import com.baidu.scancode.ui.ScanCodePwdPayActivity;
import com.baidu.scancode.ui.ShowCodeActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// The pay page is instrumented so that its double-click guard reads the looper's clock.
@Config(application = Application.class, instrumentedPackages = "com.baidu.scancode.ui.ScanCodePwdPayActivity")
public class PayCodeTest {
    /** Test only: the payment stand-in answers unpaid, except for the order numbered "PAID". */
    static class PayingServer extends WalletServer {
        /**
         * Counts each state request the server handles; volatile because server threads increment
         * it while the test thread reads it.
         */
        volatile int asked;

        PayingServer() throws IOException {
        }

        @Override
        protected String paymentState(Map<String, String> order) {
            asked++;
            // Order number "PAID" gets state "0"; every other order gets the parent class's
            // answer, which the tests treat as unpaid.
            return "PAID".equals(order.get("order_no")) ? "0" : super.paymentState(order);
        }
    }

    private Application app;
    private PayingServer server;
    private WalletServer.User user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new server per test, stopped in tearDown, so state such as the user's password never
        // carries over.
        server = new PayingServer();
        // Both the http and https hosts point at the local server; commit writes synchronously, so
        // the values are in place before the wallet reads them.
        app.getSharedPreferences("wallet_debug", Context.MODE_PRIVATE).edit()
                .putString("wallet_http_host", server.host()).putString("wallet_https_host", server.host()).commit();
        // The server user is keyed by the credential of the session just opened, so the wallet's
        // requests are matched to this user.
        user = server.addUser(SapiAccountManager.getInstance().login("walker").bduss);
        // The first element is the name the pay code page later shows; the second is the card
        // number.
        user.cards.add(new String[] {"ICBC", "6222020200112233445"});
        // The wallet takes the session's credential at its login gate.
        WalletNavigator.getInstance().openScanCode(app);
    }

    @After
    public void tearDown() {
        // Shuts the server down so its threads are not left running between tests.
        server.stop();
    }

    /**
     * Fails once 30 s of real time pass. Each round idles the main looper so that callbacks posted
     * from background threads run, then sleeps 10 ms so those threads can progress.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void later(int seconds) {
        // Moves the looper's clock forward and runs every task due in that span, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A click within 500 ms of the last one is taken for a double click and dropped. */
    private static void pauseBeforeClick() {
        // One second is well past the 500 ms window, so the click that follows always counts.
        later(1);
    }

    private static WalletPluginActivity open(Intent intent) {
        return Robolectric.buildActivity(WalletPluginActivity.class, intent).setup().get();
    }

    /**
     * Builds an order for ScanCodePwdPayActivity and wraps it with hostIntent so it runs inside
     * WalletPluginActivity; only the order number varies, and it decides what PayingServer
     * answers.
     */
    private WalletPluginActivity order(String orderNo) {
        ScanCodeOrderInfo info = new ScanCodeOrderInfo();
        info.orderNo = orderNo;
        info.spNo = "sp1";
        info.token = "t";
        info.goodsName = "Coffee";
        info.payAmount = "1200";
        info.originalAmount = "1500";
        Intent intent = new Intent(app, ScanCodePwdPayActivity.class).putExtra("ORDER_INFO_KEY", info);
        return open(WalletPluginActivity.hostIntent(app, intent));
    }

    /**
     * Depth-first: a view of the wanted type is added without looking inside it; other ViewGroups
     * are searched child by child in order.
     */
    private static void collect(View v, Class<? extends View> type, List<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The answers to the payment state query (bean 12) that the pay page has taken in. */
    private static int queryAnswers() {
        // One log line starting with "mTimeAmount====" under the "wallet" tag counts as one answer
        // the page has taken in.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("wallet")) {
            n += item.msg.startsWith("mTimeAmount====") ? 1 : 0;
        }
        return n;
    }

    private static boolean showing(WalletPluginActivity host, int id) {
        // getDialogById gives null for an id never shown, which counts as not showing.
        Dialog d = shadowOf(host).getDialogById(id);
        return d != null && d.isShowing();
    }

    @Test
    public void openingSetsThePasswordAndShowsThePayCode() throws Exception {
        // The intent that openScanCode started in setUp, with an extra added under
        // "openScanCodeKey" before the host is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("openScanCodeKey", 65231);
        WalletPluginActivity host = open(intent);
        host.findViewById(ResUtils.id(host, "next_btn")).performClick();
        // The user has no payment password yet, so the first one given becomes it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The wait above skips ProgressDialog, which extends AlertDialog, so the dialog taken here
        // is the password prompt and not a loading spinner.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<View> fields = new ArrayList<View>();
        // The first EditText found in the dialog's view tree is taken as the password field.
        collect(dialog.getWindow().getDecorView(), EditText.class, fields);
        ((EditText) fields.get(0)).setText("135790");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(host::isFinishing);
        assertEquals("135790", user.payPassword);

        // The finished host started the next page as another WalletPluginActivity, whose
        // COMPONENT_NAME extra must name ShowCodeActivity.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowCodeActivity.class.getName(), next.getStringExtra(WalletPluginActivity.COMPONENT_NAME));
        // This time and the time at the assertion bracket the page's opening, so the code of
        // either minute is accepted when a minute boundary passes during the test.
        long opened = System.currentTimeMillis();
        WalletPluginActivity codePage = open(next);
        List<View> views = new ArrayList<View>();
        collect(codePage.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<String>();
        for (View v : views) {
            texts.add(((TextView) v).getText().toString());
        }
        // The code of the minute the page opened in.
        String seed = ScanCodeSessionManager.getInstance().getCode().seed;
        // The failure message is the list of every text on the page, so a mismatch shows what was
        // displayed.
        assertTrue(texts.toString(), (texts.contains(ScanCodeSessionManager.codeAt(seed, opened))
                || texts.contains(ScanCodeSessionManager.codeAt(seed, System.currentTimeMillis()))) && texts.contains("ICBC"));
    }

    @Test
    public void payingAnOrderWithThePassword() throws Exception {
        // With the password set on the server's user, "000000" below is wrong and "135790" is
        // right.
        user.payPassword = "135790";
        WalletPluginActivity host = order("1001");
        EditText pwd = (EditText) host.findViewById(ResUtils.id(host, "pwd_input"));
        View pay = host.findViewById(ResUtils.id(host, "pay_layout"));
        View error = host.findViewById(ResUtils.id(host, "error_layout"));
        TextView tip = (TextView) host.findViewById(ResUtils.id(host, "error_tip"));

        pauseBeforeClick();
        pwd.setText("000000");
        pay.performClick();
        // A wrong password must show the error layout with the server's message and clear the
        // field for the next try.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("wrong password", tip.getText().toString());
        assertEquals("", pwd.getText().toString());

        // Unpaid: the state is asked at once and every 3 s for 20 s, then the accept dialog 22 shows.
        pauseBeforeClick();
        pwd.setText("135790");
        pay.performClick();
        // The first answer arrives right after the click. Each 3 s step must then add exactly one
        // more, so the loop ends at 18 s with 7 answers, and the dialog is still hidden.
        await(() -> queryAnswers() == 1);
        for (int tick = 1; tick <= 6; tick++) {
            later(3);
            final int answers = tick + 1;
            await(() -> queryAnswers() == answers);
        }
        assertFalse(showing(host, 22));
        // The last 2 s bring the clock to 20 s, when dialog 22 must appear.
        later(2);
        await(() -> showing(host, 22));
        // The server-side count is pinned at 9, so a change in the polling schedule fails here as
        // well as in the log count.
        assertEquals(9, server.asked);
        assertEquals(ResUtils.getString(host, "ebpay_accept"), ((PromptDialog) shadowOf(host).getDialogById(22)).getMessage());

        // A paid order shows the pay result and closes the screen.
        WalletPluginActivity paid = order("PAID");
        // A separate host for order "PAID"; since the server reports it paid, the page must finish
        // and start PayResultActivity.
        pauseBeforeClick();
        ((EditText) paid.findViewById(ResUtils.id(paid, "pwd_input"))).setText("135790");
        paid.findViewById(ResUtils.id(paid, "pay_layout")).performClick();
        await(paid::isFinishing);
        assertEquals(PayResultActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksWhetherToAbandonThePayment() {
        WalletPluginActivity host = order("1002");
        // Back on an open order shows dialog 18 with the abandon-payment message instead of
        // finishing, and the password pay layout must be GONE at that point.
        host.onBackPressed();
        assertTrue(showing(host, 18));
        assertEquals(ResUtils.getString(host, "ebpay_confirm_abandon_pay"),
                ((PromptDialog) shadowOf(host).getDialogById(18)).getMessage());
        assertFalse(host.isFinishing());
        assertEquals(View.GONE, host.findViewById(ResUtils.id(host, "pwd_pay_layout")).getVisibility());
    }
}
