/*
 * Drives a map screen of clustered footprints. startTrail shows city markers from
 * ClusterRepository. After that, each finished map animation works out the zoom level again, and
 * at business or point level it asks ClusterLoader for fragments whose items become overlay
 * markers. One item inside the view bound is kept as the selection: it gets its own overlay item,
 * is described through TrailSummaryEvent posts, and can be moved by showNext, showPrevious or a
 * tap. startTrail must run first, because it sets up the click listener, the loader registration
 * and the EventBus subscription that stopTrail later releases.
 */
package com.baidu.baidumaps.track.map.collect;

import android.content.Context;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.map.click.MapClickListener;
import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.map.cluster.ClusterFragment;
import com.baidu.baidumaps.track.map.cluster.ClusterItem;
import com.baidu.baidumaps.track.map.cluster.ClusterLoader;
import com.baidu.baidumaps.track.map.cluster.ClusterMarkerFactory;
import com.baidu.baidumaps.track.map.cluster.ClusterOverlayHelper;
import com.baidu.baidumaps.track.map.cluster.ClusterRepository;
import com.baidu.baidumaps.track.map.cluster.LoadResultEvent;
import com.baidu.baidumaps.track.map.cluster.ZoomLevel;
import com.baidu.baidumaps.track.map.overlay.draw.FocusOverlayController;
import com.baidu.baidumaps.track.map.overlay.draw.MapViewHelper;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TrailPresenter implements TrailView {
    /**
     * Screen rows, set through setMapBounds, whose latitudes replace the top and bottom of the
     * view bound in getViewBound.
     */
    private int topBoundDp, bottomBoundDp;

    /**
     * Draws the city-level markers and works out the camera state that fits them all.
     */
    private FocusOverlayController trailState = new FocusOverlayController();

    /**
     * Level last handled by the animation-finish handler. It is compared with the level derived
     * from the live camera zoom, so level changes are detected only when an animation ends.
     */
    private ZoomLevel level = ZoomLevel.CITY;

    private DefaultMapLayout mapLayout;

    /**
     * Supplies fragments for the business and point levels. It is registered in startTrail and
     * unregistered in stopTrail.
     */
    private ClusterLoader trailConfig = new ClusterLoader();

    private MapClickListener trailListener;

    /**
     * Fragments currently drawn. They are compared by reference with newly loaded ones so that an
     * identical batch skips a full reload.
     */
    private List<ClusterFragment> fragmentBuffer = new ArrayList<ClusterFragment>();

    /**
     * Items drawn at business or point level, capped at 200 by loadFragments. Selection and
     * next/previous navigation only search this list.
     */
    private List<ClusterItem> beanList = new ArrayList<ClusterItem>();

    /**
     * Item currently highlighted. Null means no selection, and then refreshSelection picks the
     * item nearest the view centre.
     */
    private ClusterItem selectedBean;

    /**
     * Extra overlay item drawn for selectedBean. showBean changes its marker and point in place,
     * so it must be non-null there.
     */
    private OverlayItem selectedOverlay;

    /**
     * Pixel values of 25dp and 15dp, computed in startTrail.
     */
    private int businessMarginPx, pointMarginPx;

    private int loadingCount = 0; // 计数信号量，计数大于 0 时为 LOADING，归 0 时为 FINISH

    public TrailPresenter(DefaultMapLayout mapLayout) {
        this.mapLayout = mapLayout;
    }

    @Override
    public void setMapBounds(int top, int bottom) {
        topBoundDp = top;
        bottomBoundDp = bottom;
    }

    @Override
    public boolean startTrail() {
        // With an empty repository nothing is cleared or registered, so a false result leaves the
        // presenter untouched.
        boolean isStartSuccessful = true;
        if (ClusterRepository.getClusters().size() == 0) {
            isStartSuccessful = false;
        } else {
            clearTrail();
            selectedBean = null;
            // Passing true makes showCityList also animate the camera to fit the cities.
            showCityList(ClusterRepository.getClusters(), true);

            // 手势触发逻辑
            trailListener = new MapClickListener();
            trailListener.setController(this);
            mapLayout.setMapViewListener(trailListener);

            trailConfig.register();

            Context context = BaiduMapApplication.getInstance().getBaseContext();
            businessMarginPx = DensityUtils.dip2px(25, context);
            pointMarginPx = DensityUtils.dip2px(15, context);

            // Registration comes last, so the event handlers only run once the listener, loader
            // and margins are ready.
            EventBus.getDefault().register(this);
        }
        return isStartSuccessful;
    }

    @Override
    public void stopTrail() {
        // Besides removing markers, the presenter drops the marker cache, the city overlay, the
        // click listener's link back to it and the loader registration.
        ClusterMarkerFactory.clearCache();
        clearTrail();
        selectedBean = null;
        // 事件注销
        EventBus.getDefault().unregister(this);
        trailState.clearOverlay();
        if (trailListener != null) {
            trailListener.clearController();
        }

        trailConfig.unregister();
    }

    @Override
    public void showNext() {
        // The adjacent item is null when nothing is selected, the selection is outside the view,
        // or it is the only item in view.
        ClusterItem forward = findAdjacentBean(true);
        if (forward != null) {
            showBean(forward);
        }
    }

    @Override
    public void showPrevious() {
        ClusterItem backward = findAdjacentBean(false);
        if (backward != null) {
            showBean(backward);
        }
    }

    @Override
    public void onItemSelected(int item) {
        // The local level shadows the field. It comes from the live camera zoom, not from the last
        // handled animation.
        ZoomLevel level = ZoomLevel.fromZoom(MapViewHelper.captureCameraState().zoom);
        OverlayItem selected = ClusterOverlayHelper.getItem(item);
        if (selected != null) {
            // A tap zooms one level deeper, from city to business or from business to point. At
            // point level it switches the selection to the tapped item instead.
            switch (level) {
                case CITY:
                    MapViewHelper.animateToState(300, new MapViewHelper.CameraState(MapPoint.fromGeoPoint(selected.getPoint()), ClusterLoader.businessZoom));
                    break;
                case BUSINESS:
                    MapViewHelper.animateToState(300, new MapViewHelper.CameraState(MapPoint.fromGeoPoint(selected.getPoint()), ClusterLoader.pointZoom));
                    break;
                case POINT:
                    // Items are matched to the tapped overlay by exact coordinate equality. The
                    // tap is ignored if it hits the selected overlay itself or if no item lies at
                    // that point.
                    if (selectedBean != null &&
                        selectedOverlay != null &&
                        selectedOverlay != selected) {

                        ClusterItem aimImp = null;
                        for (ClusterItem impression : beanList) {
                            if (impression.point.longitude == selected.getPoint().getLongitude() &&
                                    impression.point.latitude == selected.getPoint().getLatitude()) {
                                aimImp = impression;
                                break;
                            }
                        }
                        if (aimImp != null && !selectedBean.equals(aimImp)) {
                            showBean(aimImp);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        MapViewHelper.CameraState stateParam = MapViewHelper.captureCameraState();
        ZoomLevel stateBackTo = ZoomLevel.fromZoom(stateParam.zoom);

        boolean isHandled = false;
        switch (stateBackTo) {
            case POINT:
                isHandled = true;
                // Zooming to just below pointZoom steps back to business level. The reload then
                // happens in the animation-finish handler.
                MapViewHelper.animateToState(300, new MapViewHelper.CameraState(stateParam.center, ClusterLoader.pointZoom - 1f));
                break;
            case BUSINESS:
                // Going back to the city list clears the business-level markers and both selection
                // fields. With exactly one city it returns false, so the caller handles the back
                // press.
                if (ClusterRepository.getClusters().size() != 1) {// 单城市的情况保留在 BUSINESS 级别
                    clearTrail();
                    selectedBean = null;
                    selectedOverlay = null;
                    showCityList(ClusterRepository.getClusters(), true);
                    isHandled = true;
                }
                break;
            default:
        }
        return isHandled;
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(MapAnimationFinishEvent finish) {
        ZoomLevel targetZoom = ZoomLevel.fromZoom(MapViewHelper.captureCameraState().zoom);
        // Only the case where both the old and new levels are CITY is skipped. A move within
        // business or point level still reloads, because the visible area changed.
        if (targetZoom != level || level != ZoomLevel.CITY) { // 一些重复状态，直接忽略
            if (level != targetZoom) {
                this.level = targetZoom;
                // Clearing on a level change empties fragmentBuffer. Any fragment then counts as
                // new, which forces loadFragments below.
                clearTrail(); // 清空上一级别的残留信息
            }
            switch (targetZoom) {
                case CITY:
                    clearTrail();
                    showCityList(ClusterRepository.getClusters(), false);
                    break;
                case BUSINESS:
                case POINT:
                    // The result can carry a pending request, whose data arrives later as a
                    // LoadResultEvent.
                    ClusterLoader.LoadResult result = trailConfig.loadFragments();
                    if (result != null) {
                        List<ClusterFragment> newOnes = result.fragments;

                        if (result.hasPendingRequest) {
                            loadingCount++;
                            if (loadingCount > 0) {
                                EventBus.getDefault().post(new LoadingEvent(LoadingEvent.LoadingState.LOADING));
                            }
                        }

                        // An empty batch keeps the current markers and only updates the selection
                        // for the new viewport.
                        if (newOnes == null || newOnes.size() == 0) {
                            if (refreshSelection()) {
                                ClusterOverlayHelper.refreshOverlay();
                            }
                        } else {
                            // [优化] 和上一次的完全一致的话，不刷新
                            List<ClusterFragment> allCommon = new ArrayList<ClusterFragment>();
                            for (ClusterFragment one : newOnes) {
                                boolean isInBuffer = false;
                                for (ClusterFragment another : fragmentBuffer) {
                                    if (one == another) {
                                        isInBuffer = true;
                                        break;
                                    }
                                }
                                if (isInBuffer) {
                                    allCommon.add(one);
                                }
                            }
                            // Matching is by reference. For example, with buffer {A, B} and new
                            // {A, B}, both match, so only the selection refreshes; with new {A,
                            // C}, only one of two matches, so everything is rebuilt.
                            if (allCommon.size() == newOnes.size()) {
                                if (refreshSelection()) {
                                    ClusterOverlayHelper.refreshOverlay();
                                }
                            } else {
                                loadFragments(newOnes);
                            }
                        }
                    }

                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(LoadResultEvent result) {
        // Each LoadResultEvent pairs with one increment made when a load had a pending request.
        // FINISH is posted when the last outstanding load ends.
        loadingCount--;
        if (loadingCount == 0) {
            EventBus.getDefault().post(new LoadingEvent(LoadingEvent.LoadingState.FINISH));
        }

        // 每次加载结果都需要有成功或是失败的通知
        if (!result.getSuccess()) {
            EventBus.getDefault().post(new LoadingEvent(LoadingEvent.LoadingState.FAIL));
        } else {
            EventBus.getDefault().post(new LoadingEvent(LoadingEvent.LoadingState.SUCCESS));

            ZoomLevel zoom = ZoomLevel.fromZoom(MapViewHelper.captureCameraState().zoom);
            // collectFragments resets the NEW_DATA flags it reads, so the same fragments are not
            // reported to a later result event.
            List<ClusterFragment> newData = collectFragments(zoom);
            if (level != ZoomLevel.CITY && newData.size() != 0) {
                // 请求的 key 中至少有一个出现在当前级别的新数据里才刷新
                List<String> keys = trailConfig.getRequestedKeys();
                boolean isRefresh = false;
                String current;
                // The outer loop stops at the first requested key found among the new fragments of
                // the current zoom level. Results for another level, or for keys not requested
                // now, cause no redraw.
                for (int i = 0; !isRefresh && i < keys.size(); i++) {
                    current = keys.get(i);
                    for (ClusterFragment one : newData) {
                        if (one.getKey().equals(current)) {
                            isRefresh = true;
                            break;
                        }
                    }
                }
                if (isRefresh) {
                    // The redraw uses every currently requested key, not just the new fragments.
                    // Keys the loader cannot resolve yet are skipped.
                    List<ClusterFragment> oldData = new ArrayList<ClusterFragment>();
                    for (String key : keys) {
                        ClusterFragment fragment = trailConfig.getFragment(key);
                        if (fragment != null) {
                            oldData.add(fragment);
                        }
                    }
                    loadFragments(oldData);
                }
            }
        }
    }

    /**
     * 进行老的足迹的替换（在悬停状态下使用）
     *
     * @param target 要显示的足迹
     */
    private void showBean(ClusterItem target) {
        // 修改 Overlay 的数据，并且通知 Overlay 刷新图标
        OverlayItem tmp = ClusterMarkerFactory.createOverlayItem(target);

        // The replacement item is used only for its marker and point. The existing selectedOverlay
        // stays in the helper and is updated in place.
        selectedOverlay.setMarker(tmp.getMarker());
        selectedOverlay.setGeoPoint(tmp.getPoint());
        ClusterOverlayHelper.updateItem(selectedOverlay);

        // 触发 Overlay 刷新
        ClusterOverlayHelper.refreshOverlay();

        // 发送概要事件
        postBeanSummary(target, false);

        // The field is assigned after posting, so postBeanSummary always describes the target
        // rather than the previous selection.
        selectedBean = target;
    }

    /**
     * 找到相邻的足迹
     *
     * @param forward 方向
     * @return 找到的结果
     */
    private ClusterItem findAdjacentBean(boolean forward) {
        ClusterItem foundTarget = null;

        // Both fields must be set. showBean writes into selectedOverlay, so neither direction can
        // be taken without a drawn selection.
        if (selectedBean != null && selectedOverlay != null) {
            List<ClusterItem> inView = getBeansInView();
            int index = -1;
            for (int i = 0; i < inView.size(); i++) {
                if (inView.get(i).equals(selectedBean)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return null;
            } else {
                // Navigation wraps around. For example, with 3 items in view and the selection at
                // index 2, forward gives 3, which equals the size and becomes 0; backward from 0
                // gives -1, which becomes 2.
                if (forward) {
                    ++index;
                    if (index == inView.size()) {
                        index = 0;
                    }
                } else {
                    --index;
                    if (index == -1) {
                        index = inView.size() - 1;
                    }
                }
                // With a single item in view, the wrap lands back on the selection, so null is
                // returned and nothing changes.
                foundTarget = inView.get(index) == selectedBean ? null : inView.get(index);
            }
        }
        return foundTarget;
    }

    /**
     * 获取当前视角的边界
     *
     * @return 在当前状态下，视角范围 GeoPoint 级别
     */
    private MapStatus.GeoBound getViewBound() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

        int halfDart;
        if (level == ZoomLevel.BUSINESS) {
            halfDart = businessMarginPx;
        } else if (level == ZoomLevel.POINT) {
            halfDart = pointMarginPx;
        }
        // The margin ends up 0 on every path, so the rows used are exactly topBoundDp and
        // bottomBoundDp.
        halfDart = 0; // 目前不使用边距偏移

        // Only the latitude of these points is read. Column 0 only serves to give a pixel position
        // for the projection.
        GeoPoint leftTop = mapView.getProjection().fromPixels(0, topBoundDp + halfDart);
        GeoPoint rightBottom = mapView.getProjection().fromPixels(0, bottomBoundDp + halfDart);

        MapStatus.GeoBound visible = MapViewHelper.getGeoBound();
        //noinspection SuspiciousNameCombination
        visible.top = (long) leftTop.getLatitude();
        visible.bottom = (long) rightBottom.getLatitude();

        return visible;
    }

    /**
     * 在显示足迹的情况下，获取地图视野中的足迹
     *
     * @return 地图视野中出现的足迹列表
     */
    private List<ClusterItem> getBeansInView() {
        List<ClusterItem> inViewList = new ArrayList<ClusterItem>();
        MapStatus.GeoBound bound = getViewBound();
        long _left = bound.left, _right = bound.right, _bottom = bound.bottom, _top = bound.top;
        for (ClusterItem impression : beanList) {
            // The bounds are strict, so an item lying exactly on an edge counts as outside the
            // view.
            if (impression.point.longitude > _left &&
                    impression.point.longitude < _right &&
                    impression.point.latitude > _bottom &&
                    impression.point.latitude < _top) {
                inViewList.add(impression);
            }
        }
        return inViewList;
    }

    /**
     * 刷新选中状态
     *
     * @return 选中的模式有没有发生变化
     */
    private boolean refreshSelection() {
        boolean isDirty = false;
        MapStatus.GeoBound view = getViewBound(); // 边框范围，覆盖 N 个足迹

        // This may set selectedBean to null, which sends the code into the branch below that picks
        // a new selection.
        clearStaleSelection(view);

        if (selectedBean == null) {
            // 选中一个最合适的（在中心点上），并且刷新图标
            if (selectedOverlay != null) {
                // The old selection's overlay is removed before a new one is picked, so two
                // selection markers are never left behind.
                ClusterOverlayHelper.removeItem(selectedOverlay);
                selectedOverlay = null;
                isDirty = true;
            }

            List<ClusterItem> inView = getBeansInView();

            pickNearestBean(inView, view);

            // 刷新图标
            if (selectedBean == null) {
                postEmptyTrail();
            } else {
                selectedOverlay = ClusterMarkerFactory.createOverlayItem(selectedBean);
                ClusterOverlayHelper.addItem(selectedOverlay);
                // The lock flag is true only when the selection is the sole item in view.
                postBeanSummary(selectedBean, inView.size() == 1);
                isDirty = true;
            }

        } else {
            // 悬停状态和原来保持一致（或者重建），数据刷新
            if (selectedOverlay == null) {
                selectedOverlay = ClusterMarkerFactory.createOverlayItem(selectedBean);
                ClusterOverlayHelper.addItem(selectedOverlay);
            }
            List<ClusterItem> inView = getBeansInView();
            postBeanSummary(selectedBean, inView.size() == 1);
        }
        return isDirty;
    }

    /**
     * 清除过时的已选信息
     *
     * @param view 在当前状态下偏移中心点的地理信息
     */
    private void clearStaleSelection(MapStatus.GeoBound view) {
        // An empty item list, for example just after clearTrail at a level change, always drops
        // the selection.
        if (beanList.size() == 0) {
            selectedBean = null;
        }

        // 保持状态
        if (selectedBean != null &&
                selectedBean.level == level &&
                selectedBean.point.longitude > view.left &&
                selectedBean.point.longitude < view.right &&
                selectedBean.point.latitude > view.bottom &&
                selectedBean.point.latitude < view.top) {

            // 状态保持
        } else {
            selectedBean = null;
        }
    }

    /**
     * 从可视范围内找一个合适的足迹作为选中的，如果没有的话，就不选中任何东西
     *
     * @param inView 视口中足迹信息
     * @param view   视口边框信息
     */
    private void pickNearestBean(List<ClusterItem> inView, MapStatus.GeoBound view) {
        selectedBean = null;
        if (inView.size() > 0) {
            // The centre is the midpoint of the bound, whose top and bottom were already narrowed
            // by getViewBound.
            long centerX = (view.left + view.right) / 2;
            long centerY = (view.bottom + view.top) / 2;
            double distance = -1;
            long x, y;
            ClusterItem aimImp = null;
            for (ClusterItem impression : inView) {
                // Coordinates are truncated to long before the squared distance is computed.
                x = (long) impression.point.longitude;
                y = (long) impression.point.latitude;

                double newDistance = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));

                // -1 marks that no distance has been measured yet. A strict comparison means that
                // on a tie, the earlier item in the list wins.
                if (distance == -1 || distance > newDistance) {
                    aimImp = impression;
                    distance = newDistance;
                }
            }
            selectedBean = aimImp;
        }
    }

    /**
     * 发送表示当前视野中没有足迹点的事件
     */
    private void postEmptyTrail() {
        // The null level and the true lock flag accompany the empty-view message.
        EventBus.getDefault().post(new TrailSummaryEvent("此范围无足迹", "", true, null));
    }

    /**
     * 发送 Summary 数据的事件出去
     *
     * @param bean   要显示的对象
     * @param isLock 是否显示足迹锁定按钮
     */
    private void postBeanSummary(ClusterItem bean, boolean isLock) {
        // A count of 0 marks a single footprint, shown with its address. Otherwise the description
        // gives the number of footprints.
        if (bean.count == 0) {
            EventBus.getDefault().post(new TrailSummaryEvent(bean.name, bean.address, isLock, bean.level));
        } else {
            EventBus.getDefault().post(new TrailSummaryEvent(bean.name, "共 " + bean.count + " 足迹", isLock, bean.level));
        }
    }

    /**
     * 清除足迹路线
     */
    private void clearTrail() {
        // selectedBean survives this call. Callers that need a fresh selection set it to null
        // themselves.
        ClusterOverlayHelper.clearItems();
        fragmentBuffer.clear();
        beanList.clear();
        selectedOverlay = null;
    }

    /**
     * 加载并且显示新的足迹路线
     *
     * @param fragments 存放新的足迹
     */
    private void loadFragments(List<ClusterFragment> fragments) {
        clearTrail();

        List<ClusterItem> newImps = new ArrayList<ClusterItem>();
        boolean hasMore = false;
        for (ClusterFragment fragment : fragments) {
            newImps.addAll(fragment.items);
            fragmentBuffer.add(fragment);
        }

        // For example, 250 collected items are cut to the first 200 and hasMore is set.
        if (newImps.size() > 200) {
            hasMore = true;
            newImps = newImps.subList(0, 200);
        }

        beanList.addAll(newImps);

        ClusterOverlayHelper.addItems(ClusterMarkerFactory.createOverlayItems(newImps));
        // The selection is worked out after beanList is filled, because it searches that list.
        refreshSelection();

        if (hasMore) {
            // Emptying the buffer after a cut means that the next animation-finish with the same
            // fragments finds no match and reloads.
            fragmentBuffer.clear();
        }

        ClusterOverlayHelper.refreshOverlay();
    }

    /**
     * 显示一个列表的城市
     *
     * @param cities 城市的数据列表
     */
    private void showCityList(List<ClusterItem> cities, boolean isJump) {
        // A null list leaves the level and the markers unchanged.
        if (cities == null) {
            return;
        }
        // Setting the level here, rather than waiting for the animation handler, lets the next
        // finish event at city zoom be skipped as a repeat.
        level = ZoomLevel.CITY;

        int count = 0;
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < cities.size(); i++) {
            count += cities.get(i).count;
            builder.append(cities.get(i).name);
            // City names are joined with "、", with no separator after the last one. For example,
            // "A、B" for two cities.
            if (i != cities.size() - 1) {
                builder.append("、");
            }
        }
        EventBus.getDefault().post(new TrailSummaryEvent(builder.toString(),
                cities.size(), count));
        List<FocusOverlayController.MarkerItem> markers = new ArrayList<FocusOverlayController.MarkerItem>();
        for (ClusterItem city : cities) {
            FocusOverlayController.MarkerItem item = new FocusOverlayController.MarkerItem();
            item.point = city.point;
            item.normalMarker = ClusterMarkerFactory.buildNameDrawable(city, false);
            item.focusMarker = null;
            markers.add(item);
        }

        // Each focus marker is null, so only the normal marker is drawn.
        trailState.setFocusIndex(0); // 默认选中第一项
        trailState.showPoints(markers, false); // 显示城市级别的 Marker

        if (isJump) {
            if (cities.size() > 1) {
                MapViewHelper.CameraState captured = trailState.captureBoundState();

                // The zoom is clamped just below businessZoom, so fitting the cities never lands
                // at business level.
                if (captured.zoom >= ClusterLoader.businessZoom) {
                    captured.zoom = ClusterLoader.businessZoom - 0.5f;
                }

                MapViewHelper.animateToState(300, captured);
            } else {
                // A single city is centred at businessZoom, so the animation-finish handler goes
                // on to load business-level fragments.
                MapViewHelper.animateToState(300, new MapViewHelper.CameraState(cities.get(0).point, ClusterLoader.businessZoom));
            }
        }

    }

    /**
     * 从收集的 Fragment 中获取当前级别下的数据
     *
     * @param zoom 要获取的足迹分布
     * @return 当前缩放级别下足迹级别
     */
    private List<ClusterFragment> collectFragments(ZoomLevel zoom) {
        List<ClusterFragment> fragments = trailConfig.getFragments();
        List<ClusterFragment> data = new ArrayList<ClusterFragment>();
        // Scanning from the end stops at the first fragment not marked NEW_DATA, so only the
        // latest trailing batch is read.
        for (int i = fragments.size() - 1; i >= 0; i--) { // 从后向前遍历，只取最新批次的数据
            if (fragments.get(i).updateType == ClusterFragment.UpdateType.NEW_DATA) {
                // Every NEW_DATA fragment reached is reset to NORMAL, even when it belongs to
                // another level or is empty and is therefore not collected.
                fragments.get(i).updateType = ClusterFragment.UpdateType.NORMAL;
                if (fragments.get(i).zoomLevel == zoom && fragments.get(i).items.size() != 0) {
                    // 只收集当前级别数据
                    data.add(fragments.get(i));
                }
            } else {
                break;
            }

        }
        return data;
    }

    /**
     * One of two shapes is posted, set apart by isCitySummary. One is a city list, from
     * showCityList; the other is a single item or an empty view.
     */
    public static class TrailSummaryEvent {
        public boolean isCitySummary;
        public String title;
        public String desc; // title 和 desc 是基于足迹的概要信息
        public boolean isLockable; // 标记是否显示足迹点锁定按钮

        public String cityNames;
        public int cityCount;
        public int footCount; // cityNames、cityCount、footCount 基于城市的概要信息

        public ZoomLevel level;

        /**
         * 根据一个城市名、城市个数、足迹信息构造一个概要
         *
         * @param cityNames 总的城市名摘要，如"成都"
         * @param cityNum   总的城市数量
         * @param footNum   城市中的足迹总数量
         */
        public TrailSummaryEvent(String cityNames, int cityNum, int footNum) {
            // In a city summary, title, desc, isLockable and level keep their default values.
            this.isCitySummary = true;
            this.cityNames = cityNames;
            this.cityCount = cityNum;
            this.footCount = footNum;
        }

        public TrailSummaryEvent(String title, String desc, boolean isLockBtn, ZoomLevel level) {
            // In an item summary, cityNames, cityCount and footCount keep their default values.
            this.isCitySummary = false;
            this.title = title;
            this.desc = desc;
            this.isLockable = isLockBtn;
            this.level = level;
        }
    }

    /**
     * Posted by the presenter with one of four states. LOADING and FINISH follow loadingCount,
     * while SUCCESS or FAIL is posted once for every load result.
     */
    public static class LoadingEvent {
        public LoadingState state;

        public LoadingEvent(LoadingState state) {
            this.state = state;
        }

        public enum LoadingState {
            LOADING, FINISH, SUCCESS, FAIL
        }
    }

}
