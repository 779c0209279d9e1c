/*
 * Runs the screen that turns on scan-code payment, where the user keeps a protocol checkbox ticked
 * and presses next to start password handling. The openType value from the launching intent picks
 * the path. Two values fetch user info (bean 6) first, then either check the existing mobile
 * password or start setting one. Every other value goes straight to a password check. Server
 * results come back to handleResponse and handleFailure on this activity, which dismiss the
 * progress dialog shown before each request. A successful open response launches ShowCodeActivity
 * and closes this screen.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.scancode.beans.OpenScanCodeBean;
import com.baidu.scancode.beans.ScanBeanFactory;
import com.baidu.scancode.datamodel.OpenScanCodeResponse;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class OpenScanCodeActivity extends PluginBeanActivity
  implements View.OnClickListener
{
  private static final String TAG = OpenScanCodeActivity.class.getSimpleName();
  private TextView protocolText;
  private CheckBox protocolCheckBox;
  private int openType;
  private UserInfoBean userInfoBean;
  Button nextButton;

  private void initViews()
  {
    this.protocolText = ((TextView)findViewById(ResUtils.id(this.mAct, "ebpay_protocol_text")));
    this.protocolCheckBox = ((CheckBox)findViewById(ResUtils.id(this.mAct, "ebpay_protocol")));
    this.nextButton = ((Button)findViewById(ResUtils.id(this.mAct, "next_btn")));
  }

  /**
   * Shows progress dialog 0, then sends requestParam through the ScanBeanFactory bean with id
   * 53249. The result reaches handleResponse as an OpenScanCodeResponse, or reaches handleFailure.
   * It is package-visible and final, so classes in this package can call it.
   */
  final void sendOpenScanCodeRequest(String requestParam)
  {
    GlobalUtils.safeShowDialog(this.mAct, 0, "");
    OpenScanCodeBean openScanCodeBean = (OpenScanCodeBean)ScanBeanFactory.getInstance().getBean(this.mAct, 53249, TAG);
    openScanCodeBean.setParams(requestParam);
    openScanCodeBean.setResponseCallback(this);
    openScanCodeBean.execBean();
  }

  private void setupProtocolText()
  {
    SpannableString protocol = new SpannableString(ResUtils.getString(getActivity(), "scan_code_protocol"));
    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE: only the first two characters, indices 0 and 1, are
    // grayed.
    protocol.setSpan(new ForegroundColorSpan(ResUtils.getColor(getActivity(), "bd_wallet_text_gray_color")), 0, 2, 33);
    int length = protocol.length();
    // the last 12 characters form the clickable protocol link
    protocol.setSpan(new UserRuleSpan(this), length - 12, protocol.length(), 18);
    if (this.protocolText != null)
    {
      this.protocolText.setEnabled(true);
      // LinkMovementMethod is what lets the clickable span receive taps; without it the link would
      // show but not respond.
      this.protocolText.setMovementMethod(LinkMovementMethod.getInstance());
      this.protocolText.setText(protocol);
    }
    // The next button starts enabled and the checkbox starts ticked; AgreementCheckListener
    // handles later changes to the box.
    this.nextButton.setOnClickListener(this);
    this.nextButton.setEnabled(true);
    this.protocolCheckBox.setChecked(true);
    this.protocolCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
  }

  private void onNextClicked()
  {
    // These two openType values load user info first, so that handleResponse can store it before
    // branching on hasMobilePwd. Any other value, including the default 65233, goes straight to
    // the password check.
    if ((65232 == this.openType) || (65231 == this.openType))
    {
      requestUserInfo();
      return;
    }
    verifyPasswordThenProceed();
  }

  final void showSetPasswordFlow()
  {
    PasswordController.getPassWordInstance().setPasswdByUser(this.mAct, new BindCardCallback(this));
  }

  private void verifyPasswordThenProceed()
  {
    // The check is tagged "from_b_sao_c_type", and OpenPwdInputListener receives its outcome.
    PasswordController.getPassWordInstance().checkPwd(this.mAct, "from_b_sao_c_type", new OpenPwdInputListener(this));
  }

  private void launchShowCode()
  {
    Intent intent = new Intent(this.mAct, ShowCodeActivity.class);
    // The plugin load flag is 0 when BeanConstants.isScanCodePlugin is true, and 2 otherwise.
    intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isScanCodePlugin ? 0 : 2);
    intent.putExtra("scancodefromkey", true);
    startActivity(intent);
  }

  private void checkMobilePwdThenProceed()
  {
    // Users who already have a mobile password are asked to enter it; the rest are sent to set
    // one.
    if (PayDataCache.getInstance().hasMobilePwd())
    {
      checkPwdWithCallback();
      return;
    }
    showSetPasswordFlow();
  }

  private void checkPwdWithCallback()
  {
    PasswordController.getPassWordInstance().checkPwd(this.mAct, new OpenPwdSuccessListener(this));
  }

  private void requestUserInfo()
  {
    GlobalUtils.safeShowDialog(this.mAct, 0, "");
    // The user info bean is created once and reused on later clicks; only the callback and the
    // execution repeat.
    if (this.userInfoBean == null)
      this.userInfoBean = ((UserInfoBean)PayBeanFactory.getInstance().getBean(this.mAct, 6, TAG));
    this.userInfoBean.setResponseCallback(this);
    this.userInfoBean.execBean();
  }

  @Override
  public void handleFailure(int beanId, int errCode, String errMsg)
  {
    // Progress is dismissed before the base class handles the failure, and the server message is
    // then shown as a toast.
    GlobalUtils.safeDismissDialog(this.mAct, 0);
    super.handleFailure(beanId, errCode, errMsg);
    GlobalUtils.toast(this.mAct, errMsg);
  }

  @Override
  public void handleResponse(int beanId, Object response, String message)
  {
    GlobalUtils.safeDismissDialog(this.mAct, 0);
    if (beanId == 6)
    {
      // For the user info bean, the dialog with id -1 is dismissed as well. The user and easypay
      // parts are decrypted before storeResponse saves them, and the password branch runs only
      // after that.
      GlobalUtils.safeDismissDialog(this.mAct, -1);
      DirectPayContentResponse contentResponse = (DirectPayContentResponse)response;
      contentResponse.user.decrypt();
      contentResponse.pay.easypay.decrypt();
      contentResponse.storeResponse(this.mAct);
      checkMobilePwdThenProceed();
    }
    else if (response instanceof OpenScanCodeResponse)
    {
      // A successful open shows the code screen, and finish removes this activity so back does not
      // return to it.
      launchShowCode();
      finish();
    }
  }

  @Override
  public void onClick(View view)
  {
    if (view == this.nextButton)
      onNextClicked();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResUtils.layout(this.mAct, "wallet_scancode_open_view"));
    initViews();
    setupProtocolText();
    initActionBar("pay_code_tips");
    // When the extra is absent, openType defaults to 65233. It is only read by onNextClicked after
    // a click, which comes after onCreate has finished.
    this.openType = this.mAct.getIntent().getIntExtra("openScanCodeKey", 65233);
  }
}
