/*
 * Keeps one RouteSearchParam, hands it to the RouteSearchManager singleton to run route, walk, bus
 * and keyword searches, and receives the results as an Observer of SearchResolver and
 * RouteResultDispatcher. update() takes an Integer message type, and handleResult routes it by
 * number. POI (1) and Inf detail (6) results are handled directly, 19 goes to handleSearchResult,
 * and all others go to handleJsonResult. On success, both of those call dispatchResultType, which
 * sets the route mode and posts the shared routeEvent on EventBus. The remaining methods edit
 * through and via nodes, build Intents and Bundles for result pages, and forward overlay,
 * navigation and TTS calls to singletons. Many of them first store searchParam as the manager's
 * last search param, which restoreFromBundle later copies back.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.RouteLocation;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteBusOverlayHelper;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baidumaps.route.util.RouteNavHelper;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteParamHelper;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidumaps.route.widget.RouteNearbySearchPopup;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class RouteResultController extends RouteSearchBase {
   /**
    * The single mutable parameter object for all searches here. restoreFromBundle overwrites its
    * contents from the manager's last search param, and node edits change its lists in place.
    */
   private RouteSearchParam searchParam = null;
   /**
    * Car strategy recorded on the last successful car result (18). An error result (0) puts
    * searchParam back to this value.
    */
   private int savedCarStrategy = 0;
   /**
    * One RouteData is reused for every EventBus post. Each post sets type and sometimes data or
    * the bundle, so fields a post does not set keep the values left by an earlier post.
    */
   private RouteData routeEvent = null;
   /**
    * Defaults to 18. Methods compare it with 18 (car) and 9 to pick which helpers, overlays and
    * bundle keys apply; other values usually fall into the no-op branches.
    */
   private int resultType = 18;
   private int carFocus = 0;
   /**
    * Set by startRouteSearch and cleared by the next car result, which uses it to disable the nav
    * helper before refreshing it.
    */
   private boolean hasSearched = false;
   /**
    * Four prefer switches, converted to and from a bit mask by RouteUtil; setPreferFlag indexes
    * into it directly, so idx must be 0 to 3.
    */
   private boolean[] preferFlags = new boolean[]{false, false, false, false};
   private boolean firstShow = false;
   /**
    * Set from the bundle key tts_play_duration; playTts speaks once and clears it.
    */
   private boolean needTtsPlay = false;
   private boolean fromFavorite = false;
   private boolean fromBaidu = false;
   private RouteLocation poiNode;
   public boolean hasPendingSearch;
   public boolean isStyle3D;
   public boolean hasClearedThroughNodes;
   /**
    * Used when the progress dialog is cancelled: it stops the running search in the manager and
    * then removes the dialog.
    */
   public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
         RouteSearchManager search = RouteSearchManager.getInstance();
         search.cancelSearch();
         MProgressDialog.dismiss();
      }
   };

   public void setFromBaidu(boolean fromBaidu) {
      this.fromBaidu = fromBaidu;
   }

   public boolean isFirstShow() {
      return this.firstShow;
   }

   public void setFirstShow(boolean isFirstShow) {
      this.firstShow = isFirstShow;
   }

   public boolean isFromFavorite() {
      return this.fromFavorite;
   }

   public void setFromFavorite(boolean isFromFavorite) {
      this.fromFavorite = isFromFavorite;
   }

   public int getCarFocus() {
      return this.carFocus;
   }

   public void setCarFocus(int carFocus) {
      this.carFocus = carFocus;
   }

   public boolean isFromBaidu() {
      return this.fromBaidu;
   }

   public RouteLocation getPoiNode() {
      return this.poiNode;
   }

   public void registerObserver(Observer o) {
      this.addObserver(o);
   }

   /**
    * Registration happens in the constructor, so a new instance starts receiving result messages
    * at once; unregisterListeners detaches it.
    */
   public RouteResultController() {
      this.initParams();
      this.registerListeners();
      this.poiNode = new RouteLocation();
   }

   /**
    * Keeps an existing searchParam and only creates one when absent; prefer flags are always
    * reloaded from saved settings.
    */
   private void initParams() {
      if (this.searchParam == null) {
         this.searchParam = new RouteSearchParam();
      }

      this.preferFlags = RouteUtil.loadPreferFlags();
      this.routeEvent = new RouteData();
   }

   public RouteSearchParam getSearchParam() {
      return this.searchParam;
   }

   public int getCarStrategy() {
      return this.searchParam.mCarStrategy;
   }

   /**
    * Negative strategies are clamped, e.g. -1 becomes 0; other values are stored unchanged.
    */
   public void setCarStrategy(int strategy) {
      if (strategy < 0) {
         strategy = 0;
      }

      this.searchParam.mCarStrategy = strategy;
   }

   /**
    * Sets hasSearched before delegating, so the car result for this search disables and re-enables
    * the nav helper; the return value is the manager's.
    */
   public boolean startRouteSearch(HashMap<String, Object> sugMap, int source) {
      this.searchParam.sugLog = sugMap;
      this.hasSearched = true;
      return RouteSearchManager.getInstance().searchRoute(this.searchParam, source);
   }

   /**
    * Returns a copy, so changing the array does not affect this controller; use setPreferFlag for
    * that.
    */
   public boolean[] getPreferFlags() {
      return this.preferFlags.clone();
   }

   /**
    * Only persists the bits; preferFlags stays as it is, so callers update it themselves, as
    * dispatchResultType does for car results.
    */
   public void applyPrefer(int prefer) {
      RouteUtil.savePrefer(prefer);
   }

   public void setPreferFlag(boolean bool, int idx) {
      this.preferFlags[idx] = bool;
   }

   public void reloadPreferFlags() {
      this.preferFlags = RouteUtil.loadPreferFlags();
   }

   public int getPreferBits() {
      return RouteUtil.toPreferBits(this.preferFlags);
   }

   /**
    * Delegates to the manager's foot route search with the current param and returns its boolean
    * result.
    */
   public boolean isSearchReady() {
      RouteSearchManager search = RouteSearchManager.getInstance();
      return search.searchRouteByFoot(this.searchParam);
   }

   /**
    * Delegates to the manager's bus route search with the current param and returns its result.
    */
   public boolean isRouteLoadable() {
      RouteSearchManager search = RouteSearchManager.getInstance();
      return search.startBusRouteSearch(this.searchParam);

   }

   public boolean searchKeyword(String keyword) {
      RouteSearchManager manager = RouteSearchManager.getInstance();
      return manager.searchMapPoi(keyword);
   }

   /**
    * Runs the manager's nearby search with the current param and keyword.
    */
   public boolean setKeywordParam(String keyword) {
      return RouteSearchManager.getInstance().searchWNear(this.searchParam, keyword);
   }

   public void searchPoiDetail(String uid, Bundle bundle) {
      PoiDetailSearchWrapper wrapper = new PoiDetailSearchWrapper(uid, bundle);
      SearchManager.getInstance().poiDetailSearch(wrapper);
   }

   /**
    * Does nothing for a null bundle. Otherwise it rebuilds state from the manager's last search
    * param and the bundle keys, so the page that built the bundle must have called
    * setLastSearchParam first.
    */
   public void restoreFromBundle(Bundle bundle) {
      if (bundle != null) {
         RouteSearchManager.getInstance().setFromFlag(false);
         if (this.searchParam == null) {
            this.searchParam = new RouteSearchParam();
         }

         this.searchParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
         if (bundle.containsKey("routeType")) {
            this.resultType = bundle.getInt("routeType");
         }

         // Read after routeType, so it wins when both are present: routeType 18 with result_type 9
         // leaves resultType 9.
         if (bundle.containsKey("result_type")) {
            this.resultType = bundle.getInt("result_type");
         }

         this.preferFlags = RouteUtil.toPreferFlags(RouteUtil.getSavedPrefer());
         RouteParamHelper.normalize(this.searchParam);
         // Without a from key, setFrom(null) clears any origin left from an earlier restore.
         if (bundle.containsKey("from")) {
            this.setFrom(bundle.getString("from"));
         } else {
            this.setFrom(null);
         }

         if (bundle.containsKey("tts_play_duration")) {
            this.needTtsPlay = bundle.getBoolean("tts_play_duration", false);
         }

         // Only ever switches the flag on; a false or missing key keeps the current value.
         if (bundle.containsKey("is_from_favorite_page") && bundle.getBoolean("is_from_favorite_page")) {
            this.fromFavorite = true;
         }

         // Overwritten only when the key exists, unlike fromFavorite.
         if (bundle.containsKey("is_from_baidu")) {
            this.fromBaidu = bundle.getBoolean("is_from_baidu");
         }

      }
   }

   public int getResultType() {
      return this.resultType;
   }

   public void setResultType(int type) {
      this.resultType = type;
   }

   public void saveRouteList(ArrayList<HashMap<String, Object>> list) {
      RouteUtil.fillRouteList(list);
   }

   public void saveWalkList(ArrayList<HashMap<String, Object>> list) {
      RouteHelper.fillWalkList(list);
   }

   /**
    * The route list is built with the current car strategy from searchParam.
    */
   public ArrayList<HashMap<String, Object>> getRouteList(int resultType, int searchFrom) {
      return GeoUtils.getRouteList(resultType, this.getCarStrategy(), searchFrom);
   }

   /**
    * Returns null when no walk plan exists. Otherwise it publishes searchParam to the manager and
    * builds a view-route intent whose bundle carries 9 as both result_type and routeType.
    */
   public Intent createWalkIntent(Context context) {
      WalkPlan plan = RouteHelper.getWalkPlan();
      if (plan != null) {
         Intent intent = new Intent();
         Bundle bundle = new Bundle();
         bundle.putBoolean("isRouteResultDetailMap", true);
         bundle.putInt("result_type", 9);
         RouteSearchManager.getInstance().setLastSearchParam(this.searchParam);
         bundle.putInt("routeType", 9);
         intent.putExtra("com.baidu.BaiduMap.MAP_BUNDLE", bundle);
         intent.setAction("com.baidu.BaiduMap.map_act_view_route");
         return intent;
      } else {
         return null;
      }
   }

   /**
    * routeType is fixed at 18, while result_type carries the current resultType. Because
    * restoreFromBundle reads result_type last, the receiving side ends up with the current
    * resultType.
    */
   public Intent createRouteIntent() {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putBoolean("isRouteResultDetailMap", true);
      bundle.putInt("result_type", this.getResultType());
      RouteSearchManager.getInstance().setLastSearchParam(this.searchParam);
      bundle.putBoolean("is_from_favorite_page", this.fromFavorite);
      bundle.putInt("routeType", 18);
      intent.putExtra("com.baidu.BaiduMap.MAP_BUNDLE", bundle);
      intent.setAction("com.baidu.BaiduMap.map_act_view_route");
      return intent;
   }

   /**
    * Registers with both result sources; update() accepts messages from either and ignores other
    * observables.
    */
   public void registerListeners() {
      SearchResolver.getInstance().regSearchModel(this);
      RouteResultDispatcher.getInstance().addObserver(this);
   }

   /**
    * Besides detaching, it drops the manager's cached susvrResponse and addrListResult.
    */
   public void unregisterListeners() {
      SearchResolver.getInstance().unRegSearchModel(this);
      RouteResultDispatcher.getInstance().deleteObserver(this);
      RouteSearchManager.getInstance().susvrResponse = null;
      RouteSearchManager.getInstance().addrListResult = null;
   }

   @Override
   public void update(Observable observable, Object o) {
      // The message must be an Integer; any other object throws ClassCastException here, before
      // the observable check.
      Integer msgDataType = (Integer)o;
      if (observable instanceof SearchModel || observable instanceof RouteResultDispatcher) {
         this.handleResult(msgDataType);
      }

   }

   /**
    * Each branch reads its payload from SearchResolver by message type. 1 and 6 are handled here
    * and always dismiss the progress dialog. 19 goes through handleSearchResult and every other
    * number through handleJsonResult.
    */
   private void handleResult(Integer msgDataType) {
      if (1 == msgDataType) {
         MProgressDialog.dismiss();
         PoiResult poiResult = null;
         // For resultType 9 the POI list comes from the resolver (key 24) and is cached in the
         // manager; for 18 it is read back from the manager. Any other resultType leaves it null
         // and shows the no-results toast.
         if (this.getResultType() == 9) {
            poiResult = (PoiResult)SearchResolver.getInstance().queryMessageLiteResult(24);
            RouteSearchManager.getInstance().setPoiResult(poiResult);
         } else if (this.getResultType() == 18) {
            poiResult = RouteSearchManager.getInstance().getPoiResult();
         }

         if (poiResult != null && poiResult.getContentsCount() != 0) {
            this.routeEvent.type = 1034;
            EventBus.getDefault().post(this.routeEvent);
         } else {
            MToast.show(AppContext.getContext(), "未搜索到结果");
         }
      } else if (6 == msgDataType) {
         MProgressDialog.dismiss();
         String key = (String)SearchResolver.getInstance().querySearchResult(6, 0);
         // The resolver result is a cache key; when the cache has no entry, nothing is posted,
         // though the dialog is already gone.
         ResultCache.Item item = ResultCache.getInstance().get(key);
         if (item != null) {
            Inf content = (Inf)item.messageLite;
            this.handleInfResult(content);
         }
      } else if (19 != msgDataType) {
         String content = (String)SearchResolver.getInstance().querySearchResult(msgDataType.intValue(), 0);
         this.handleJsonResult(content, msgDataType.intValue());
      } else {
         this.handleSearchResult(msgDataType.intValue());
      }

   }

   /**
    * First offers the Inf result to a component named by its source name. If that component
    * accepts it, the tap overlay is hidden and nothing is posted. Otherwise it posts event 1033
    * with a bundle holding the raw protobuf bytes and, when the ext part exists, the POI name, uid
    * and address.
    */
   private void handleInfResult(Inf content) {
      if (content != null && content.getContent() != null && content.getContent().hasExt()) {
         String name = content.getContent().getExt().getSrcName();
         if (!TextUtils.isEmpty(name)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("from", "fromRoute");
            if (ComponentDispatcher2.getInstance().dispatchInf(name, content, map)) {
               this.clearOverlays();
               return;
            }
         }
      }

      Bundle bundle = new Bundle();
      bundle.putBoolean("from_map", true);
      bundle.putBoolean("frompb", true);
      bundle.putInt("search_type", 6);
      bundle.putByteArray("pb_data", content.toByteArray());
      if (content.getContent() != null && content.getContent().hasExt()) {
         Inf.Content.Ext poiExt = content.getContent().getExt();
         if (poiExt != null) {
            bundle.putString("poi_name", poiExt.getDetailInfo().getName());
            bundle.putString("uid", content.getContent().getUid());
            bundle.putString("poi_addr", poiExt.getDetailInfo().getPoiAddress());
         }
      }

      this.routeEvent.type = 1033;
      this.routeEvent.setBundle(bundle);
      EventBus.getDefault().post(this.routeEvent);
   }

   public static void showCarsDetail(Cars cars) {
      RouteResultDetailMapPage.TipCloud.updateAccidentTips(cars);
   }

   /**
    * Parses through the manager's handleSearchResult with searchParam. The progress dialog stays
    * open only for type 13, and dispatchResultType runs only when parsing succeeds.
    */
   private void handleSearchResult(int msgDataType) {
      RouteSearchManager searchMgr = RouteSearchManager.getInstance();
      String content = (String)SearchResolver.getInstance().querySearchResult(msgDataType, 0);
      boolean bResult = searchMgr.handleSearchResult(content, msgDataType, true, this.searchParam);
      if (msgDataType != 13) {
         MProgressDialog.dismiss();
      }

      if (bResult) {
         this.dispatchResultType(msgDataType);
      }

   }

   /**
    * The progress dialog is dismissed before parsing, except for type 7. dispatchResultType runs
    * only when processSearchResult succeeds.
    */
   private void handleJsonResult(String content, final int msgDataType) {
      if (msgDataType != 7) {
         MProgressDialog.dismiss();
      }

      RouteSearchManager searchMgr = RouteSearchManager.getInstance();
      boolean bResult = searchMgr.processSearchResult(content, msgDataType, true, this.searchParam);
      if (bResult) {
         this.dispatchResultType(msgDataType);
      }

   }

   /**
    * Each result type gets its route mode and event. Type 0 is an error: the car strategy reverts
    * to savedCarStrategy before the error event is posted. Type 18 (car) persists the prefer bits
    * returned by the server, re-enables the nav helper only after refreshing it, and posts 1013 as
    * type 9 (walk) does.
    */
   private void dispatchResultType(int msgDataType) {
      switch(msgDataType) {
      case 0:
         if (this.savedCarStrategy != this.searchParam.mCarStrategy) {
            this.searchParam.mCarStrategy = this.savedCarStrategy;
         }

         this.postErrorEvent(RouteSearchManager.getInstance().searchResultError);
         break;
      case 9:
         if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteMode(2);
         }

         this.routeEvent.type = 1013;
         this.routeEvent.data = 9;
         EventBus.getDefault().post(this.routeEvent);
         break;
      case 10:
         if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteMode(1);
         }

         this.routeEvent.type = 1024;
         EventBus.getDefault().post(this.routeEvent);
         break;
      case 18:
         this.setFromFavorite(false);
         // True only when startRouteSearch ran since the last car result; car results reached any
         // other way skip the disable step.
         if (this.hasSearched) {
            RouteNavHelper.getInstance().setEnabled(false);
            this.hasSearched = false;
         }

         // Prefer bits returned with the car result replace the flags and are saved, so a later
         // restoreFromBundle reads the same preferences.
         if (RouteSearchManager.getInstance().cars != null && RouteSearchManager.getInstance().cars.getOption() != null) {
            int bits = RouteSearchManager.getInstance().cars.getOption().getPrefer();
            this.preferFlags = RouteUtil.toPreferFlags(bits);
            this.applyPrefer(bits);
         }

         if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteMode(0);
         }

         // Recorded so a later error result (case 0) can restore this strategy.
         this.savedCarStrategy = this.searchParam.mCarStrategy;
         RouteNavHelper.getInstance().refresh();
         RouteNavHelper.getInstance().setEnabled(true);
         this.routeEvent.type = 1013;
         this.routeEvent.data = 18;
         EventBus.getDefault().post(this.routeEvent);
         break;
      // Falls through into the empty cases below, which only break, so setting the mode and
      // posting 1025 is the whole effect.
      case 19:
         if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteMode(1);
         }

         this.routeEvent.type = 1025;
         EventBus.getDefault().post(this.routeEvent);
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      default:
         break;
      // Matched by value even though it follows default; posts 1030 with data 22 and leaves the
      // route mode unchanged.
      case 22:
         this.routeEvent.type = 1030;
         this.routeEvent.data = 22;
         EventBus.getDefault().post(this.routeEvent);
      }

   }

   /**
    * Also publishes searchParam to the manager; the from key is added only when an origin is set.
    */
   public Bundle getFromBundle() {
      Bundle bundle = new Bundle();
      RouteSearchManager.getInstance().setLastSearchParam(this.searchParam);
      if (this.getFrom() != null) {
         bundle.putString("from", this.getFrom());
      }

      return bundle;
   }

   /**
    * Style 2 draws the walk route and sets map style mode 1. Style 0 sets mode 3, marks isStyle3D
    * and draws the route result for the given type. Any other value only resets to mode 1 without
    * drawing.
    */
   public void applyVehicleStyle(int type, int vehicleStyle, boolean hidePathLabel) {
      MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
      switch(vehicleStyle) {
      case 2:
         RouteOverlayManager.getInstance().showWalkRoute(hidePathLabel);
         mapView.getController().SetStyleMode(1);
         this.isStyle3D = false;
         break;
      case 0:
         mapView.getController().SetStyleMode(3);
         this.isStyle3D = true;
         RouteOverlayManager.getInstance().showRouteResult(type, this.getResultType(), hidePathLabel);
         break;
      default:
         mapView.getController().SetStyleMode(1);
         this.isStyle3D = false;
      }

   }

   public void setTopAndBottomHeight(int h) {
      RouteOverlayManager.getInstance().setTopBottomHeight(h);
   }

   public void setPoiFocus(int selectedIndex) {
      RouteOverlayManager.getInstance().refreshTrafficAt(selectedIndex);
   }

   public void removeOverlayAt(boolean useDelay, int selectedIndex) {
      RouteOverlayManager.getInstance().loadLabelsAsync(selectedIndex);
   }

   public void focusOverlayItem(int viewPagePos, boolean bRestoreMapCenter, boolean jumpToStreet) {
      RouteOverlayManager.getInstance().setLabelFocusDelayed(viewPagePos, bRestoreMapCenter, jumpToStreet);
   }

   /**
    * Order matters: the tap overlay is hidden first, then the listener is chosen by resultType,
    * and only then are POI results drawn.
    */
   public void showRouteOverlay(BaiduMapItemizedOverlay.OnTapListener listener) {
      this.clearOverlays();
      this.setTapListener(listener);
      this.showResultOverlays();
   }

   /**
    * Draws nothing when the manager has no POI result or it is empty.
    */
   public void showResultOverlays() {
      PoiResult poiResult = RouteSearchManager.getInstance().getPoiResult();
      if (poiResult != null && poiResult.getContentsCount() != 0) {
         RouteOverlayManager.getInstance().showPoiResult(poiResult);
      }

   }

   public void clearOverlays() {
      RouteOverlayManager.getInstance().hideTapOverlay();
   }

   public void resetOverlay() {
      RouteOverlayManager.getInstance().clearPoi();
   }

   public boolean isOverlayVisible() {
      RouteOverlayManager manager = RouteOverlayManager.getInstance();
      return manager.isPoiShowing();
   }

   public void updateOverlay() {
      RouteOverlayManager.getInstance().clearAllOverlays();
   }

   /**
    * Posts type 0 only; data and bundle on the shared event keep whatever an earlier post set.
    */
   private void postErrorEvent(int error) {
      this.routeEvent.type = 0;
      EventBus.getDefault().post(this.routeEvent);
   }

   /**
    * Returns the manager's last error code, the same value dispatchResultType uses for error
    * results.
    */
   public int getRouteOption() {
      return RouteSearchManager.getInstance().searchResultError;
   }

   /**
    * Acts only for car results (18) when RouteUtil holds valid cars data; otherwise it does
    * nothing. clearNavParam below uses the same guard.
    */
   public void updateNavParam(RouteSearchParam searchParam) {
      if (this.getResultType() == 18 && RouteUtil.getCars() != null && RouteUtil.isCarsValid(RouteUtil.getCars())) {
         RouteNavHelper.getInstance().setSearchParam(searchParam);
      }

   }

   public void clearNavParam() {
      if (this.getResultType() == 18 && RouteUtil.getCars() != null && RouteUtil.isCarsValid(RouteUtil.getCars())) {
         RouteNavHelper.getInstance().clear();
      }

   }

   /**
    * Clears via nodes and republishes the param; a null param or list leaves everything untouched.
    */
   public void clearViaNodes() {
      if (this.searchParam != null && this.searchParam.mViaNodes != null) {
         this.searchParam.mViaNodes.clear();
         RouteSearchManager.getInstance().setLastSearchParam(this.searchParam);
      }

   }

   public void removeNode(int index) {
      if (this.searchParam != null) {
         // the index counts through nodes first, then via nodes
         if (this.searchParam.mThroughNodes != null) {
            // Example: with 2 through nodes, index 3 misses them and becomes 3 - 2 = 1, removing
            // the second via node. With no through list, the index applies to via nodes directly.
            int throughNodeSize = this.searchParam.mThroughNodes.size();
            // If the slot exists but holds null, the index still drops by the list size: index 1
            // with size 2 becomes -1, so nothing is removed.
            if (this.searchParam.mThroughNodes.size() > index && this.searchParam.mThroughNodes.get(index) != null) {
               this.searchParam.mThroughNodes.remove(index);
               // -1 blocks the via-node removal below after a through node was taken.
               index = -1;
            } else {
               index -= throughNodeSize;
            }
         }

         if (index >= 0 && this.searchParam.mViaNodes != null && this.searchParam.mViaNodes.size() > index && this.searchParam.mViaNodes.get(index) != null) {
            this.searchParam.mViaNodes.remove(index);
         }

         // The param is republished even when no node was removed.
         RouteSearchManager.getInstance().setLastSearchParam(this.searchParam);
      }
   }

   public void addViaNode(Point viaPoint, String keyword, String uid) {
      RouteNode2 node = new RouteNode2();
      node.type = 1;
      node.pt = viaPoint;
      node.keyword = keyword;
      node.uid = uid;
      node.throughType = "through_type_viapoint";
      // Only one via node is kept: an existing list is emptied before adding, so each call
      // replaces the previous via point.
      if (this.searchParam.mViaNodes == null) {
         this.searchParam.mViaNodes = new ArrayList<>();
      } else if (this.searchParam.mViaNodes.size() >= 1) {
         this.searchParam.mViaNodes.clear();
      }

      this.searchParam.mViaNodes.add(node);
      RouteSearchManager.getInstance().setLastSearchParam(this.searchParam);
   }

   public void addThroughNode(Point throughPoint, String keyword, String uid) {
      RouteNode2 node = new RouteNode2();
      node.type = 1;
      node.pt = throughPoint;
      node.keyword = keyword;
      node.uid = uid;
      node.throughType = "through_type_through";
      if (this.searchParam.mThroughNodes == null) {
         this.searchParam.mThroughNodes = new ArrayList<>();
      }

      // For resultType 9 only one through node is kept; hasClearedThroughNodes records that an
      // earlier node was dropped and is never reset here. Other types append. Unlike addViaNode,
      // this method does not call setLastSearchParam.
      if (this.getResultType() == 9) {
         if (this.searchParam.mThroughNodes != null && this.searchParam.mThroughNodes.size() >= 1) {
            this.hasClearedThroughNodes = true;
         }

         this.searchParam.mThroughNodes.clear();
      }

      this.searchParam.mThroughNodes.add(node);
   }

   /**
    * Assumes mStartNode is non-null. Location longitude and latitude are truncated to int; without
    * a valid fix the point is (0, 0).
    */
   public void initStartNode(Context context) {
      this.searchParam.mStartNode.type = 1;
      if (LocationManager.getInstance().isLocationValid()) {
         this.searchParam.mStartNode.pt = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
               (int) LocationManager.getInstance().getCurLocation(null).latitude);
      } else {
         this.searchParam.mStartNode.pt = new Point(0.0D, 0.0D);
      }

      this.searchParam.mStartNode.keyword = context.getString(R.string.nav_text_mylocation);
      this.searchParam.mStartCityId = GeoUtils.getCurrentCityId();
   }

   /**
    * Returns 0 or 8. Type 9 always gives 0. Type 18 gives 0 only when the keyword equals the start
    * or end name of the current cars data, and 8 otherwise or when there is no cars data. Other
    * types give 8.
    */
   public int getMyLocationStatus(String keyword) {
      int status = 8;
      switch(this.getResultType()) {
      case 9:
         status = 0;
         break;
      case 18:
         Cars car = RouteUtil.getCars();
         if (car != null) {
            String startNmae = RouteUtil.getStartName(car);
            String endName = RouteUtil.getEndName(car);
            if (!TextUtils.equals(startNmae, keyword) && !TextUtils.equals(endName, keyword)) {
               status = 8;
            } else {
               status = 0;
            }
         }
      }

      return status;
   }

   public boolean isFarFromCar(String keyword) {
      boolean ret = false;
      // No valid location means false at once; missing cars data, or a keyword matching neither
      // endpoint name, also gives false because distance stays 0.
      if (!LocationManager.getInstance().isLocationValid()) {
         return ret;
      } else {
         Cars car = RouteUtil.getCars();
         if (car != null) {
            Point carPoint = null;
            String startNmae = RouteUtil.getStartName(car);
            String endName = RouteUtil.getEndName(car);
            // The start name is checked first, so a keyword equal to both names uses the start
            // point.
            if (TextUtils.equals(startNmae, keyword)) {
               carPoint = RouteUtil.getStartPoint(car);
            } else if (TextUtils.equals(endName, keyword)) {
               carPoint = RouteUtil.getEndPoint(car);
            }

            double distance = 0.0D;
            if (carPoint != null) {
               Point curLocation = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
                     (int) LocationManager.getInstance().getCurLocation(null).latitude);
               distance = AppTools.getDistanceByMc(carPoint, curLocation);
            }

            // Threshold of 10 in the units of AppTools.getDistanceByMc: 9.9 gives false, 10.0
            // gives true.
            if (distance >= 10.0D) {
               ret = true;
            }
         }

         return ret;
      }
   }

   /**
    * Returns null when the manager has no bus result. Otherwise it publishes searchParam and
    * returns result_type 10, plus from when set; createBusRouteBundle does the same with 19.
    */
   public Bundle createBusResultBundle(Context context) {
      Bus bus = RouteSearchManager.getInstance().bus;
      if (bus != null) {
         Bundle bundle = new Bundle();
         bundle.putInt("result_type", 10);
         RouteSearchManager.getInstance().setLastSearchParam(this.searchParam);
         if (this.getFrom() != null) {
            bundle.putString("from", this.getFrom());
         }

         return bundle;
      } else {
         return null;
      }
   }

   public Bundle createBusRouteBundle(Context context) {
      Bus bus = RouteSearchManager.getInstance().bus;
      if (bus != null) {
         Bundle bundle = new Bundle();
         bundle.putInt("result_type", 19);
         RouteSearchManager.getInstance().setLastSearchParam(this.searchParam);
         if (this.getFrom() != null) {
            bundle.putString("from", this.getFrom());
         }

         return bundle;
      } else {
         return null;
      }
   }

   /**
    * Speaks at most once per flag set by restoreFromBundle. The player is initialised and switched
    * to async mode before each play, and later calls stay silent.
    */
   public void playTts(String text) {
      if (this.needTtsPlay) {
         MapTTSPlayer player = MapTTSPlayer.getInstance();
         player.initPlayer();
         player.setPlayModeAsync();
         player.playTTSText(text, true);
         this.needTtsPlay = false;
      }

   }

   /**
    * isAdd chooses the add or delete text, icon and left background; the popup is then placed with
    * the existing through-node items.
    */
   public void showNearbyPopup(Context context, RouteLocation routeLocation, boolean isAdd, BaiduMapItemizedOverlay.OnTapListener listener) {
      RouteNearbySearchPopup popup = new RouteNearbySearchPopup(context);
      popup.setTitle(routeLocation.address);
      if (isAdd) {
         popup.setButtonText(context.getResources().getString(R.string.route_nearby_search_add_dest));
         popup.setButtonIcon(R.drawable.icon_route_nearby_search_set_waypoints);
         popup.setLeftBackground(R.drawable.route_nearby_search_popup_add_left);
      } else {
         popup.setButtonText(context.getResources().getString(R.string.route_nearby_search_del_dest));
         popup.setButtonIcon(R.drawable.icon_route_nearby_search_del_waypoints);
         popup.setLeftBackground(R.drawable.route_nearby_search_popup_del_left);
      }

      this.addPopupOverlay(popup, routeLocation, listener);
   }

   private OverlayItem buildPopupOverlayItem(RouteNearbySearchPopup popup, RouteLocation loc) {
      Point curPoint = new Point();
      // The location is projected to screen pixels and back to a GeoPoint. Note the point's Y goes
      // in as the first GeoPoint argument and X as the second.
      MapViewFactory.getInstance().getMapView().getProjection().toPixels(new GeoPoint(loc.point.getDoubleY(), loc.point.getDoubleX()), curPoint);
      GeoPoint temp = MapViewFactory.getInstance().getMapView().getProjection().fromPixels(curPoint.getIntX(), curPoint.getIntY());
      OverlayItem poitem = new OverlayItem(temp, loc.address, "");
      // Anchor (0.5, 1.0) puts the bottom centre of the marker on the point.
      poitem.setAnchor(0.5F, 1.0F);
      // Mode 0 is UNSPECIFIED, so the popup measures at its natural size. It is then laid out at
      // the origin and rendered to its drawing cache.
      popup.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
      popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
      popup.buildDrawingCache();
      Bitmap popupBmp = popup.getDrawingCache();
      // Click rects are registered before the bitmap check; when no bitmap is produced the item is
      // discarded and null returned.
      poitem.addClickRect(popup.getLeftClickRect());
      poitem.addClickRect(popup.getRightClickRect());
      if (popupBmp != null) {
         Drawable drawable = new BitmapDrawable(popupBmp);
         popup.setDrawingCacheEnabled(false);
         poitem.setMarker(drawable);
         return poitem;
      } else {
         return null;
      }
   }

   /**
    * Only resultTypes 18 and 9 receive a listener, each through its own helper; other types set
    * none.
    */
   public void setTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
      if (this.getResultType() == 18) {
         RouteUtil.setTapListener(listener);
      } else if (this.getResultType() == 9) {
         RouteBusOverlayHelper.setTapListener(listener);
      }

   }

   /**
    * Appends the popup item to the current through-node overlay items of the result type and shows
    * them together. If the popup bitmap failed, nothing is shown, not even the existing items.
    */
   public void addPopupOverlay(RouteNearbySearchPopup popup, RouteLocation loc, BaiduMapItemizedOverlay.OnTapListener listener) {
      ArrayList<OverlayItem> items = null;
      if (this.getResultType() == 18) {
         items = RouteUtil.getThroughNodeOverlayItems();
      } else if (this.getResultType() == 9) {
         items = RouteBusOverlayHelper.getThroughNodeOverlayItems();
      }

      OverlayItem item = this.buildPopupOverlayItem(popup, loc);
      if (items == null) {
         items = new ArrayList<>();
      }

      if (item != null) {
         items.add(item);
         RouteOverlayManager.getInstance().showTapItems(items, listener);
      }

   }

   /**
    * Negative indexes are ignored.
    */
   public void selectOverlayItem(int index) {
      if (index >= 0) {
         RouteOverlayManager.getInstance().focusPoi(index);
      }

   }

   /**
    * Favourites go straight to default navigation. Otherwise the route for the manager's car focus
    * is selected only when the navi engine is initialised, falling back to default navigation if
    * selection fails. With an uninitialised engine nothing starts.
    */
   public void startNavigation() {
      if (this.fromFavorite) {
         RouteUtil.startDefaultNavi();
      } else if (NaviEngineInitializer.getInstance().isInitialized()) {
         BaiduNaviManager manager = BaiduNaviManager.getInstance();
         int strategyID = RouteUtil.getStrategyId(RouteSearchManager.getInstance().getCarFocus());
         boolean bResult = manager.selectRouteToNavi(strategyID, true, false);
         if (!bResult) {
            RouteUtil.startDefaultNavi();
         }

      }
   }
}
