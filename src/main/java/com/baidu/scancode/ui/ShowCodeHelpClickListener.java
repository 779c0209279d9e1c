/*
 * On click, opens WebViewActivity from the owning ShowCodeActivity, passing the
 * "scan_code_user_help" title and the help URL from ScanCodeUrlProvider.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.scancode.ScanCodeUrlProvider;

class ShowCodeHelpClickListener
  implements View.OnClickListener
{
  /**
   * Supplies both the context for the intent and the activity that starts it.
   */
  final ShowCodeActivity activity;

  ShowCodeHelpClickListener(ShowCodeActivity showCodeActivity)
  {
    this.activity = showCodeActivity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity.mAct, WebViewActivity.class);
    intent.putExtra("webview_title", "scan_code_user_help");
    intent.putExtra("jump_url", ScanCodeUrlProvider.getHelpUrl(this.activity.mAct));
    this.activity.startActivity(intent);
  }
}
