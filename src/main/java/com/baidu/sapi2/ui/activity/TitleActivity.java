/*
 * Base screen with a title bar made of a title text, an image button on the left and a text button
 * on the right, plus a non-cancelable loading dialog and a tips dialog. A subclass sets a layout
 * holding these ids, calls setupViews, and overrides onLeftBtnClick or onRightBtnClick, which
 * onClick reaches by comparing the tapped view with the stored buttons.
 */
package com.baidu.sapi2.ui.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.widget.BMAlertDialog;

public abstract class TitleActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * mTitle 标题
     */
    protected TextView mTitle;
    /**
     * mLeftBtn 左顶部按钮
     */
    protected ImageView mLeftBtn;
    /**
     * mRightBtn 右顶部按钮
     */
    protected Button mRightBtn;

    //加载中框
    protected View progressingView;
    /**
     * Built in setupViews with setCancelable(false), so the back key cannot dismiss it; its body
     * is the inflated progressingView.
     */
    protected BMAlertDialog progressingDialog;
    protected Dialog tipsDialog;

    protected void setupViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn = (ImageView) findViewById(R.id.title_btn_left);
        mRightBtn = (Button) findViewById(R.id.title_btn_right);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        progressingView = getLayoutInflater().inflate(R.layout.layout_sapi_dialog_loading, null);
        progressingDialog = new BMAlertDialog.Builder(this)
                .setCancelable(false)
                .setView(progressingView)
                .create();
        tipsDialog = new Dialog(this, R.style.BeautyDialog);
        tipsDialog.setContentView(R.layout.layout_sapi_dialog_tips);
    }

    /**
     * 左侧按钮点击事件
     */
    protected void onLeftBtnClick() {

    }

    /**
     * 右侧按钮点击事件
     */
    protected void onRightBtnClick() {

    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because setupViews registers this activity as the listener of
        // both buttons; taps on any other view are ignored.
        if (v == mLeftBtn) {
            onLeftBtnClick();
        } else if (v == mRightBtn) {
            onRightBtnClick();
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitleText(String title) {
        // The null checks here and in the other setters make calls before setupViews do nothing
        // instead of failing.
        if (null != mTitle) {
            mTitle.setText(title);
        }
    }

    public void setBtnVisibility(int leftVisibility, int rightVisibility) {
        if (mLeftBtn != null) {
            mLeftBtn.setVisibility(leftVisibility);
        }
        if (mRightBtn != null) {
            mRightBtn.setVisibility(rightVisibility);
        }
    }

    public void setTitleText(int titleId) {
        if (null != mTitle) {
            mTitle.setText(titleId);
        }
    }
}
