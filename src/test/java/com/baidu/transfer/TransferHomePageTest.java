package com.baidu.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.WalletNavigator;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SelectNumberDialog;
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
    /** Test only: a phone book of contact 1 with one number and contact 2 with two. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().endsWith("/phones")) {
                for (String number : "1".equals(args[0]) ? new String[] {"138 0013 8000"} : new String[] {"12345", "137 0013 7000"}) {
                    c.addRow(new Object[] {number});
                }
            } else {
                c.addRow(new Object[] {uri.getLastPathSegment(), "contact " + uri.getLastPathSegment()});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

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
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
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
        PromptDialog dialog = (PromptDialog) shadowOf(host).getDialogById(id);
        dialog.getPositiveButton().performClick();
        assertFalse(dialog.isShowing());
        return dialog.getMessage();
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
        assertNull(shadowOf(host).getNextStartedActivity());
        // An account without a real name is still paid once the user has read the prompt.
        submit("13900139000");
        assertEquals(ResUtils.getString(host, "wallet_transfer_unrealname_has_passid"), prompt(201));
        assertEquals(TransferAccountActivity.class.getName(), nextScreen());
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
    public void aPayeeAndTheNotifyPhoneComeFromThePhoneBook() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // A contact with one number is looked up at once.
        ((ViewGroup) host.findViewById(ResUtils.id(host, "bdactionbar"))).getChildAt(2).performClick();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
        assertEquals("13800138000", page.accountInput.getText().toString());
        final Intent[] opened = {null};
        await(() -> (opened[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(TransferAccountActivity.class.getName(), opened[0].getStringExtra(WalletPluginActivity.COMPONENT_NAME));

        // On the amount page, a contact with several numbers offers them in a list.
        WalletPluginActivity amountHost = Robolectric.buildActivity(WalletPluginActivity.class, opened[0]).setup().get();
        TransferAccountActivity amount = (TransferAccountActivity) amountHost.plugin;
        amount.clearIcon.performClick();
        shadowOf(amountHost).receiveResult(shadowOf(amountHost).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
        SelectNumberDialog numbers = (SelectNumberDialog) shadowOf(amountHost).getDialogById(17);
        assertEquals(3, numbers.getListView().getAdapter().getCount());
        numbers.getListView().performItemClick(null, 1, 1);
        assertEquals(ResUtils.getString(amountHost, "wallet_select_correct_phonenumber"), ShadowToast.getTextOfLatestToast());
        numbers.getListView().performItemClick(null, 2, 2);
        assertEquals("13700137000", amount.accountInput.getText().toString());
        assertEquals(11, amount.accountInput.getSelectionStart());
    }

    @Test
    public void theTransferFinishedEventClosesThePage() {
        EventBus.getInstance().post(new EventBus.Event("event_key_transfer_finished", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
