/*
 * Builds the POI detail screen as a vertical list of text rows and action buttons, with the POI
 * held in the PoiStateHolder of a PoiDetailController. onCreate restores that state from the page
 * arguments, may replace the detail with the passed protobuf bytes, and starts a uid search when
 * no detail is known or the known one has another uid. onCreateView then fills the list at once,
 * returns it empty while a search is awaited, or goes back. update receives search results only
 * between onResume and onPause, which register and unregister the page with SearchResolver.
 * Subclasses override showDetail to change the rows.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.controller.PoiDetailController;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.entity.pb.Inf;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.util.Observable;
import java.util.Observer;

/**
 * The detail of a POI: name, address, phone, and its actions (favourite, route to it, nearby,
 * share, street view). The POI is the latest detail result (type 6) or the detail bytes that the
 * map card passes (frompb); a uid of another POI is searched first (a failed search goes back).
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiNormalDetailPage extends BaseGPSOffPage implements Observer {

    /**
     * Owns the state holder that every handler reads; it is created in onCreate, so onCreateView
     * and update rely on onCreate having run first.
     */
    protected PoiDetailController controller;
    protected LinearLayout content;
    protected Button favButton;
    /**
     * Uid of a detail search still awaited; non-null means the page is waiting, and it is cleared
     * by the matching answer or by an answer of type 0.
     */
    private String pendingUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new PoiDetailController();
        controller.setActivity(getActivity());
        Bundle args = getPageArguments();
        controller.restoreState(args);
        PoiStateHolder state = controller.getStateHolder();
        // Kept only for a reference comparison: if the protobuf step or the uid step below
        // replaces the detail, the favourite fields are reset.
        PoiDetailInfo restored = state.poiDetail;
        if (args != null && args.getBoolean("frompb") && args.getByteArray("pb_data") != null) {
            try {
                // A parse failure leaves poiDetail null, which the uid check below or onCreateView
                // then handles.
                state.poiDetail = PoiPBConverter.convertPoiDetailInfo(0, Inf.parseFrom(args.getByteArray("pb_data")));
            } catch (InvalidProtocolBufferMicroException e) {
                state.poiDetail = null;
            }
        }
        // a POI named by uid whose detail is not the latest detail result is searched first
        String uid = args == null ? null : args.getString("uid");
        // Example: uid "a" with a restored detail of uid "b" clears the detail and searches "a";
        // uid "a" with a detail of uid "a" shows that detail without a search.
        if (uid != null && (state.poiDetail == null || !uid.equals(state.poiDetail.uid))) {
            // Cleared so the other POI's detail is neither shown nor used while the search is
            // pending.
            state.poiDetail = null;
            pendingUid = uid;
            controller.searchPoiDetailByUid(uid);
        }
        if (state.poiDetail != restored) {
            // the favourite state restored with the cached detail is that place's, not this one's
            state.hasFav = 0;
            state.favKey = null;
            state.favSyncPoi = null;
            if (state.poiDetail != null) {
                // Only with a known detail; after a pending search, update calls updateFavState
                // once the answer arrives.
                controller.updateFavState();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // Three outcomes: a detail fills the list now; no detail and no pending search (unparsable
        // bytes and no uid) leaves the page; a pending search returns the empty list for update to
        // fill.
        if (controller.getStateHolder().poiDetail != null) {
            showDetail();
        } else if (pendingUid == null) {
            goBack();
        }
        return content;
    }

    /** Fills the page with the detail of the POI. */
    protected void showDetail() {
        final PoiStateHolder state = controller.getStateHolder();
        addText(state.poiDetail.name);
        addText(state.poiDetail.addr);
        addText(state.poiDetail.tel);
        // The label is read again after toggleFavorite, so it follows the toggled hasFav; the
        // button is kept in a field so a subclass can remove it after this method.
        favButton = addButton(state.hasFav == 1 ? "已收藏" : "收藏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MToast.show(getActivity(), PoiDetailController.toggleFavorite(state, getActivity()));
                favButton.setText(state.hasFav == 1 ? "已收藏" : "收藏");
            }
        });
        addButton("到这去", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 as startEnd, which buildRouteBundle documents as a route to the POI.
                Bundle bundle = PoiDetailController.planRoute(state, 1, getActivity());
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        "com.baidu.baidumaps.route.page.RouteSearchPage", bundle);
            }
        });
        addButton("周边", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), NearbyPage.class.getName(),
                        PoiDetailController.buildPoiPointBundle(state, getActivity()));
            }
        });
        addButton("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for the link; the link arrives as a type 7 result and is shared in
                // update.
                PoiDetailController.requestShareUrl(state, getActivity());
            }
        });
        addButton("街景", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openStreetView();
            }
        });
        addButton("地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openPoiDetailMapPage();
            }
        });
    }

    protected TextView addText(String text) {
        TextView view = new TextView(getActivity());
        // A null value still adds an empty row, so name, address and phone keep their places.
        view.setText(text == null ? "" : text);
        content.addView(view);
        return view;
    }

    protected Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        content.addView(button);
        return button;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results are delivered to update only while the page is registered here.
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void onPause() {
        SearchResolver.getInstance().unRegSearchModel(this);
        super.onPause();
    }

    /** A share link (type 7) is shared when it arrives. */
    @Override
    public void update(Observable observable, Object data) {
        controller.update(observable, data);
        PoiStateHolder state = controller.getStateHolder();
        // The awaited POI is confirmed by uid; a detail answer for another uid leaves the page
        // waiting.
        if ((Integer) data == 6 && pendingUid != null) {
            PoiDetailInfo detail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
            if (detail != null && pendingUid.equals(detail.uid)) {
                pendingUid = null;
                state.poiDetail = detail;
                controller.updateFavState();
                showDetail();
            }
        } else if ((Integer) data == 0 && pendingUid != null) {
            pendingUid = null;
            goBack();
        }
        // Checked separately from the pending-search branches, so a share link is handled whether
        // or not a search is awaited.
        if ((Integer) data == 7) {
            // Created on the first link and reused for later shares.
            if (controller.shareTools == null) {
                controller.shareTools = new ShareTools(getActivity(), 2);
            }
            Bundle share = controller.buildShareBundle(controller.getStateHolder(), getActivity());
            // A null bundle means there is nothing to share, so no share is started.
            if (share != null) {
                controller.shareTools.share(share);
            }
        }
    }

    @Override
    public String getPageLogTag() {
        return "PoiDetailPG";
    }
}
