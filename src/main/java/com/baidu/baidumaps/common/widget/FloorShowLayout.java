/*
 * Builds and sizes a vertical floor picker for an indoor map, with one row per floor and
 * highlights for the selected floor and the user's located floor. The map info, selected floor,
 * located floor and pending-scroll flags are static, so all instances share them. setMapInfo,
 * switchFloor, setLocationFloor, onPoiResultLoaded and row clicks each update that state and then
 * call rebuildFloorList. rebuildFloorList recreates the rows, caps their total height at an
 * orientation-based maxHeight, and posts a pass that resizes the panel and smooth-scrolls to a
 * pending floor. The class also sends compass positions to the map's CompassOverlay as JSON.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.indoormap.locate.IndoorLocationHelper;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 室内图楼层控件
public class FloorShowLayout extends RelativeLayout {

    // 该面板的最大高度，用于画面自适应显示
    private int maxHeight = 0;

    /**
     * Inflated from floor_show_scrollview; it holds the scroll view, the up and down arrows and
     * the row container, and stays INVISIBLE until rebuildFloorList's posted pass shows it.
     */
    private RelativeLayout scrollContainer;
    private SavableScrollView scrollView;
    private ImageView upButton;
    private ImageView downButton;
    private LinearLayout floorListContainer;

    /**
     * Full-size empty layout added beneath scrollContainer; the posted pass in rebuildFloorList
     * makes it visible along with scrollContainer.
     */
    private LinearLayout blankContainer;
    private LayoutInflater inflater;
    /**
     * True when the rows plus the top and bottom blanks are taller than maxHeight; the posted pass
     * reads it to show the arrows and add margins.
     */
    private boolean scrollable;

    // 面板边缘和层高条目间的垂直间距
    private int scrollMargin = (int) (12 * SysOSAPIv2.getInstance().getDensity());

    // 当前显示面板的高度
    private int layoutHeight = maxHeight;

    // 当前屏幕方向
    private int orientation;

    // 室内信息
    private static IndoorMapInfo indoorMapInfo;

    // 当前建筑
    private static String buildingId;

    // 竖屏模式下从屏幕高度中扣除的尺寸
    private static int portraitPanelSize = (int) (370 * SysOSAPIv2.getInstance().getDensity());
    // 横屏模式下从屏幕宽度中扣除的尺寸
    private static int landscapePanelSize = (int) (220 * SysOSAPIv2.getInstance().getDensity());

    /**
     * A row is marked as the located floor only when its name matches locationFloor and the shown
     * building matches locationBuildingId; empty strings match no floor.
     */
    private static String locationFloor = "";
    private static String locationBuildingId = "";
    // 当前层
    private static String currentFloor = "";
    // 选择的标识
    private static boolean scrollToSelectedPending = true;
    // 定位的标识
    private static boolean scrollToLocationPending = false;

    // 和底图指南针的关联
    private static View compassView;
    /**
     * Set from outside; gates compassOverlay.UpdateOverlay in setCompassPosition and the panel's
     * visibility at the end of rebuildFloorList.
     */
    private static boolean compassShown = false;
    public static boolean visibilityFlag = false;

    /**
     * Last position computed by the placeCompass methods and handed to setCompassPosition.
     */
    private int compassX;
    private int compassY;

    /**
     * Pixel heights of the rows above the selected or located row, not counting the top blank; if
     * no row matches, each holds the height of all rows.
     */
    private int selectedItemOffset;
    private int locationItemOffset;

    /**
     * Applies each reported y to the scroll view; it is registered again on every layout pass.
     */
    private SavableScrollView.ScrollListener scrollListener;

    /**
     * maxHeight is screen size minus a fixed panel size; for example, landscape with a screen
     * width of 1920 px at density 2 gives 1920 - 440 = 1480. For any other orientation value it
     * stays 0.
     */
    public FloorShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxHeight = SysOSAPIv2.getInstance().getScreenWidth() - landscapePanelSize;

            placeCompassLandscape();


        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxHeight = SysOSAPIv2.getInstance().getScreenHeight() - portraitPanelSize;

            placeCompassPortrait();
        }
        // The field initializer ran while maxHeight was still 0, so the value is copied again
        // here.
        layoutHeight = maxHeight;

        blankContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        blankContainer.setLayoutParams(params);

        inflater = LayoutInflater.from(context);
        scrollContainer = (RelativeLayout) inflater.inflate(R.layout.floor_show_scrollview, null);
        // Kept hidden until rebuildFloorList's posted pass has set the final height and made it
        // VISIBLE.
        scrollContainer.setVisibility(INVISIBLE);
        scrollView = (SavableScrollView) scrollContainer.findViewById(R.id.floor_scroll);
        // setOverScrollMode exists only from API level 9 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        upButton = (ImageView) scrollContainer.findViewById(R.id.floor_up_btn);
        downButton = (ImageView) scrollContainer.findViewById(R.id.floor_down_btn);
        floorListContainer = (LinearLayout) scrollContainer.findViewById(R.id.floor_in);

        scrollView = (SavableScrollView) scrollContainer.findViewById(R.id.floor_scroll);
        scrollListener = new SavableScrollView.ScrollListener() {
            @Override
            public void onScrollYChanged(int y) {
                scrollView.setScrollY(y);
            }
        };

        // Uses the shared static map info, so a new instance shows the floors already set; with no
        // map info this only clears the row container.
        rebuildFloorList();
        addView(blankContainer);
        addView(scrollContainer);
    }

    /**
     * Only stores the flag; it takes effect at the next rebuildFloorList or setCompassPosition.
     */
    public static void setCompassShown(boolean isShown) {
        compassShown = isShown;
    }

    public static boolean isCompassShown() {
        return compassShown;
    }

    // 设置室内图信息
    public void setMapInfo(IndoorMapInfo mapInfo) {
        // Requires a non-null mapInfo. The selected floor and building are taken from it,
        // replacing any earlier selection, before the rows are rebuilt.
        indoorMapInfo = mapInfo;

        currentFloor = mapInfo.getFloorId();
        buildingId = mapInfo.getBuildingId();

        rebuildFloorList();
    }

    public static String getCurrentFloor() {
        return currentFloor;
    }

    public static String getBuildingId() {
        return buildingId;
    }

    /**
     * Re-places the compass only while its overlay is shown; the current orientation chooses the
     * placement.
     */
    public void updateCompassPosition() {
        CompassOverlay compassOverlay = (CompassOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(CompassOverlay.class);
        if (compassOverlay.IsOverlayShow()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                placeCompassLandscape();
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                placeCompassPortrait();
            }
        }
    }

    /**
     * Always applies the portrait placement, whatever the orientation.
     */
    public void resetCompassPortrait() {
        placeCompassPortrait();
    }

    private void placeCompassPortrait() {
        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel, e.g. 30.6
        // becomes 31.
        compassX = (int) (getContext().getResources().getDimension(R.dimen.default_compass_x) + 0.5);
        compassY = (int) (getContext().getResources().getDimension(R.dimen.default_compass_y) + 0.5);

        setCompassPosition(compassX, compassY);
    }

    private void placeCompassLandscape() {
        compassX = (int) (getContext().getResources().getDimension(R.dimen.default_compass_x) + 0.5);
        compassY = (int) (getContext().getResources().getDimension(R.dimen.default_compass_y) + 0.5);
        // The compass is moved to a different y dimension while the compass view is visible.
        if (isCompassViewVisible()) {
            compassY = (int) (getContext().getResources().getDimension(R.dimen.default_compass_have_deleteicon_y) + 0.5);
        }
        int compassIconWidth = (int) (getContext().getResources().getDimension(R.dimen.default_compass_width) + 0.5);
        // x is replaced by the screen height minus the icon width, which puts the compass against
        // that edge; for example, 1200 - 60 = 1140.
        compassX = SysOSAPIv2.getInstance().getScreenHeight() - compassIconWidth;

        setCompassPosition(compassX, compassY);
    }

    /**
     * Sends {"dataset":[{"x":..,"y":..,"hidetime":1000}]} to the overlay. It does nothing when the
     * map view or overlay is missing or the overlay is hidden, and it calls UpdateOverlay only
     * when compassShown is set.
     */
    private void setCompassPosition(int x, int y) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            CompassOverlay compassOverlay = (CompassOverlay) mapView.getOverlay(CompassOverlay.class);
            if (compassOverlay != null && compassOverlay.IsOverlayShow()) {
                try {
                    JSONObject dataObj = new JSONObject();
                    JSONArray dataSet = new JSONArray();
                    JSONObject internalVal = new JSONObject();
                    internalVal.put("x", x);
                    internalVal.put("y", y);
                    internalVal.put("hidetime", 1000);

                    dataSet.put(internalVal);
                    dataObj.put("dataset", dataSet);

                    compassOverlay.setData(dataObj.toString());
                    if (compassShown) {
                        compassOverlay.UpdateOverlay();
                    }
                } catch (JSONException e) {
                    // JSON put calls with these plain int values are not expected to fail; any
                    // failure is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    // 手动切换楼层
    public void switchFloor(String floor, String buildingId) {
        // An empty floor or building is ignored entirely.
        if (TextUtils.isEmpty(floor) || TextUtils.isEmpty(buildingId)) {
            return;
        }

        // The base map switches floors even when no map info is held or the building differs from
        // the shown one; the panel state changes only for the shown building.
        MapViewFactory.getInstance().getMapView().getController().switchBaseIndoorMapFloor(floor, buildingId);
        IndoorLocationHelper.updateFloorStyle(floor);

        if (indoorMapInfo == null) {
            return;
        }

        if (TextUtils.equals(buildingId, indoorMapInfo.getBuildingId())) {
            currentFloor = floor;
            EventBus.getDefault().post(new FloorChangeEvent(currentFloor, buildingId));

            // 准备平移到合适位置
            scrollToSelectedPending = true;
            // The flag is set before rebuilding so that the posted pass scrolls to the new
            // selected row.
            rebuildFloorList();
        }
    }

    public void setLocationFloor(String locationFloor, String buildingId, boolean isScrollToFloor) {
        // Refreshes the style for the selected floor, not the located one, and does so before any
        // early return.
        IndoorLocationHelper.updateFloorStyle(currentFloor);

        if (indoorMapInfo == null) {
            return;
        }

        // A repeat of the stored location floor in the same building is ignored.
        if (TextUtils.equals(locationFloor, FloorShowLayout.locationFloor)
                && TextUtils.equals(buildingId, locationBuildingId)) {
            return;
        }

        // Location floors in other buildings are not stored, so a later call for one of them still
        // passes the repeat check.
        if (TextUtils.equals(buildingId, indoorMapInfo.getBuildingId())) {
            // 准备平移到合适位置
            scrollToLocationPending = isScrollToFloor;
            // The parameter hides the static field, so the class name is needed to write to the
            // field.
            FloorShowLayout.locationFloor = locationFloor;
            locationBuildingId = buildingId;
            rebuildFloorList();
        }
    }

    /**
     * result must be non-null; the rows are rebuilt only when it has contents.
     */
    public void onPoiResultLoaded(PoiResult result) {
        int len = result.getContentsCount();
        if (result.getContentsList() != null && len > 0) {
            rebuildFloorList();
        }
    }

    /**
     * Registers the scroll listener after every layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 注册滚动监听
        scrollView.setScrollListener(scrollListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The arrows show while a touch is down or moving and hide on any other action, such as UP
        // or CANCEL, whether or not the list can scroll.
        if (event.getAction() == MotionEvent.ACTION_DOWN | event.getAction() == MotionEvent.ACTION_MOVE) {
            upButton.setVisibility(VISIBLE);
            downButton.setVisibility(VISIBLE);
        } else {
            upButton.setVisibility(GONE);
            downButton.setVisibility(GONE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Rebuilds all rows from the shared state, recomputes the scroll offsets and panel height, and
     * posts the resize and scroll.
     */
    private void rebuildFloorList() {
        floorListContainer.removeAllViews();

        int itemHeight = 0;

        // With no floors, the rows are cleared and nothing else happens; the height, visibility
        // and pending flags keep their values.
        if (indoorMapInfo == null || indoorMapInfo.getFloorList() == null) {
            return;
        }

        int len = indoorMapInfo.getFloorList().length;

        String[] indoorFloors = new String[len];
        IndoorFloorUitls.reverseArray(indoorMapInfo.getFloorList(), indoorFloors);

        // The offsets are recomputed from zero on each rebuild.
        selectedItemOffset = 0;
        locationItemOffset = 0;

        // Each flag turns false at the matching row, so that later rows stop adding to that
        // offset.
        boolean isAddSelectedHeight = true;
        boolean isAddLocationHeight = true;

        // The top and bottom blanks are measured once per rebuild and added only around a
        // non-empty list.
        LinearLayout itemTopBlank = (LinearLayout) inflater.inflate(R.layout.floor_item_top, null);
        int itemTopBlankHeight = measureHeight(itemTopBlank);

        LinearLayout itemBottomBlank = (LinearLayout) inflater.inflate(R.layout.floor_item_bottom, null);
        int itemBottomBlankHeight = measureHeight(itemBottomBlank);

        for (int i = 0; i < len; i++) {
            final String item = indoorFloors[i];

            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.floor_item, null);
            // The height is measured from the first row only, and every row is counted at that
            // height.
            if (itemHeight == 0) {
                itemHeight = measureHeight(itemLayout);
            }

            TextView textViewName = (TextView) itemLayout.findViewById(R.id.name);
            TextView textViewBack = (TextView) itemLayout.findViewById(R.id.back_bg);

            textViewName.setText(item);
            textViewName.setTextColor(getResources().getColor(R.color.floor_show_default_color));

            // 定位楼层信息
            if (TextUtils.equals(item, locationFloor)
                    && TextUtils.equals(indoorMapInfo.getBuildingId(), locationBuildingId)) {
                textViewBack.setBackgroundResource(R.drawable.floor_show_location_bg);
                textViewName.setTextColor(getResources().getColor(R.color.floor_show_location_color));

                isAddLocationHeight = false;
            } else if (isAddLocationHeight) {
                // Trace: rows F3, F2 and F1 at 40 px each, with the location on F1; F3 adds 40, F2
                // adds 40, and F1 stops the count, so locationItemOffset is 80.
                locationItemOffset += itemHeight;
            }

            // 选择楼层信息
            if (TextUtils.equals(item, currentFloor)) {
                textViewBack.setBackgroundResource(R.drawable.floor_show_selected_bg);
                textViewName.setTextColor(getResources().getColor(R.color.floor_show_selected_color));

                isAddSelectedHeight = false;
            } else if (isAddSelectedHeight) {
                selectedItemOffset += itemHeight;
            }

            // 选择楼层同时也是定位楼层信息
            if (TextUtils.equals(item, currentFloor) && TextUtils.equals(item, locationFloor)
                    && TextUtils.equals(indoorMapInfo.getBuildingId(), locationBuildingId)) {
                textViewBack.setBackgroundResource(R.drawable.floor_show_selected_and_location_bg);
                textViewName.setTextColor(getResources().getColor(R.color.floor_show_selected_and_location_color));
            }

            // Clicking the selected row does nothing. Otherwise the row logs statistics, posts a
            // FloorChangeEvent, switches the map floor and rebuilds, without setting
            // scrollToSelectedPending as switchFloor does.
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.equals(currentFloor, item) && indoorMapInfo != null) {
                        currentFloor = item;
                        ControlLogStatistics.getInstance().addArg("floor_id", currentFloor);
                        ControlLogStatistics.getInstance().addArg("building_id", indoorMapInfo.getBuildingId());
                        ControlLogStatistics.getInstance().addLog("indoor.switchFloor");
                        EventBus.getDefault().post(new FloorChangeEvent(currentFloor, indoorMapInfo.getBuildingId()));
                        MapViewFactory.getInstance().getMapView().getController()
                                .switchBaseIndoorMapFloor(currentFloor, indoorMapInfo.getBuildingId());
                        IndoorLocationHelper.updateFloorStyle(currentFloor);
                        rebuildFloorList();
                    }
                }
            });

            if (i == 0) {
                floorListContainer.addView(itemTopBlank);
            }

            floorListContainer.addView(itemLayout);

            if (i == len - 1) {
                floorListContainer.addView(itemBottomBlank);
            }
        }

        // Example: 3 rows of 40 px with 10 px top and bottom blanks gives 140. That fits under a
        // maxHeight of 1480, so the panel becomes 140 px tall and cannot scroll.
        final int itemAllHeight = itemHeight * len + itemTopBlankHeight + itemBottomBlankHeight;

        if (itemAllHeight <= maxHeight) {
            layoutHeight = itemAllHeight;
            scrollable = false;
        } else {
            layoutHeight = maxHeight;
            scrollable = true;
        }

        // Runs later on the UI thread, after the rows above have been added.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = layoutHeight;
                setLayoutParams(params);

                blankContainer.setVisibility(VISIBLE);
                scrollContainer.setVisibility(VISIBLE);

                if (scrollable) {
                    upButton.setVisibility(VISIBLE);
                    downButton.setVisibility(VISIBLE);

                    // The scroll view gets the panel's height, with scrollMargin above and below,
                    // e.g. 24 px at density 2.
                    LayoutParams paramScrollView = new LayoutParams(params.width, params.height);
                    paramScrollView.setMargins(0, scrollMargin, 0, scrollMargin);
                    scrollView.setLayoutParams(paramScrollView);
                } else {
                    upButton.setVisibility(GONE);
                    downButton.setVisibility(GONE);

                    LayoutParams paramScrollView = new LayoutParams(params.width, params.height);
                    paramScrollView.setMargins(0, 0, 0, 0);
                    scrollView.setLayoutParams(paramScrollView);
                }

                // Clearing the flag first means later rebuilds do not scroll again. The delayed
                // runnable reads selectedItemOffset when it runs, so a rebuild in the meantime
                // changes its target.
                if (scrollToSelectedPending) {
                    scrollToSelectedPending = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, selectedItemOffset);
                        }
                    }, 200);
                }

                // If both flags are pending, both scrolls are posted with the same delay, and the
                // location scroll, posted second, runs after the selected one.
                if (scrollToLocationPending) {
                    scrollToLocationPending = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, locationItemOffset);
                        }
                    }, 200);
                }
            }
        });

        // Visibility is set right away, not in the posted pass; the panel shows only when the
        // compass is shown and map info is present.
        if (compassShown && indoorMapInfo != null) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Measures with no constraints in either direction, giving the view's natural height.
     */
    private int measureHeight(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    /**
     * The stored view affects only the landscape compass y, through isCompassViewVisible.
     */
    public static void setCompassView(View v) {
        compassView = v;
    }

    private boolean isCompassViewVisible() {
        if (compassView != null && compassView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }
}
