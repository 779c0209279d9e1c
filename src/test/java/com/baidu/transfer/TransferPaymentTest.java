package com.baidu.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.WalletNavigator;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferPaymentTest {
    /** Test only: the payment stand-in answers unpaid until the test sets it to paid. */
    static class PayingServer extends WalletServer {
        volatile boolean paid;

        PayingServer() throws IOException {
        }

        @Override
        protected String paymentState(Map<String, String> order) {
            return paid ? "0" : super.paymentState(order);
        }
    }

    private PayingServer server;
    private WalletServer.User user;
    private WalletPluginActivity home;
    private WalletPluginActivity amountHost;
    /** The intent that opened the last screen. */
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new PayingServer();
        app.getSharedPreferences("wallet_debug", Context.MODE_PRIVATE).edit()
                .putString("wallet_http_host", server.host()).putString("wallet_https_host", server.host()).commit();
        user = server.addUser(SapiAccountManager.getInstance().login("walker").bduss);
        server.addAccount("13800138000", new WalletServer.Account(true, "Wang Fang"));
        server.addBank("0102", "ICBC", "G", "622202");
        server.addBank("0308", "CMB", "Z", "621483");
        server.addBank("0100", "PSBC", "#", "621799");
        WalletNavigator.getInstance().openTransferHome(app);
        home = Robolectric.buildActivity(WalletPluginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static boolean toasted(Activity host, String name) {
        return ResUtils.getString(host, name).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The controller of the wallet screen that from opens next, which must be of that class. */
    private ActivityController<WalletPluginActivity> next(Activity from, Class<?> screen) throws InterruptedException {
        await(() -> (opened = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), opened.getStringExtra(WalletPluginActivity.COMPONENT_NAME));
        return Robolectric.buildActivity(WalletPluginActivity.class, opened).setup();
    }

    private WalletPluginActivity payee(String account, Class<?> screen) throws InterruptedException {
        TransferHomePageActivity page = (TransferHomePageActivity) home.plugin;
        page.accountInput.setText(account);
        page.nextButton.performClick();
        return next(home, screen).get();
    }

    private WalletPluginActivity accountConfirmPage(String amount, String phone) throws InterruptedException {
        amountHost = payee("13800138000", TransferAccountActivity.class);
        TransferAccountActivity page = (TransferAccountActivity) amountHost.plugin;
        page.amountInput.setText(amount);
        assertFalse(page.nextButton.isEnabled());
        page.accountInput.setText(phone);
        assertTrue(page.nextButton.isEnabled());
        page.nextButton.performClick();
        return next(amountHost, TransferAccountConfirmActivity.class).get();
    }

    @Test
    public void payingAWalletAccount() throws Exception {
        WalletPluginActivity confirmHost = accountConfirmPage("12.345", "13700137000");
        Intent confirmIntent = opened;
        TransferAccountConfirmActivity confirm = (TransferAccountConfirmActivity) confirmHost.plugin;
        confirm.reasonInput.setText("房租");
        confirm.submitButton.performClick();
        // The order is made, the amount cut to two decimals and the reason sent in GBK; the
        // payment stand-in answers unpaid.
        await(() -> toasted(confirmHost, "ebpay_pay_fail"));
        Map<String, String> order = user.orders.get(0);
        assertEquals("12.34", order.get("pay_amount"));
        assertEquals("13800138000", order.get("payee_account"));
        assertEquals("13700137000", order.get("payee_notify_phone"));
        assertEquals("房租", order.get("payee_reason"));
        assertFalse(confirmHost.isFinishing());

        // Paid: the confirm page, the amount page and the transfer home all close.
        server.paid = true;
        confirm.submitButton.performClick();
        await(confirmHost::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirmHost).getResultCode());
        shadowOf(amountHost).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertTrue(amountHost.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(amountHost).getResultCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theConfirmPageOpensTheTransferGuide() throws Exception {
        WalletPluginActivity confirmHost = accountConfirmPage("5", "13700137000");
        ((TransferAccountConfirmActivity) confirmHost.plugin).guideView.performClick();
        Intent guide = shadowOf(confirmHost).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, guide).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(guide.getStringExtra("jump_url"), shadowOf(view).getLastLoadedUrl());
        assertTrue(guide.getStringExtra("jump_url").endsWith("/trans_guide.html"));
    }

    @Test
    public void payingABankCard() throws Exception {
        WalletPluginActivity cardHost = payee("6222020200112233445", TransferBankCardActivity.class);
        TransferBankCardActivity card = (TransferBankCardActivity) cardHost.plugin;
        await(() -> "ICBC".contentEquals(card.bankView.getText()));

        // Another card: its bank is looked up again; this one is not recognised.
        card.cardNumberInput.setText("6230000011112222");
        assertEquals("", card.bankView.getText().toString());
        // A third decimal is cut, and the cut amount is the one kept as the last.
        card.amountInput.setText("8.999");
        assertEquals("8.99", card.lastAmount);
        card.amountInput.setText("100");
        card.nextButton.performClick();
        ActivityController<WalletPluginActivity> confirmController = next(cardHost, TransferConfirmActivity.class);
        WalletPluginActivity confirmHost = confirmController.get();
        TransferConfirmActivity confirm = (TransferConfirmActivity) confirmHost.plugin;
        assertEquals(ResUtils.getString(confirmHost, "choose_bank"), confirm.bankView.getText().toString());
        confirm.nameInput.setText("李雷");
        confirm.submitButton.performClick();
        assertTrue(toasted(confirmHost, "complete_payee"));

        // The bank is picked from the list, "#" banks first.
        confirm.bankView.performClick();
        WalletPluginActivity banksHost = next(confirmHost, BankSearchActivity.class).get();
        BankSearchActivity banks = (BankSearchActivity) banksHost.plugin;
        await(() -> banks.listView.getAdapter().getCount() == 3);
        assertEquals("PSBC", ((com.baidu.transfer.datamodel.Bank) banks.listView.getAdapter().getItem(0)).display_name);
        banks.listView.getAdapter().getView(2, null, banks.listView).performClick();
        assertTrue(banksHost.isFinishing());
        confirmController.pause().resume();
        assertEquals("CMB", confirm.bankView.getText().toString());

        confirm.submitButton.performClick();
        await(() -> toasted(confirmHost, "ebpay_pay_fail"));
        Map<String, String> order = user.orders.get(0);
        assertEquals("6230000011112222", order.get("payee_bank_num"));
        assertEquals("0308", order.get("payee_bank_code"));
        assertEquals("100", order.get("pay_amount"));
        assertEquals("李雷", order.get("payee_name"));

        // Over the card transfer limit the server refuses and says why.
        server.singleMaxAmount = "99.99";
        confirm.submitButton.performClick();
        await(() -> "over the single transfer limit 99.99".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.orders.size());
        assertFalse(confirmHost.isFinishing());
    }
}
