/*
 * Runs the first step of a transfer: the user enters a payee account, or takes one from the
 * history list or the phone's contacts, and presses next. Bean 5 loads the payee history when the
 * page is created and fills the dropdown. submitPayee then either builds a TransferRequest and
 * opens the bank card page, or runs bean 6 to look up the account for phones, emails and wallet
 * history entries. handleResponse turns that lookup into the account page or a prompt dialog.
 * Child pages start with request code 241, and an OK result from them or a transfer-finished event
 * closes this page.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.beans.TransferHistoryBean;
import com.baidu.transfer.datamodel.Payee;
import com.baidu.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.transfer.datamodel.TransferHistoryResponse;
import com.baidu.transfer.datamodel.PayeeHistoryAdapter;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransferHomePageActivity extends PluginBeanActivity implements View.OnClickListener, BaiduPay.IBindCardCallback {

    /**
     * Request code for the system contact picker; onActivityResult checks it before the other
     * codes.
     */
    private static final int CONTACT_ACCOUNT = 100;

    /**
     * 转账账户输入框
     */
    PluginEditText accountInput;

    /**
     * 下一步按钮
     */
    Button nextButton;

    /**
     * 账号输入框后的上下箭头
     */
    ImageView arrowButton;

    /**
     * 历史记录列表
     */
    ListView historyList;

    /**
     * 清除账户信息按钮
     */
    ImageView clearButton;

    /**
     * 获取转账历史记录的返回
     */
    private TransferHistoryResponse historyResponse;

    /**
     * 获取转账账户配置信息的返回
     */
    private TransferAccountConfigResponse accountConfigResponse;

    /**
     * 查询账户配置信息的bean
     */
    private com.baidu.transfer.beans.TransferAccountConfigBean accountConfigBean;

    /**
     * 转账请求数据
     */
    TransferRequest transferRequest;

    /**
     * 点击了历史纪录需要查询账户信息时，为true，查询完后为false
     */
    boolean historyItemClicked;

    /**
     * 用户最后选择的Payee
     */
    Payee payee;

    /**
     * 联系人列表
     */
    ArrayList<String> contacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the two values onSaveInstanceState writes, so the history lookup flag and
        // chosen payee survive recreation; both keys are always written there.
        if (savedInstanceState != null) {
            historyItemClicked = (Boolean) savedInstanceState.getSerializable("clickAccountHistoryItem");
            payee = (Payee) savedInstanceState.getSerializable("mPayee");
        }
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferHomePage");
        setContentView(ResUtils.layout(mAct, "wallet_transfer_main"));
        // The soft keyboard is shown on entry so the account can be typed straight away.
        mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initActionBar("wallet_transfer_homepage_title");
        initViews();
        // Registered for the transfer-finished event so onModuleEvent can close this page;
        // onDestroy unregisters it.
        EventBus.getInstance().register(this, "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);
        // History is requested after initViews because its response writes to the list, arrow and
        // input views.
        queryTransferHistory();
    }

    @Override
    public void initActionBar(String title) {
        super.initActionBar(title);
        BdActionBar actionBar = (BdActionBar) mAct.findViewById(ResUtils.id(mAct, "bdactionbar"));
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_transfer_to_contact"));
        actionBar.setRightImgZone2OnClickListener(new HomeContactsClickListener(this));
    }

    /**
     * 初始化view
     */
    private void initViews() {
        nextButton = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_main_next_btn"));
        nextButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_del"));
        clearButton.setOnClickListener(this);
        arrowButton = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_payee_account_triggle"));
        historyList = (ListView) findViewById(ResUtils.id(mAct, "bd_wallet_payee_history_listview"));
        accountInput = (PluginEditText) findViewById(ResUtils.id(mAct, "bd_wallet_payee_account"));
        // The watcher drives the next and clear buttons and the history dropdown from this field's
        // text.
        accountInput.addTextChangedListener(new AccountInputWatcher(this));
    }

    /**
     * 发送账户查询请求
     *
     * @param account 记录的账户内容
     */
    final void queryPayeeAccount(String account) {
        // Shows dialog -2, which the bean 6 branches of handleResponse and handleFailure close as
        // 0xfffffffe, the same int.
        GlobalUtils.safeShowDialog(mAct, -2, "");
        // Each lookup starts a fresh request cached under its own id, replacing any earlier
        // transferRequest on this page.
        transferRequest = new TransferRequest();
        BeanRequestCache.getInstance().addBeanRequestToCache(transferRequest.getRequestId(), transferRequest);
        transferRequest.mAccount = account;
        // The config bean is created once and reused for later lookups; cancleRequest removes it
        // from BeanManager.
        accountConfigBean = null != accountConfigBean ? accountConfigBean : (com.baidu.transfer.beans.TransferAccountConfigBean) TransferBeanFactory
                .getInstance().getBean(mAct, 6, "TransferHomePageActivity");
        accountConfigBean.username = account;
        // Transfer type 2 is set for every account lookup, while the bank card paths in
        // submitPayee do not set it.
        transferRequest.mTransferType = 2;
        accountConfigBean.setResponseCallback(this);
        accountConfigBean.execBean();
    }

    /**
     * 获取转账历史记录
     */
    private void queryTransferHistory() {
        // Shows dialog -1, closed in the bean 5 branches as 0xffffffff, the same int.
        GlobalUtils.safeShowDialog(mAct, -1, "");
        TransferHistoryBean transferHistoryBean = (TransferHistoryBean) TransferBeanFactory.getInstance()
                .getBean(mAct, 5, "TransferHomePageActivity");
        transferHistoryBean.setResponseCallback(this);
        transferHistoryBean.execBean();
    }

    /**
     * Chooses the next step from the trimmed input. If the input matches the last chosen payee's
     * number, that payee's type decides: "1" opens the bank card page with its saved bank details,
     * "10" runs an account lookup with the history flag set, and other types do nothing. Otherwise
     * phone numbers and emails are looked up, bank card numbers open the bank card page with only
     * the account filled in, and anything else shows an error toast.
     */
    private void submitPayee() {
        String inputPayee = accountInput.getText().toString().trim();
        // Comparing with the input catches a history payee that was edited afterwards; an edited
        // number falls through to the format checks.
        if (payee != null && inputPayee.equals(payee.recv_card_num)) {
            if ("1".equals(payee.recv_type)) {// 银行卡
                transferRequest = new TransferRequest();
                transferRequest.mAccount = payee.recv_card_num;
                transferRequest.mPayeeBankCode = payee.recv_bank_code;
                transferRequest.mPayeeBankName = payee.recv_bank_name;
                transferRequest.mPayeeName = payee.recv_name;
                transferRequest.mIdTpl = payee.id_tpl;

                // Cached under the fixed key request_id_transfer, the key BankItemClickListener
                // reads when a bank is picked.
                BeanRequestCache.getInstance().addBeanRequestToCache("request_id_transfer", transferRequest);

                Intent intent = new Intent(mAct, TransferBankCardActivity.class);
                intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ?
                        0 : 2);
                startActivityForResult(intent, 241);
            } else if ("10".equals(payee.recv_type)) {//钱包账户
                historyItemClicked = true;
                queryPayeeAccount(inputPayee);
            }
        } else {
            // Phone and email are checked before the bank card format, so input that passes both
            // goes to the lookup.
            if (StringUtils.isEmail(inputPayee) || StringUtils.isPhoneNumber(inputPayee)) {
                //手机或邮箱查询
                queryPayeeAccount(inputPayee);
            } else if (StringUtils.isBankCardNumber(inputPayee)) {
                transferRequest = new TransferRequest();
                transferRequest.mAccount = inputPayee;
                BeanRequestCache.getInstance().addBeanRequestToCache("request_id_transfer", transferRequest);
                Intent intent = new Intent(mAct, TransferBankCardActivity.class);
                intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ?
                        0 : 2);
                startActivityForResult(intent, 241);
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_error_account"));
            }
        }
    }

    /**
     * 进入转账到账户页面
     */
    final void openTransferAccount() {
        Intent intent = new Intent();
        // PLUGIN_LOAD_FLAG is 0 when BeanConstants.isTransferPlugin is set and 2 otherwise, the
        // same choice the bank card launches make.
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ?
                0 : 2);
        intent.setClass(mAct, TransferAccountActivity.class);
        // Started with 241 so an OK result from the account page closes this page as well.
        this.startActivityForResult(intent, 241);
    }

    /**
     * 从通讯录选择联系人
     */
    final void pickContact() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // Started through mAct with CONTACT_ACCOUNT; the picked contact comes back in
        // onActivityResult.
        mAct.startActivityForResult(intent, CONTACT_ACCOUNT);
    }

    /**
     * Only the transfer-finished key closes the page, without a transition animation; other events
     * are ignored.
     */
    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    @Override
    public void handleResponse(int what, Object response, String extra) {
        // what 5 is the history bean and 6 the account config bean, the same numbers passed to
        // TransferBeanFactory.getBean.
        if (what == 5) {
            GlobalUtils.safeDismissDialog(getActivity(), 0xffffffff);
            if (response instanceof TransferHistoryResponse) {
                // A response of another type leaves the previous historyResponse in place.
                historyResponse = (TransferHistoryResponse) response;
            }
            // Without at least one payee the arrow is not made visible and gets no click listener,
            // and the list gets no adapter.
            if (historyResponse != null && historyResponse.payee != null && historyResponse.payee.length > 0) {
                // Widens the right padding to 75dp for the arrow made visible next, with 15dp on
                // the left.
                accountInput.setPadding(DisplayUtils.dip2px(mAct, 15.0F),
                        0, DisplayUtils.dip2px(mAct, 75.0F), 0);
                arrowButton.setVisibility(View.VISIBLE);
                arrowButton.setOnClickListener(this);
                PayeeHistoryAdapter adapter = new PayeeHistoryAdapter(mAct);
                // One copy of the payee array is shared by the adapter and the item listener, so
                // row positions match payees.
                List payeeList = new ArrayList();
                payeeList.addAll(Arrays.asList(historyResponse.payee));
                adapter.setPayees(payeeList);
                historyList.setAdapter(adapter);
                historyList.setOnItemClickListener(new PayeeHistoryItemClickListener(this, payeeList));
            }
        } else if (what == 6) {
            GlobalUtils.safeDismissDialog(getActivity(), 0xfffffffe);
            if (response instanceof TransferAccountConfigResponse) {
                accountConfigResponse = (TransferAccountConfigResponse) response;
                // A lookup started from a history entry skips the payee type checks and goes
                // straight to the account page.
                if (historyItemClicked) {
                    historyItemClicked = false;
                    openTransferAccount();
                } else {
                    if (accountConfigResponse != null && accountConfigResponse.payee_info != null) {
                        // payee_recv_type decides the outcome and is copied into mPayee_type. "1"
                        // opens the account page after 200 ms if a real name is present, otherwise
                        // dialog 201. "2" always shows 201. "3" shows 203 for usernames containing
                        // @ and 202 otherwise. Other types only close the dialog.
                        if ("1".equals(accountConfigResponse.payee_info.payee_recv_type)) {
                            transferRequest.mPayee_type = "1";
                            if (null != accountConfigResponse.payee_info.payee_true_name) {
                                // 延迟进入转账到账户页面
                                new Handler().postDelayed(new DelayedOpenAccountRunnable(this), 200);
                            } else {
                                // 收款人未实名认证
                                GlobalUtils.safeShowDialog(mAct, 201, "");
                            }
                        } else if ("2".equals(accountConfigResponse.payee_info.payee_recv_type)) {
                            transferRequest.mPayee_type = "2";
                            GlobalUtils.safeShowDialog(mAct, 201, "");
                        } else if ("3".equals(accountConfigResponse.payee_info.payee_recv_type)) {
                            transferRequest.mPayee_type = "3";
                            if (accountConfigResponse.payee_info.payee_username.contains("@")) {
                                GlobalUtils.safeShowDialog(mAct, 203, "");
                            } else {
                                GlobalUtils.safeShowDialog(mAct, 202, "");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleFailure(int what, int errorCode, String msg) {
        // Failures close the matching dialog and show a fixed toast.
        if (what == 5) {
            GlobalUtils.safeDismissDialog(mAct, 0xffffffff);
            GlobalUtils.toast(mAct, "\u83b7\u53d6\u8f6c\u8d26\u5386\u53f2\u8bb0\u5f55\u5931\u8d25!");
        } else if (what == 6) {
            GlobalUtils.safeDismissDialog(mAct, 0xfffffffe);
            // A failed lookup also clears historyItemClicked, so the next response is checked by
            // payee type.
            historyItemClicked = false;
            GlobalUtils.toast(mAct, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25!");
        } else {
            // Other bean ids fall back to the base activity's handling.
            super.handleFailure(what, errorCode, msg);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // 0x00000011 is 17, the id onActivityResult shows for a contact with several numbers; the
        // dialog is filled with that contact's list.
        if (id == 0x00000011) {
            SelectNumberDialog phoneDialog = (SelectNumberDialog) dialog;
            phoneDialog.setData(contacts);
            phoneDialog.setOnItemClickListener(new HomeContactItemClickListener(this));
        } else if (id == 201) {
            // Dialogs 201 to 203 differ only in message and in the listener on their single
            // positive button, and touching outside does not cancel them.
            mDialogMsg = ResUtils.getString(mAct, "wallet_transfer_unrealname_has_passid");
            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setMessage(mDialogMsg);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new HomeCancelClickListener(this));
        } else if (id == 202) {
            mDialogMsg = ResUtils.getString(mAct, "wallet_transfer_no_passid_is_phone");
            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setMessage(mDialogMsg);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new HomeRetryClickListener(this));
        } else if (id == 203) {
            mDialogMsg = ResUtils.getString(mAct, "wallet_transfer_no_passid_is_email");
            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setMessage(mDialogMsg);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new HomeDismissDialogListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A contact result needs RESULT_OK and a data URI; a code-100 result without them falls
        // through to the base activity.
        if (resultCode == Activity.RESULT_OK && requestCode == CONTACT_ACCOUNT && null != data && null != data.getData()) {
            contacts = PhoneUtils.getPhoneContacts(data.getData(), mAct);
            // Element 0 of the list is never used as a number, so size 2 means one number. e.g.
            // two entries take element 1 directly, while three or more open dialog 17 to choose.
            if (contacts != null && contacts.size() > 1) {
                if (contacts.size() == 2) { // 只有一个号码时，直接查询该号码
                    // Spaces are removed before the mobile check, e.g. "1 23" becomes "123".
                    String contact = contacts.get(1).replace(" ", "");
                    if (CheckUtils.isMobileAvailable(contact)) {
                        accountInput.setText(contact);
                        Selection.setSelection(accountInput.getEditableText(), contact.length());
                        // 查询信息
                        queryPayeeAccount(contact);
                    } else {
                        GlobalUtils.toast(mAct,
                                ResUtils.getString(mAct, "wallet_select_correct_phonenumber"));// 选择不是手机联系数据
                    }
                } else {
                    // 有多个号码时，弹出号码列表
                    GlobalUtils.safeShowDialog(mAct, 17, "");
                }
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_select_correct_phonenumber"));// 选择不是手机联系数据
            }
        } else if (requestCode == 40968) {
            // Request code 40968 only closes dialog 0.
            GlobalUtils.safeDismissDialog(mAct, 0);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 241) {
            // An OK result from any page started with 241 closes this page too.
            this.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Removes every bean created with this page's tag, the tag given to
        // TransferBeanFactory.getBean.
        BeanManager.getInstance().removeAllBeans("TransferHomePageActivity");
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The arrow toggles the dropdown, then shows the up arrow if the list is now open and the
        // down arrow otherwise.
        if (v.getId() == ResUtils.id(mAct, "bd_wallet_payee_account_triggle")) {// 展开或收起历史记录
            if (historyList != null) {
                historyList.setVisibility(historyList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                int iconRes = historyList.getVisibility() == View.VISIBLE ?
                        ResUtils.drawable(mAct, "wallet_base_uparrow") : ResUtils.drawable(mAct, "wallet_base_arrow");
                arrowButton.setImageResource(iconRes);
            }
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_transfer_main_next_btn")) {
            submitPayee();
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_transfer_account_del")) {
            // Clearing the text runs AccountInputWatcher, which disables next and hides the clear
            // button.
            accountInput.setText("");
        }
    }

    @Override
    protected void cancleRequest() {
        Log.d("xl", "TransferHomePage.cancleRequest! configBean=" + accountConfigBean);
        // Only the account config bean is removed here; the history bean is left to onDestroy.
        if (null != accountConfigBean) {
            BeanManager.getInstance().removeBean(accountConfigBean);
        }
    }

    @Override
    public Dialog onCreateDialog(int i) {
        // Dialog 17 is a number picker, and 201 to 203 share PromptDialog, set up in
        // onPrepareDialog.
        if (i == 0x00000011) {
            return new SelectNumberDialog(mAct);
        } else if (i == 201 || i == 202
                || i == 203) {
            return new PromptDialog(mAct);
        } else {
            return super.onCreateDialog(i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore them after recreation.
        outState.putSerializable("clickAccountHistoryItem", historyItemClicked);
        outState.putSerializable("mPayee", payee);
    }

    @Override
    public void onChangeSucceed() {

    }

    @Override
    public void onChangeFailed(String s) {

    }
}
