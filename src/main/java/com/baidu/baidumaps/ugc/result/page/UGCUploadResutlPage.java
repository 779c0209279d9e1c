/*
 * Shows a centred thank-you text with a back button beneath it, building the whole view in code
 * with no layout file; pressing the button leaves the page through goBack.
 */
package com.baidu.baidumaps.ugc.result.page;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;

/**
 * Thanks the user once the pictures of a place ("uid", "place_name") are uploaded.
 */
public class UGCUploadResutlPage extends BaseGPSOffPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(getActivity());
        // The id lets code holding the root find the text view, since no layout file declares it.
        text.setId(R.id.ugc_upload_result_text);
        text.setText(R.string.upload_thanks);
        Button back = new Button(getActivity());
        back.setText(R.string.ugc_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The order of addView sets the vertical order: text above, button below.
        root.addView(text);
        root.addView(back);
        return root;
    }
}
