package com.baidu.baidumaps.setting.task;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;

/**
 * 服务条款
 *
 */
public class ServiceItemsTask extends BaseGPSOffTask {

    private TextView serviceItemsText = null;
    private Context context = null;
    private View rootView = null;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The task itself serves as the Context for inflating the layout.
        context = ServiceItemsTask.this;
        rootView = View.inflate(context, R.layout.about_service_items, null);
        // The layout must be set as content before the findViewById calls below, which all search
        // rootView.
        setContentView(rootView);

        backButton = (ImageView) rootView
                .findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        TextView titleText = (TextView) rootView
                .findViewById(R.id.tv_topbar_middle_detail);
        titleText.setText("服务条款");
        rootView.findViewById(R.id.tv_topbar_right_map).setVisibility(View.INVISIBLE);
        serviceItemsText = (TextView)rootView.findViewById(R.id.service_items_txt);
        // The cast needs the layout's text to be a plain String; getText returns a CharSequence,
        // so styled text in the layout would make this cast throw.
        String content = (String)serviceItemsText.getText();
        // 服务条款里追加版权信息
        content = content + " \n" + "数据提供商:Data " + "©" + "NavInfo & CenNavi & Palmcity" +
                " & MapKing & 樂客LocalKing & 西南风\r\n" + "Image ©DigitalGlobe & chinasiwei & HERE\r\n" +
                "TTS ©SinoVoice";
        serviceItemsText.setText(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key is consumed: it returns true after goBack, while any other key returns
        // false so it is not marked handled here.
        boolean bRet = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                bRet = true;
                goBack();
                break;
            default:
                break;
        }

        return bRet;
    }

}
