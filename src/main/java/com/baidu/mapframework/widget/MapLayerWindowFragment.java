/*
 * A fragment that builds a MapLayerLayout from its activity in onCreateView, tags it with the page
 * tag, and stays registered on the default EventBus for the view's lifetime. A SimpleStub event
 * switches the layout to 2D. setPageTag must be called before the view is created, or the layout
 * gets null.
 */
package com.baidu.mapframework.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.common.beans.SimpleStub;
import com.baidu.mapframework.common.mapview.MapLayerLayout;

import de.greenrobot.event.EventBus;

/**
 * 图层窗口Fragment
 * @see MapLayerLayout
 */
public class MapLayerWindowFragment extends Fragment {

    private String pageTag;
    private MapLayerLayout layerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layerLayout = new MapLayerLayout(getActivity());
        layerLayout.setPageTag(pageTag);

        EventBus.getDefault().register(this);

        return layerLayout;
    }

    /**
     * layerLayout is null until onCreateView runs.
     */
    private void onEventMainThread(SimpleStub stub) {
        if (layerLayout != null) {
            layerLayout.set2DMode();
        }
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Does nothing before the view exists.
     */
    public void refreshLayers() {
        if (layerLayout != null) {
            layerLayout.refreshLayerList();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
