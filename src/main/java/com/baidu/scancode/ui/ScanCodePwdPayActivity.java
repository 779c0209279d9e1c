/*
 * Takes a scan-code order from the launching intent, shows its name and price, and collects a
 * six-digit password that enables the pay button once complete. Paying sends order number, sp
 * number, token and password through bean 53251. An immediate success goes to the pay result flow.
 * A pay state of "2" instead caches a query request and polls bean 12 under a PayQueryTimer until
 * trans_state "0" arrives. handleFailure maps bean and error codes to an inline error tip or to
 * numbered dialogs, which onPrepareDialog fills in. The forgot-password link loads user info (bean
 * 6), stores it, and then starts the password reset flow.
 */
package com.baidu.scancode.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.PayQueryBean;
import com.baidu.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PayQueryRequest;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.datamodel.QueryPayResponse;
import com.baidu.paysdk.ui.PayResultActivity;
import com.baidu.scancode.beans.PayScanCodeBean;
import com.baidu.scancode.beans.ScanBeanFactory;
import com.baidu.scancode.datamodel.PayScanCodeResponse;
import com.baidu.scancode.datamodel.ScanCodeOrderInfo;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

public class ScanCodePwdPayActivity extends PluginBeanActivity
  implements View.OnClickListener, SixNumberPwdView.OnPwdChangedListener
{
  /**
   * Being static, this is shared by every instance. It holds the time of the last click that
   * isDoubleClick accepted.
   */
  private static long lastClickTime;
  static final String TAG = ScanCodePwdPayActivity.class.getSimpleName();
  private ScanCodeOrderInfo orderInfo;
  private TextView payAmountBeforeChannelView;
  private UserInfoBean userInfoBean;
  Activity activity;
  private CountDownTimer countDownTimer;
  /**
   * Set to true when query polling starts, and cleared when a query result or a pay result
   * arrives.
   */
  boolean isPaying = false;
  private ImageButton backButton;
  LinearLayout pwdPayLayout;
  private TextView paymentTitle;
  View errorLayout;
  private LinearLayout payLayout;
  private Button payButton;
  private TextView payAmountView;
  private View forgetPwdView;
  private PayScanCodeBean payRequestBean;
  private TextView errorTip;
  private SixNumberPwdView pwdInputBox;
  PayQueryBean queryBean;
  /**
   * Polling budget in milliseconds. At zero, startQueryPolling falls back to 20000 ms, and query
   * results, whether success or failure, also show dialog 22.
   */
  long timeoutMillis = 0L;
  private SafeKeyBoardEditText pwdInput;
  private SafeScrollView scrollView;
  /**
   * Created on the first poll and then reused. Its bank and order numbers are refreshed from each
   * pay response before it is cached.
   */
  private PayQueryRequest payQueryRequest;

  private void showErrorTip(String message)
  {
    if (this.errorTip != null)
    {
      // 0 is VISIBLE and 8 is GONE, so a null or empty message hides the tip.
      this.errorTip.setVisibility(!TextUtils.isEmpty(message) ? 0 : 8);
      this.errorTip.setText(message);
    }
  }

  private void setPayButtonEnabled(boolean enabled)
  {
    // Only payLayout's enabled state changes here; payButton is just restyled, and taps reach
    // startPayment through payLayout.
    this.payLayout.setEnabled(enabled);
    if (enabled)
    {
      this.payButton.setCompoundDrawablesWithIntrinsicBounds(ResUtils.drawable(this.mAct, "wallet_base_pwdpay_logo_normal"), 0, 0, 0);
      this.payButton.setTextColor(ResUtils.getColor(this.mAct, "ebpay_white"));
      return;
    }
    this.payButton.setCompoundDrawablesWithIntrinsicBounds(ResUtils.drawable(this.mAct, "wallet_base_pwdpay_logo_disable"), 0, 0, 0);
    this.payButton.setTextColor(ResUtils.getColor(this.mAct, "ebpay_gray_disable"));
  }

  private void startPayment()
  {
    // A second tap within 500 ms is dropped, so one password is not submitted twice.
    if (!isDoubleClick())
    {
      GlobalUtils.safeShowDialog(this.mAct, 0, "");
      this.payRequestBean = ((PayScanCodeBean)ScanBeanFactory.getInstance().getBean(this.activity, 53251, TAG));
      // The order number, sp number and token come from the intent's ScanCodeOrderInfo; the digits
      // come from pwdInputBox.
      this.payRequestBean.setParams(this.orderInfo.orderNo, this.orderInfo.spNo, this.orderInfo.token, this.pwdInputBox.getPwd());
      this.payRequestBean.setResponseCallback(this);
      this.payRequestBean.execBean();
    }
  }

  private void initViews()
  {
    this.pwdPayLayout = ((LinearLayout)findViewById(ResUtils.id(this.activity, "pwd_pay_layout")));
    this.payAmountView = ((TextView)findViewById(ResUtils.id(this.activity, "pay_amount")));
    this.payAmountBeforeChannelView = ((TextView)findViewById(ResUtils.id(this.activity, "pay_amount_before_channel")));
    this.backButton = ((ImageButton)findViewById(ResUtils.id(this.activity, "back_btn")));
    this.backButton.setOnClickListener(this);
    this.paymentTitle = ((TextView)findViewById(ResUtils.id(this.activity, "payment")));
    this.pwdInputBox = ((SixNumberPwdView)findViewById(ResUtils.id(this.activity, "pwd_input_box")));
    this.pwdInputBox.addSixNumberPwdChangedListenter(this);
    this.errorLayout = findViewById(ResUtils.id(this.activity, "error_layout"));
    // The error area starts hidden, and the failure handlers reveal it.
    this.errorLayout.setVisibility(8);
    this.errorTip = ((TextView)findViewById(ResUtils.id(this.activity, "error_tip")));
    this.forgetPwdView = findViewById(ResUtils.id(this.activity, "forget_pwd"));
    this.forgetPwdView.setOnClickListener(this);
    this.payLayout = ((LinearLayout)findViewById(ResUtils.id(this.activity, "pay_layout")));
    this.payLayout.setOnClickListener(this);
    this.payButton = ((Button)findViewById(ResUtils.id(this.activity, "pay_btn")));
    this.scrollView = ((SafeScrollView)findViewById(ResUtils.id(getActivity(), "scrollview")));
    // The field is looked up inside pwdInputBox, not in the activity layout.
    this.pwdInput = ((SafeKeyBoardEditText)this.pwdInputBox.findViewById(ResUtils.id(getActivity(), "pwd_input")));
  }

  private void fillPayInfo()
  {
    this.paymentTitle.setText(this.orderInfo.goodsName);
    String payAmount = StringUtils.fen2Yuan(this.orderInfo.payAmount);
    String originalAmount = StringUtils.fen2Yuan(this.orderInfo.originalAmount);
    // If the original amount converts to a different string from the pay amount, for example 1000
    // against 990 fen, the original price line is shown. Equal strings or a null original hide it.
    if ((originalAmount != null) && (!originalAmount.equals(payAmount)))
    {
      // show the original price struck through
      this.payAmountBeforeChannelView.getPaint().setFlags(16);
      this.payAmountBeforeChannelView.getPaint().setAntiAlias(true);
      this.payAmountBeforeChannelView.setText(String.format(ResUtils.getString(this.activity, "scan_code_pay_price"), new Object[] { originalAmount }));
      this.payAmountBeforeChannelView.setVisibility(0);
    }
    else
    {
      this.payAmountBeforeChannelView.setVisibility(8);
    }
    this.payAmountView.setText(String.format(ResUtils.getString(this.activity, "scan_code_pay_price"), new Object[] { payAmount }));
    this.pwdInput.initSafeKeyBoardParams(this.scrollView, this.scrollView, this.payButton, false);
    this.pwdInput.setGap(20);
  }

  private void onPaySuccess()
  {
    // Without order info nothing happens. Otherwise a PayRequest carrying the goods name and the
    // "pay_from_b_sao_c" source is cached under its request id. The notify, score tip and pay type
    // text then go to PayController.paySucess before the screen closes without animation.
    if (this.orderInfo != null)
    {
      PayRequest payRequest = new PayRequest();
      payRequest.mGoodName = this.orderInfo.goodsName;
      payRequest.setPayFrom("pay_from_b_sao_c");
      BeanRequestCache.getInstance().addBeanRequestToCache(payRequest.getRequestId(), payRequest);
      PayResultActivity.PayResultContent payResultContent = new PayResultActivity.PayResultContent();
      payResultContent.notify = this.orderInfo.notify;
      payResultContent.score_tip = this.orderInfo.scoreTip;
      payResultContent.paytype_desc = this.orderInfo.payTypeDesc;
      PayController.getInstance().paySucess(this.mAct, payResultContent, false);
      finishWithoutAnim();
    }
  }

  final void fetchUserInfo()
  {
    GlobalUtils.safeShowDialog(this.mAct, 0, "");
    // The user info bean is created lazily, like the query bean, and reused on later
    // forgot-password taps.
    if (this.userInfoBean == null)
      this.userInfoBean = ((UserInfoBean)PayBeanFactory.getInstance().getBean(this.mAct, 6, TAG));
    this.userInfoBean.setResponseCallback(this);
    this.userInfoBean.execBean();
  }

  private void startQueryPolling()
  {
    if (this.queryBean == null)
      this.queryBean = ((PayQueryBean)PayBeanFactory.getInstance().getBean(this.mAct, 12, TAG));
    this.isPaying = true;
    GlobalUtils.safeShowDialog(this.mAct, 0, ResUtils.getString(this.mAct, "ebpay_safe_handle"));
    this.queryBean.setResponseCallback(this);
    this.queryBean.execBean();
    // Any earlier timer is cancelled first, so only one timer object is ever held.
    if (this.countDownTimer != null)
    {
      this.countDownTimer.cancel();
      this.countDownTimer = null;
    }
    // The timer gets timeoutMillis, or 20000 ms when that is zero or negative, with a 3000 ms
    // interval. For example, 0 gives 20000 total and 3000 between ticks.
    this.countDownTimer = new PayQueryTimer(this, this.timeoutMillis > 0L ? this.timeoutMillis : 20000L, 3000L);
    this.countDownTimer.start();
  }

  // a second click within 500 ms of the last accepted one is ignored
  protected boolean isDoubleClick()
  {
    long now = System.currentTimeMillis();
    long elapsed = now - lastClickTime;
    boolean doubleClick;
    // Example: with the last accepted click at 1000 and a new one at 1300, elapsed is 300, so the
    // click is rejected and 1000 is kept. A click at 1600 gives 600, so it is accepted and stored.
    // Zero or negative elapsed counts as a new click.
    if ((0L < elapsed) && (elapsed < 500L))
    {
      doubleClick = true;
    }
    else
    {
      lastClickTime = now;
      doubleClick = false;
    }
    return doubleClick;
  }

  @Override
  public void handleFailure(int beanId, int errCode, String errMsg)
  {
    LogUtil.d(TAG, "handleFailure. beanId = " + beanId + ", errcode = " + errCode + ", err msg = " + errMsg);
    GlobalUtils.safeDismissDialog(this.mAct, 0);
    // The pay bean 53251 and bean 13 share this handling. Codes 15414, 15432, 100015 and 100018
    // clear the digits, show the message and reveal forgot-password. Code -8 opens network dialog
    // 11. Other codes open dialog 12 with the message, or a default message when it is empty, and
    // hide the password panel.
    if ((beanId == 53251) || (beanId == 13))
    {
      if ((errCode == 15414) || (errCode == 15432) || (errCode == 100015))
      {
        this.pwdInputBox.resetPwd();
        showErrorTip(errMsg);
        this.errorLayout.setVisibility(0);
        this.forgetPwdView.setVisibility(0);
      }
      else if (errCode == 100018)
      {
        this.pwdInputBox.resetPwd();
        showErrorTip(errMsg);
        this.errorLayout.setVisibility(0);
        this.forgetPwdView.setVisibility(0);
      }
      else if (errCode == -8)
      {
        GlobalUtils.safeShowDialog(this.mAct, 11, "");
        this.pwdPayLayout.setVisibility(8);
      }
      else
      {
        this.mDialogMsg = TextUtils.isEmpty(errMsg) ? ResUtils.getString(this.activity, "fp_get_data_fail") : errMsg;
        GlobalUtils.safeShowDialog(this.mAct, 12, "");
        this.pwdPayLayout.setVisibility(8);
      }
      // Only bean 13 failures are recorded as "onekeyPayAcceptFail" events, with the error code as
      // the value.
      if (beanId == 13)
        PayStatisticsUtil.onEvent(this.activity, "onekeyPayAcceptFail", String.valueOf(errCode));
      return;
    }
    if (beanId == 12)
    {
      this.isPaying = false;
      // Codes of -1 or higher stop the timer and show failure dialog 12; lower codes leave the
      // timer running.
      if (errCode >= -1)
      {
        GlobalUtils.safeDismissDialog(this.mAct, 0);
        if (this.countDownTimer != null)
        {
          this.countDownTimer.cancel();
          this.countDownTimer = null;
        }
        if (TextUtils.isEmpty(errMsg))
          errMsg = ResUtils.getString(getActivity(), "ebpay_pay_fail");
        this.mDialogMsg = errMsg;
        GlobalUtils.safeShowDialog(this.mAct, 12, "");
        this.pwdPayLayout.setVisibility(8);
      }
      LogUtil.logd("mTimeAmount=" + this.timeoutMillis);
      // With no polling budget set, dialog 22 replaces the progress dialog.
      if (this.timeoutMillis == 0L)
      {
        GlobalUtils.safeDismissDialog(this.mAct, 0);
        GlobalUtils.safeShowDialog(this.mAct, 22, "");
      }
      return;
    }
    // 100036 maps to normalize type 2 and 100035 to type 1, and PassNormalizedCallback handles
    // what follows.
    if ((errCode == 100035) || (errCode == 100036))
    {
      int normalizeType = errCode == 100036 ? 2 : 1;
      PassUtil.passNormalized(getActivity(), errMsg, normalizeType, new PassNormalizedCallback(this));
      return;
    }
    // Any other failure, such as one from user info bean 6, shows the message together with the
    // forgot-password link.
    showErrorTip(errMsg);
    this.errorLayout.setVisibility(0);
    this.forgetPwdView.setVisibility(0);
  }

  @Override
  public void handleResponse(int beanId, Object response, String message)
  {
    GlobalUtils.safeDismissDialog(this.mAct, 0);
    if (beanId == 6)
    {
      DirectPayContentResponse contentResponse = (DirectPayContentResponse)response;
      contentResponse.user.decrypt();
      contentResponse.pay.easypay.decrypt();
      contentResponse.storeResponse(this.mAct);
      // fogetPasswd starts only after the decrypted user data has been stored.
      PasswordController.getPassWordInstance().fogetPasswd(this.activity, new ForgetPwdCallback(this));
    }
    else if (beanId == 12)
    {
      this.isPaying = false;
      QueryPayResponse queryPayResponse = (QueryPayResponse)response;
      // Only trans_state "0" counts as success; any other state leaves the timer as it is.
      if ((queryPayResponse != null) && (queryPayResponse.trans_state != null) && ("0".equals(queryPayResponse.trans_state)))
      {
        LogUtil.logd("######. query ok = " + System.currentTimeMillis());
        if (this.countDownTimer != null)
          this.countDownTimer.cancel();
        // The query's notify, score tip and pay type text overwrite the order info that
        // onPaySuccess reads.
        this.orderInfo.notify = queryPayResponse.notify;
        this.orderInfo.scoreTip = queryPayResponse.score_tip;
        this.orderInfo.payTypeDesc = queryPayResponse.paytype_desc;
        onPaySuccess();
      }
      LogUtil.logd("mTimeAmount====" + this.timeoutMillis);
      // This is checked after either query outcome, so with timeoutMillis at zero, dialog 22 also
      // follows a success.
      if (this.timeoutMillis == 0L)
      {
        GlobalUtils.safeDismissDialog(this.mAct, 0);
        GlobalUtils.safeShowDialog(this.mAct, 22, "");
      }
    }
    else if ((beanId == 53251) && (response instanceof PayScanCodeResponse))
    {
      this.isPaying = false;
      PayScanCodeResponse payScanCodeResponse = (PayScanCodeResponse)response;
      // An invalid response is dropped, and only the earlier dismissal of progress is visible.
      if (payScanCodeResponse.checkResponseValidity())
      {
        this.orderInfo.notify = payScanCodeResponse.notify;
        this.orderInfo.scoreTip = payScanCodeResponse.scoreTip;
        // state "2" means the result has to be polled
        if ("2".equalsIgnoreCase(payScanCodeResponse.payState))
        {
          // A pay state of "2" caches the bank and order numbers under the request id before the
          // first query is sent.
          if (this.payQueryRequest == null)
            this.payQueryRequest = new PayQueryRequest();
          this.payQueryRequest.mBankNo = payScanCodeResponse.bankNo;
          this.payQueryRequest.mOrderNo = payScanCodeResponse.orderNo;
          BeanRequestCache.getInstance().addBeanRequestToCache(this.payQueryRequest.getRequestId(), this.payQueryRequest);
          startQueryPolling();
        }
        else
        {
          // Only the immediate path takes payTypeDesc from the pay response; the polled path gets
          // it from the query result.
          this.orderInfo.payTypeDesc = payScanCodeResponse.payTypeDesc;
          onPaySuccess();
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A result for request code 100 shows the password panel again.
    if (requestCode == 100)
      this.pwdPayLayout.setVisibility(0);
  }

  @Override
  public boolean onBackPressed()
  {
    // Back is always consumed: it opens the abandon-payment dialog 18 and hides the password
    // panel.
    GlobalUtils.safeShowDialog(this.mAct, 18, "");
    this.pwdPayLayout.setVisibility(8);
    return true;
  }

  @Override
  public void onClick(View view)
  {
    if (view == this.backButton)
    {
      GlobalUtils.hideKeyboard(this.mAct);
      GlobalUtils.safeShowDialog(this.mAct, 18, "");
      this.pwdPayLayout.setVisibility(8);
    }
    else if (view == this.payLayout)
    {
      startPayment();
    }
    else if (view == this.forgetPwdView)
    {
      fetchUserInfo();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.activity = getActivity();
    // Mode 2 is SOFT_INPUT_STATE_HIDDEN, which keeps the system keyboard closed when the screen
    // opens.
    getActivity().getWindow().setSoftInputMode(2);
    setContentView(ResUtils.layout(this.activity, "wallet_scancode_pwdpay_activity"));
    // orderInfo must be present, because fillPayInfo and startPayment read its fields without
    // checks.
    this.orderInfo = ((ScanCodeOrderInfo)this.mAct.getIntent().getSerializableExtra("ORDER_INFO_KEY"));
    initViews();
    fillPayInfo();
    // Pay stays disabled until onPwdChanged reports six digits.
    setPayButtonEnabled(false);
  }

  @Override
  public Dialog onCreateDialog(int id)
  {
    return super.onCreateDialog(id);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Every bean here was obtained with TAG, so removing by TAG covers the pay, query and user
    // info beans.
    BeanManager.getInstance().removeAllBeans(TAG);
  }

  @Override
  public void onPrepareDialog(int id, Dialog dialog)
  {
    // Ids 18, 12 and 11 configure their dialog and return. Id 22 leaves the switch and reaches the
    // acceptance dialog code below it. Any other id goes to the base class.
    switch (id)
    {
    default:
      super.onPrepareDialog(id, dialog);
      return;
    case 18:
      PromptDialog abandonDialog = (PromptDialog)dialog;
      abandonDialog.setCanceledOnTouchOutside(false);
      abandonDialog.setMessage(ResUtils.getString(this.activity, "ebpay_confirm_abandon_pay"));
      abandonDialog.setNegativeBtn(ResUtils.string(this.activity, "ebpay_cancel"), new ShowHintOnDialog18ClickListener(this));
      abandonDialog.setPositiveBtn(ResUtils.string(this.activity, "ebpay_abandon_pay"), new FinishOnDialog18ClickListener(this));
      return;
    case 12:
      PromptDialog failDialog = (PromptDialog)dialog;
      // handleFailure sets mDialogMsg just before showing dialog 12, so the dialog shows the
      // latest failure message.
      failDialog.setMessage(this.mDialogMsg);
      failDialog.setCanceledOnTouchOutside(false);
      failDialog.setPositiveBtn(ResUtils.string(this.mAct, "ebpay_confirm"), new FinishOnDialog12ClickListener(this));
      failDialog.hideNegativeButton();
      return;
    case 11:
      PromptDialog networkDialog = (PromptDialog)dialog;
      networkDialog.setMessage(ResUtils.getString(this.mAct, "ebpay_no_network"));
      networkDialog.setCanceledOnTouchOutside(false);
      networkDialog.setNegativeBtn(ResUtils.string(this.mAct, "ebpay_cancel"), new ShowHintOnDialog11ClickListener(this));
      networkDialog.setPositiveBtn(ResUtils.string(this.mAct, "ebpay_setting"), new SettingsClickListener(this));
      return;
    case 22:
    }
    // Only id 22 gets here: a confirm-only dialog that cannot be dismissed by touching outside it.
    PromptDialog acceptDialog = (PromptDialog)dialog;
    acceptDialog.setMessage(ResUtils.getString(getActivity(), "ebpay_accept"));
    acceptDialog.setCanceledOnTouchOutside(false);
    acceptDialog.setPositiveBtn(ResUtils.string(getActivity(), "ebpay_confirm"), new AcceptConfirmListener(this));
    acceptDialog.hideNegativeButton();
  }

  @Override
  public void onPwdChanged(int length)
  {
    // Five digits keep pay disabled, the sixth enables it, and deleting one disables it again.
    setPayButtonEnabled(length == 6);
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
}
