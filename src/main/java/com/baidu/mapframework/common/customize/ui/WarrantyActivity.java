package com.baidu.mapframework.common.customize.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.widget.TitleBar;

/**
 * 查看三包凭证页面
 */
public class WarrantyActivity extends BaseGPSOffTask implements
        TitleBar.OnTitleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page only shows the warranty layout; no data is bound here, only the back button.
        setContentView(R.layout.warranty);
        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleClickListener(this);
    }

    @Override
    public void onLeftClick(View view) {
        // 左键，对应返回键
        goBack();
    }

    /**
     * The right title button does nothing on this page.
     */
    @Override
    public void onRightClick(View view) {
    }
}
