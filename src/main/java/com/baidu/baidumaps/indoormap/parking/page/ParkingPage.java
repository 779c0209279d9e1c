/*
 * Page that shows the saved car's address and two buttons: one saves the current position as the
 * car's, the other hands off to the controller to lead back to it. Saving is asynchronous. saveCar
 * records the located point in pending and asks the controller for its address. update, fed by the
 * controller registered in onResume, turns the answer into a stored car position, a favourite and
 * a refreshed address text. pending links the two halves and is cleared once an answer is handled.
 */
package com.baidu.baidumaps.indoormap.parking.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.indoormap.parking.common.ParkingCarStore;
import com.baidu.baidumaps.indoormap.parking.controller.ParkingSearchController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.Observable;

/**
 * The parked car: saves the current position as the car's (its address by reverse geocoding,
 * then kept in the "parking_car" prefs and the favourites), or leads back to the saved car.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ParkingPage extends BaseGPSOffPage {

    /**
     * Both the address search and the storage go through this controller, and it is the only
     * Observable that update accepts.
     */
    private final ParkingSearchController controller = new ParkingSearchController();
    /**
     * The point waiting for its address. Null means no request is outstanding, and update then
     * ignores notifications.
     */
    private GeoPoint pending;
    private TextView carText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        carText = new TextView(getActivity());
        root.addView(carText);
        root.addView(button("保存停车位置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCar();
            }
        }));
        root.addView(button("找车", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.navigateToCar();
            }
        }));
        showCar();
        return root;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void showCar() {
        String addr = ParkingCarStore.getInstance().getAddress();
        // A null or empty saved address shows a fixed placeholder text instead.
        carText.setText(TextUtils.isEmpty(addr) ? "还没有保存停车位置" : addr);
    }

    /** Looks up the address of the current position; the answer (or none in 5 s) comes to update. */
    void saveCar() {
        // Without a valid fix nothing is requested, the progress dialog is not shown, and pending
        // keeps its old value.
        if (!LocationManager.getInstance().isLocationValid()) {
            MToast.show(getActivity(), "暂时无法获取您的位置");
            return;
        }
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        pending = new GeoPoint(loc.latitude, loc.longitude);
        MProgressDialog.show(getActivity(), null, "正在获取停车位置...");
        controller.searchAddress(pending);
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.registerView(this);
    }

    @Override
    public void onPause() {
        controller.unRegisterView(this);
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from other observables, or answers that arrive when no save is pending,
        // are dropped without touching the dialog.
        if (observable != controller || pending == null) {
            return;
        }
        MProgressDialog.dismiss();
        // Any answer that is not an AddrResult, including null, is treated as a failure and
        // nothing is stored.
        if (data instanceof AddrResult) {
            AddrResult addr = (AddrResult) data;
            ParkingCarStore.CarPosition position = new ParkingCarStore.CarPosition();
            position.location = pending;
            position.address = addr.address;
            position.nearbyInfo = addr.nearby;
            position.floorId = addr.floorId;
            position.buildingId = addr.buildingId;
            position.cityId = addr.addressDetail.cityCode;
            controller.saveCarPosition(position);
            controller.saveCarToFavorites();
            showCar();
            MToast.show(getActivity(), "已保存停车位置");
        } else {
            MToast.show(getActivity(), "获取停车位置失败，请稍后重试");
        }
        // Cleared on both paths so that a second notification for the same request is ignored.
        pending = null;
    }

    @Override
    public String getPageLogTag() {
        return "ParkingPG";
    }
}
