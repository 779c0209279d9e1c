/*
 * Drives reverse geocoding of a car's parking spot and routing back to it. searchAddress sends a
 * request and starts a five-second timeout. update receives SearchModel messages from
 * SearchResolver, cancels the timeout, and passes either the matching AddrResult or null to the
 * views through notifyChange. Registration with SearchResolver follows registerView and
 * unRegisterView, so results arrive only between those calls. Saving and reading the car go
 * through the ParkingCarStore singleton, and navigateToCar turns the stored position into route
 * search parameters.
 */
package com.baidu.baidumaps.indoormap.parking.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.indoormap.locate.IndoorFindCarManager;
import com.baidu.baidumaps.indoormap.parking.common.ParkingCarStore;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.Logger;

import java.util.Observable;

public class ParkingSearchController extends BaseController {

  /**
   * Id of the latest reverse geocode request. update uses it to drop results of other requests,
   * and 0 means the timeout has nothing to cancel.
   */
  private int searchRequestId;

  private Handler handler = new Handler(Looper.getMainLooper());
  // Cancels the pending reverse geocode request when no result arrived in time.
  private Runnable timeoutTask = new Runnable() {
    // Runs on the main looper five seconds after searchAddress unless update removed it first. It
    // cancels the request and notifies null, so views stop waiting.
    @Override
    public void run() {
      if (searchRequestId != 0) {
        Logger.d("ParkingSearch", "timeout! cancel request:" + searchRequestId);
        SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper(searchRequestId));
        notifyChange(null);
      }
    }
  };

  public int searchAddress(GeoPoint point) {
    Bundle bundle = new Bundle();
    bundle.putInt("bt", 2);
    bundle.putInt("extf", 1);
    // The floor defaults to the current location's floor and is replaced by the focused indoor
    // map's floor when that is known. For example, a location floor of F1 with an indoor map
    // focused on B2 sends B2.
    final LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
    String floorId = locData.floorId;
    IndoorMapInfo mapInfo = IndoorFindCarManager.getFocusedIndoorMapInfo();
    if (mapInfo != null && mapInfo.getFloorId() != null) {
      floorId = mapInfo.getFloorId();
    }
    // The timeout is posted before the request is sent, so it is already pending by the time any
    // result reaches update.
    handler.postDelayed(timeoutTask, 5 * 1000);
    searchRequestId = SearchManager.getInstance().reverseGeocodeSearch(
        new ReverseGeocodeSearchWrapper(new Point(point.getLongitude(), point.getLatitude()),
            floorId, bundle));
    return searchRequestId;
  }

  @Override
  public void registerView(View view) {
    super.registerView(view);
    registerSearchModel();
  }

  @Override
  public void unRegisterView(View view) {
    super.unRegisterView(view);
    unregisterSearchModel();
  }

  private void registerSearchModel() {
    SearchResolver.getInstance().regSearchModel(this);
  }

  private void unregisterSearchModel() {
    SearchResolver.getInstance().unRegSearchModel(this);
  }

  public void saveCarToFavorites() {
    ParkingCarStore.getInstance().saveFavoriteAsync();
  }

  public void saveCarPosition(ParkingCarStore.CarPosition result) {
    ParkingCarStore.getInstance().setCarPosition(result);
  }

  /**
   * Shows an error toast when no position is in memory, which is the case after clearCarPosition
   * or before any setCarPosition.
   */
  public void navigateToCar() {
    ParkingCarStore.CarPosition carPos = ParkingCarStore.getInstance().getCarPosition();
    if (carPos == null) {
      MToast.show(AppContext.getContext(), "数据错误");
    } else {
      Bundle bundle = new Bundle();
      RouteSearchParam searchParam = new RouteSearchParam();
      searchParam.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
      searchParam.mCrossCityBusStrategy = 5;
      searchParam.mMapLevel = 12;
      searchParam.mStartNode.type = 1;
      searchParam.mStartNode.keyword = "我的位置";
      // With no valid location, the start node keeps only its type and keyword and leaves its
      // point as RouteSearchParam built it.
      if (LocationManager.getInstance().isLocationValid()) {
        LocationManager.LocData myLocation = LocationManager.getInstance().getCurLocation(null);
        searchParam.mStartNode.pt.setDoubleX(myLocation.longitude);
        searchParam.mStartNode.pt.setDoubleY(myLocation.latitude);
        searchParam.mStartNode.floorId = myLocation.floorId;
        searchParam.mStartNode.buildingId = myLocation.buildingId;
      }
      searchParam.mCurrentCityId = GeoUtils.getCurrentCityId();
      searchParam.mEndNode.floorId = carPos.floorId;
      searchParam.mEndNode.buildingId = carPos.buildingId;
      searchParam.mEndNode.keyword = carPos.address;
      searchParam.mEndNode.type = 1;
      searchParam.mEndNode.pt.setDoubleX(carPos.location.getLongitude());
      searchParam.mEndNode.pt.setDoubleY(carPos.location.getLatitude());
      searchParam.mEndNode.uid = null;
      // The route parameters travel through RouteSearchManager, while the bundle stays empty. The
      // find-car flag is set before the route page opens.
      RouteSearchManager.getInstance().setLastSearchParam(searchParam);
      IndoorFindCarManager.getInstance().setFindingCar(true);
      Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
      TaskManagerFactory.getTaskManager()
          .navigateTo(context, RouteSearchPage.class.getName(), bundle);
    }
  }

  @Override
  public void update(Observable searchModel, Object data) {
    if (searchModel instanceof SearchModel) {
      // Any SearchModel message cancels the pending timeout, including message types this switch
      // ignores.
      handler.removeCallbacks(timeoutTask);
      // data must be an Integer, since it is cast and unboxed directly.
      final int messageType = (Integer) data;
      switch (messageType) {
        case 0:
          notifyChange(null);
          break;
        case 11: {
          AddrResult result = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
          // A null result, or one whose request id differs from the latest request, notifies null
          // instead of passing on a stale address.
          if (result == null || searchRequestId != result.getRequestId()) {
            notifyChange(null);
          } else if (result != null) {
            // An empty address is replaced by a fixed placeholder before the views receive it.
            if (TextUtils.isEmpty(result.address)) {
              result.address = "未知地点";
            }
            notifyChange(result);
          }
        }
        break;
      }
    }
  }
}
