package com.baidu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.UserInfoQueryListener;
import com.baidu.balance.storage.BalanceStorage;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.SecurityCenterActivity;
import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.stub.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletNavigatorTest {
    interface Query {
        void ask(UserInfoQueryListener listener);
    }

    private final WalletNavigator navigator = WalletNavigator.getInstance();
    private Activity app;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        app = Robolectric.setupActivity(Activity.class);
        server = new WalletServer();
        app.getSharedPreferences("wallet_debug", Context.MODE_PRIVATE).edit()
                .putString("wallet_http_host", server.host()).putString("wallet_https_host", server.host()).commit();
        PayDataCache.getInstance().setPayResponse(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static int count(Query query) throws InterruptedException {
        final int[] got = {Integer.MIN_VALUE};
        query.ask(c -> got[0] = c);
        await(() -> got[0] != Integer.MIN_VALUE);
        return got[0];
    }

    private boolean hasBalance() throws InterruptedException {
        final Boolean[] got = {null};
        navigator.queryHasBalance(app, b -> got[0] = b);
        await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void openByFlagRoutesEachKnownFlag() {
        SapiAccountManager.getInstance().login("walker");
        navigator.openByFlag(app, 8, null);
        assertEquals(SecurityCenterActivity.class.getName(), started().getComponent().getClassName());

        navigator.openByFlag(app, 2, null);
        Intent transfer = started();
        assertEquals(WalletPluginActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("com.baidu.transfer", transfer.getStringExtra(WalletPluginActivity.PACKAGE_NAME));
        assertEquals("TransferHomePageActivity", transfer.getStringExtra(WalletPluginActivity.COMPONENT_NAME));

        navigator.openByFlag(app, 4, null);
        Intent bank = started();
        assertEquals("com.baidu.personal", bank.getStringExtra(WalletPluginActivity.PACKAGE_NAME));
        assertEquals("accessMyBankInfo", bank.getStringExtra("com.baidu.paysdk.core.plugins.PLUGIN_FUNCTION"));

        navigator.openByFlag(app, 3, null);
        navigator.openByFlag(app, 128, null);
        assertNull(started());
    }

    @Test
    public void theLoginGateHandsTheWalletTheSessionCredential() {
        navigator.openTransferHome(app);
        assertNull(started());
        assertNull(AccountManager.getInstance(app).getBduss());

        String bduss = SapiAccountManager.getInstance().login("walker").bduss;
        navigator.openTransferHome(app);
        assertEquals(WalletPluginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(bduss, AccountManager.getInstance(app).getBduss());
    }

    @Test
    public void offlineShowsAToastAndOpensNothing() {
        SapiAccountManager.getInstance().login("walker");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        navigator.openTransferHome(app);
        assertNull(started());
        assertEquals(ResUtils.getString(app, "ebpay_no_network"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponPageCarriesTheEncryptedCookie() throws Exception {
        String bduss = SapiAccountManager.getInstance().login("walker").bduss;
        navigator.openCouponManager(app, "&from=home");
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("jump_url");
        String prefix = server.host() + "/content/mywallet/h5/sdk_page/sdk_quan_manager.html?atbc=";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("&from=home"));
        String atbc = url.substring(prefix.length(), url.indexOf("&key="));
        assertEquals(SafePay.getInstance().encrypt("BDUSS=" + bduss), URLDecoder.decode(atbc, "UTF-8"));

        navigator.openCouponManager(app, "from=home");
        assertFalse(started().getStringExtra("jump_url").contains("from=home"));
    }

    @Test
    public void countsComeFromTheServerOrAreMinusOne() throws Exception {
        String bduss = SapiAccountManager.getInstance().login("walker").bduss;
        navigator.openTransferHome(app);
        WalletServer.User user = server.addUser(bduss);
        user.cards.add(new String[] {"ICBC", "6222020200112233445"});
        user.cards.add(new String[] {"CMB", "6225880112233445"});
        user.waitingRecv = 3;
        user.recvCreateTime = "t2";
        BalanceStorage.saveRecvCreateTime(app, "t1");

        assertEquals(2, count(l -> navigator.queryBindCards(app, l)));
        assertEquals(3, count(l -> navigator.queryWaitingRecvCount(app, l)));
        assertTrue(hasBalance());

        server.stop();
        assertEquals(-1, count(l -> navigator.queryBindCards(app, l)));
        SapiAccountManager.getInstance().logout();
        assertEquals(-1, count(l -> navigator.queryWaitingRecvCount(app, l)));
        assertFalse(hasBalance());
    }

    @Test
    public void anAnswerWithoutThePaySectionCountsMinusOne() {
        final int[] got = {0};
        new BindCardsCountCallback(navigator, c -> got[0] = c).onBeanExecSuccess(0, new DirectPayContentResponse(), "");
        assertEquals(-1, got[0]);
    }
}
