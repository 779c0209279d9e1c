/*
 * Page built from the layout using the title, floor and point passed in its arguments.
 * onViewCreated fills the title bar and texts from the arguments, starts a LocationController
 * lookup whose answer reaches AddressHandler, hands the point to the buttons view, and adds one
 * banner per operations item. AddressHandler then writes the address and replaces the floor when
 * the answer has one. onDestroyView destroys the controller and drops rootView, so an answer that
 * arrives later changes nothing.
 */
package com.baidu.baidumaps.mylocation.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.mylocation.controller.LocationController;
import com.baidu.baidumaps.promote.PromoteOnClickListener;
import com.baidu.baidumaps.promote.operate.OperateManager;
import com.baidu.baidumaps.promote.operate.OperateModel2;
import com.baidu.baidumaps.promote.operate.PicItem;
import com.baidu.baidumaps.promote.view.PromoteBanner;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.TitleBar;

import java.util.ArrayList;

/**
 * The detail of the located point, opened from the my-location bar: its address and floor, the
 * operations banners, and the buttons to go there, search nearby, share and keep it.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class MyLocationDetailPage extends BasePage implements TitleBar.OnTitleClickListener {
    private View rootView;
    private LocationController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mylocation_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments an empty bundle is used, so the title and floor are null and the point
        // is 0,0.
        Bundle args = getPageArguments() == null ? new Bundle() : getPageArguments();
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.mylocation_detail));
        titleBar.setRightVisible(false);
        titleBar.setOnTitleClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_location)).setText(args.getString("title"));
        // The floor from the arguments is shown at once; the lookup may replace it later.
        showFloor(args.getString("floor"));

        int locX = args.getInt("loc_x");
        int locY = args.getInt("loc_y");
        controller = new LocationController(new AddressHandler());
        controller.loadDetail(locX, locY, args.getString("floor"));
        ((MyLocationButtons) rootView.findViewById(R.id.mylocation_buttons)).show(getActivity(), locX, locY);
        showBanners((LinearLayout) rootView.findViewById(R.id.ll_promote));
    }

    private void showFloor(String floor) {
        TextView tvFloor = (TextView) rootView.findViewById(R.id.tv_floor);
        tvFloor.setText(floor);
        // A null or empty floor hides the view instead of showing a blank.
        tvFloor.setVisibility(TextUtils.isEmpty(floor) ? View.GONE : View.VISIBLE);
    }

    private void showBanners(LinearLayout container) {
        ArrayList<OperateModel2> banners = OperateManager.getInstance().getDetailBanners();
        // If the manager has no banners, the container stays empty.
        if (banners == null) {
            return;
        }
        for (OperateModel2 model : banners) {
            // Each model is cast to PicItem, so the banner list is expected to hold only PicItem
            // entries.
            PicItem item = (PicItem) model;
            View banner = new PromoteBanner(item.getPic(), item.getTitle()).createView(getActivity());
            banner.setOnClickListener(new PromoteOnClickListener(item.getLink(), 1, getActivity()));
            container.addView(banner);
        }
    }

    private class AddressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroyView find rootView null and are dropped.
            if (rootView == null) {
                return;
            }
            Bundle data = msg.getData();
            String address = data.getString("address");
            ((TextView) rootView.findViewById(R.id.mylocation_address)).setText(
                    TextUtils.isEmpty(address) ? "暂时无法查询到地点" : address);
            // An empty floor in the answer keeps the floor already shown.
            if (!TextUtils.isEmpty(data.getString("floor"))) {
                showFloor(data.getString("floor"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        // Cleared after the controller is destroyed, so AddressHandler ignores any message already
        // queued.
        rootView = null;
    }

    @Override
    public void onLeftClick(View view) {
        goBack();
    }

    /**
     * Does nothing, since onViewCreated hides the right button.
     */
    @Override
    public void onRightClick(View view) {
    }
}
