package com.baidu.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.WalletNavigator;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferHomePageTest {
    private WalletServer server;
    private ActivityController<WalletPluginActivity> controller;
    private WalletPluginActivity host;
    private TransferHomePageActivity page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new WalletServer();
        app.getSharedPreferences("wallet_debug", Context.MODE_PRIVATE).edit()
                .putString("wallet_http_host", server.host()).putString("wallet_https_host", server.host()).commit();
        WalletServer.User user = server.addUser(SapiAccountManager.getInstance().login("walker").bduss);
        user.payees.add(new String[] {"1", "6222020200112233445", "0102", "ICBC", "Li Lei"});
        user.payees.add(new String[] {"10", "13900139000", "", "", "Han Meimei"});
        server.addAccount("13800138000", new WalletServer.Account(true, "Wang Fang"));
        server.addAccount("13900139000", new WalletServer.Account(true, null));

        WalletNavigator.getInstance().openTransferHome(app);
        controller = Robolectric.buildActivity(WalletPluginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        host = controller.get();
        page = (TransferHomePageActivity) host.plugin;
        await(() -> page.historyList.getAdapter() != null);
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 500 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    private void submit(String account) {
        page.accountInput.setText(account);
        page.nextButton.performClick();
    }

    private String nextScreen() throws InterruptedException {
        final Intent[] started = {null};
        await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0].getStringExtra(WalletPluginActivity.COMPONENT_NAME);
    }

    private CharSequence prompt(int id) throws InterruptedException {
        await(() -> shadowOf(host).getDialogById(id) != null && shadowOf(host).getDialogById(id).isShowing());
        Dialog dialog = shadowOf(host).getDialogById(id);
        dialog.dismiss();
        return ((PromptDialog) dialog).getMessage();
    }

    @Test
    public void payeesAreRoutedByType() throws Exception {
        submit("6222020200112233445");
        assertEquals(TransferBankCardActivity.class.getName(), nextScreen());
        submit("13800138000");
        assertEquals(TransferAccountActivity.class.getName(), nextScreen());

        submit("not an account");
        assertEquals(ResUtils.getString(host, "wallet_transfer_error_account"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void payeesThatCannotReceiveGetAPrompt() throws Exception {
        submit("nobody@example.com");
        assertEquals(ResUtils.getString(host, "wallet_transfer_no_passid_is_email"), prompt(203));
        submit("13900139000");
        assertEquals(ResUtils.getString(host, "wallet_transfer_unrealname_has_passid"), prompt(201));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aHistoryPayeeOpensItsTransferPage() throws Exception {
        assertEquals(2, page.historyList.getAdapter().getCount());
        page.historyList.performItemClick(null, 0, 0);
        assertEquals(TransferBankCardActivity.class.getName(), nextScreen());
        TransferRequest request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        assertEquals("ICBC", request.mPayeeBankName);
        assertEquals("Li Lei", request.mPayeeName);

        // A wallet account from the history skips the payee checks that typing it would meet.
        page.historyList.performItemClick(null, 1, 1);
        assertEquals(TransferAccountActivity.class.getName(), nextScreen());
        assertEquals("13900139000", page.accountInput.getText().toString());
    }

    @Test
    public void theTransferFinishedEventClosesThePage() {
        EventBus.getInstance().post(new EventBus.Event("event_key_transfer_finished", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
