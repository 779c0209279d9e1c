/*
 * Final guide page: it inflates R.layout.fragment5 and wires its enter_map button to post an
 * EnterMapEvent on the default EventBus. What happens next is left to whichever subscriber handles
 * that event.
 */
package com.baidu.baidumaps.guide.pagerframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.guide.event.EnterMapEvent;

import de.greenrobot.event.EventBus;

public class PageFragment5 extends Fragment {
    private LinearLayout rootView;
    private Button enterMapButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment5, container, false);
        // Must follow the inflate because the button is looked up inside rootView.
        setupEnterButton();
        return rootView;
    }

    private void setupEnterButton() {
        enterMapButton = (Button) rootView.findViewById(R.id.enter_map);
        enterMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is fire-and-forget; the fragment neither waits for nor observes a
                // subscriber.
                EventBus.getDefault().post(new EnterMapEvent());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Child views are cleared before the base class destroys the view.
        rootView.removeAllViews();
        super.onDestroyView();
    }
}
