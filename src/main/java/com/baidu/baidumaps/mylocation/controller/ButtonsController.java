/*
 * Backs the action buttons for one map point given as integer x and y. loadArguments reads the
 * point, starts an address lookup that later replaces the default name and the empty address, and
 * reports the favourite state to the handler. goThere and searchNearby open the route and nearby
 * pages with that point, and toggleFavorite flips the favourite and reports again. share sends a
 * share-link request, and update, reached through the search resolver once initialize has
 * registered it, builds the share dialog from the answer. destroy unregisters and drops the
 * activity and handler so that late callbacks do nothing.
 */
package com.baidu.baidumaps.mylocation.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.search.ShareUrlResult;

import java.util.Observable;
import java.util.Observer;

/**
 * The buttons of the my-location detail: go there, nearby, share, favourite. The handler gets
 * message 0 with arg1 1 when the point is a favourite, 0 when not.
 */
public class ButtonsController implements Observer {
    private FragmentActivity activity;
    private Handler handler;
    private LocationController addressLoader;
    private int locX;
    private int locY;
    /**
     * Used as shown and stored until the address lookup supplies a non-empty POI name.
     */
    private String name = "我的位置";
    private String address = "";
    /**
     * True only while a share-link request is outstanding; update ignores results otherwise.
     */
    private boolean sharing;

    public final DialogInterface.OnCancelListener shareCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Clearing the flag means a result that still arrives after the cancel is ignored.
            sharing = false;
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
        }
    };

    public ButtonsController(FragmentActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void initialize() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void loadArguments(Bundle bundle) {
        // Missing keys read as 0.
        locX = bundle.getInt("loc_x");
        locY = bundle.getInt("loc_y");
        addressLoader = new LocationController(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // The name keeps its current value unless a non-empty POI name arrives, and a
                // missing address becomes an empty string, so address is never null.
                if (!TextUtils.isEmpty(data.getString("poi_name"))) {
                    name = data.getString("poi_name");
                }
                address = data.getString("address") == null ? "" : data.getString("address");
            }
        });
        addressLoader.loadDetail(locX, locY, null);
        // Runs before the lookup's message is handled, so the first favourite check uses the
        // default name and the empty address.
        notifyFavorite();
    }

    private FavSyncPoi toFavPoi() {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiName = name;
        poi.content = address;
        poi.pt = new Point(locX, locY);
        return poi;
    }

    private String favoriteKey() {
        String key = FavoritePois.getPoiInstance().getExistKeyByInfo(toFavPoi());
        // A key is returned only when the lookup finds one and the store still holds it. Null
        // means the point is not a favourite.
        return key != null && FavoritePois.getPoiInstance().isExistPoiKey(key) ? key : null;
    }

    private void notifyFavorite() {
        if (handler != null) {
            Message.obtain(handler, 0, favoriteKey() == null ? 0 : 1, 0).sendToTarget();
        }
    }

    public void toggleFavorite() {
        String key = favoriteKey();
        if (key != null) {
            FavoritePois.getPoiInstance().deleteFavPoi(key);
        } else {
            // The current name is also passed as the favourite's title.
            FavoritePois.getPoiInstance().addFavPoiInfo(name, toFavPoi());
        }
        // The new state is sent to the handler after every toggle, whichever way it went.
        notifyFavorite();
    }

    public void goThere() {
        Bundle bundle = new Bundle();
        bundle.putString("nav_short_cut", "nav_user_add");
        bundle.putString("nav_user_add_param_addr", name);
        // The point is sent as "x,y": loc_x 12950000 and loc_y 4825000 become "12950000,4825000".
        bundle.putString("nav_user_add_param_geo", locX + "," + locY);
        TaskManagerFactory.getTaskManager().navigateTo(activity, RouteSearchPage.class.getName(), bundle);
    }

    public void searchNearby() {
        Bundle bundle = new Bundle();
        bundle.putString("nearby_name", name);
        bundle.putInt("center_pt_x", locX);
        bundle.putInt("center_pt_y", locY);
        bundle.putString("wherefrom", "poipoint");
        TaskManagerFactory.getTaskManager().navigateTo(activity, NearbyPage.class.getName(), bundle);
    }

    /** Asks for the point's share link; the dialog opens when it arrives. */
    public boolean share() {
        // A non-zero return from the search manager counts as a request sent.
        sharing = SearchManager.getInstance().poiRGCShareUrlSearch(
                new PoiRGCShareUrlSearchWrapper(new Point(locX, locY), name, address)) != 0;
        return sharing;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the Integer 7 notification is handled, and only while sharing and before destroy.
        if (!sharing || !(data instanceof Integer) || (Integer) data != 7 || activity == null) {
            return;
        }
        sharing = false;
        // The progress dialog is dismissed whether or not a link came back.
        MProgressDialog.dismiss();
        ShareUrlResult result = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
        if (result == null || TextUtils.isEmpty(result.mUrl)) {
            MToast.show(activity, "分享失败");
            return;
        }
        // Name, address and link joined by spaces, used by the SMS and generic intent items. An
        // empty address leaves two spaces in a row.
        String text = name + " " + address + " " + result.mUrl;
        ShareManager manager = new ShareManager();
        manager.addItem(new WeixinUrlShareItem(name, address, result.mUrl, 0));
        manager.addItem(new TimelineUrlShareItem(name, address, result.mUrl, 0));
        manager.addItem(new SmsShareItem(text));
        manager.addItem(new IntentShareItem(text));
        manager.showShareDialog(activity);
    }

    public void destroy() {
        SearchResolver.getInstance().unRegSearchModel(this);
        if (addressLoader != null) {
            addressLoader.destroy();
        }
        // With these nulled, notifyFavorite and update return early if they are called afterwards.
        handler = null;
        activity = null;
    }
}
