/*
 * Guide page showing R.layout.fragment2. The inflated LinearLayout root is kept so its children
 * can be cleared on teardown.
 */
package com.baidu.baidumaps.guide.pagerframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;

public class PageFragment2 extends Fragment {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment2, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the children first, then lets Fragment finish destroying the view. This relies on
        // onCreateView having set rootView.
        rootView.removeAllViews();
        super.onDestroyView();
    }
}
