/*
 * Shows an indoor floor guide panel. setBuildingData stores a building's floor data and fills the
 * floor selector. selectFloor, or a pick in the selector, then shows that floor's header text, up
 * to three category tabs and the items of the first category. Picking a category tab rebuilds the
 * list for the same floor, and tapping an item logs it and starts a detail search. The outer
 * scroll view's state switches the header arrow and is passed on to an outside listener. Data must
 * be set before selectFloor, which does nothing while no data is held.
 */
package com.baidu.baidumaps.indoormap.floorguide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiCatalog;
import com.baidu.baidumaps.indoormap.floorguide.model.PoiPoint;
import com.baidu.baidumaps.indoormap.floorguide.adapter.FloorGuideAdapter;
import com.baidu.baidumaps.indoormap.floorguide.widget.FloorGuideListItem;
import com.baidu.baidumaps.indoormap.floorguide.widget.FloorGuideScrollView;
import com.baidu.baidumaps.indoormap.floorguide.widget.FloorSelector;
import com.baidu.baidumaps.indoormap.floorguide.widget.InnerScrollView;
import com.baidu.baidumaps.indoormap.floorguide.widget.LinearLayoutForListView;
import com.baidu.baidumaps.indoormap.floorguide.widget.PagerHeader;
import com.baidu.entity.pb.IndoorInf;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.ArrayList;

/**
 * 室内图，楼层导览主布局
 * XML布局中使用
 */
public class FloorGuideLayout extends RelativeLayout implements View.OnClickListener, FloorGuideScrollView.OnStatusChangedListener, FloorSelector.OnFloorSelectedListener, PagerHeader.OnCatalogSelectedListener {
    private FloorGuideScrollView scrollView; /* 外层滚动条*/
    private RelativeLayout headerLayout; // 滚动条头部
    private InnerScrollView innerScrollView; // 内层滚动条
    private PagerHeader pagerHeader;  // 商品分类导航
    private LinearLayoutForListView listView; /* 列表View*/
    private FloorGuideAdapter adapter; // 列表适配器
    private int screenHeight; /* 屏幕高度*/
    private FloorGuideScrollView.OnStatusChangedListener scrollListener; /* 滚动条状态监听*/
    private FloorSelector floorSelector; /* 楼层选择器*/
    /**
     * Floor names in the same order as data's contents, so an index here is also an index into
     * data.getContent; null until setBuildingData succeeds.
     */
    private String[] floors; /* 楼层列表数组*/
    private IndoorInf.Data data; /* 当前显示的数据*/
    private View blankView; /* 为了滚动到顶部时，内层出现滚动条时，显示空白背景*/
    private ImageView arrowIcon; /* 上下箭头*/
    private TextView floorText;  /* 顶部楼层*/
    private TextView titleText;  /* 顶部标题*/
    private TextView contentText; /* 顶部内容*/
    /**
     * Index of the floor on screen in both floors and data; onCatalogSelected uses it to rebuild
     * the list for the same floor.
     */
    private int currentFloorIndex = 0; /* 当前显示楼层号*/
    private String buildingId;  /* log所需，建筑物ID*/
    private FragmentActivity activity;
    private String pageTag;  /* 当前页面Tag*/
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener; /* 滚动监听*/
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener; /* 布局监听*/
    /**
     * Lets onAttachedToWindow re-add the two listeners only after a detach removed them, so the
     * first attach does not add them a second time after initViews.
     */
    private boolean scrollListenerRemoved; /* 滚动及布局监听已在分离时移除*/


    /* 楼层切换对外接口*/
    public interface OnFloorChangedListener {
        void onFloorChanged(String floor);
    }

    /* 楼层切换监听*/
    private OnFloorChangedListener floorChangedListener;

    public FloorGuideLayout(Context context) {
        this(context, null);
    }

    public FloorGuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorGuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast requires a FragmentActivity context; any other context makes construction throw
        // ClassCastException.
        activity = (FragmentActivity)context;
        initViews();
    }

    private void initViews() {
        // This runs before the layout is inflated, so these lookups can find nothing yet;
        // showFloorInfo and updateArrow look again when a field is still null.
        initHeaderViews();
        screenHeight = DensityUtils.getScreenHeight(getContext()); // 屏幕高度
        LayoutInflater.from(getContext()).inflate(R.layout.floor_guide_layer, this);
        scrollView = (FloorGuideScrollView) findViewById(R.id.out_scrollview); // 外部滚动容器

        /* 滚动状态监听*/
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Passes the outer view's current vertical offset to it on every scroll change, so
                // it can track its position.
                scrollView.handleScroll(scrollView.getScrollY());
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

        /* 滚动条初始中间位置*/
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Sets the starting MID state on the first layout only; once the status has left
                // NULL, later layout passes leave it alone.
                if(scrollView.getStatus()== FloorGuideScrollView.Status.NULL){
                    scrollView.setStatus(FloorGuideScrollView.Status.MID,false);
                }
            }
        };
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        scrollView.setOnStatusChangedListener(this); // 绑定监听

        //滚动容器头部
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        headerLayout.setOnClickListener(this);

        // 内层滚动容器
        innerScrollView = (InnerScrollView) findViewById(R.id.in_scrollview);
        innerScrollView.setOuterScrollView(scrollView);

        // 商品分类导航头
        pagerHeader = (PagerHeader) findViewById(R.id.scroll_content);
        pagerHeader.setOnCatalogSelectedListener(this);

        // 楼层选择器
        floorSelector = (FloorSelector) findViewById(R.id.rl_bottom);
        floorSelector.setOnFloorSelectedListener(this);


        // 空白View
        blankView = findViewById(R.id.view_blank);
        scrollView.setBlankView(blankView);
        // The blank view is as tall as the screen minus 72dp and the status bar, so it fills the
        // space left below that strip.
        blankView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, screenHeight - DensityUtils.dip2px(72,
                getContext()) - DensityUtils.getStatusBarHeight(getContext())));

        // 设置内层滚动区域的大小
        innerScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                screenHeight - DensityUtils.dip2px(122, getContext()) - DensityUtils.dip2px(54, getContext())
                        - DensityUtils.getStatusBarHeight(getContext())));

        // 商品列表
        adapter = new FloorGuideAdapter(getContext());
        listView = (LinearLayoutForListView) findViewById(R.id.list);

        /* 商品点击*/
        listView.setOnPoiClickListener(new FloorGuideListItem.OnPoiClickListener(){
            @Override
            public void onPoiClick(PoiPoint point) {
                // 商品点击log
                ControlLogStatistics.getInstance().addArg("uid",point.uid);
                ControlLogStatistics.getInstance().addLog("floor.guide.clickPoi");
                searchPoiDetail(point);
            }

        });

    }

    /* 商品详情搜索*/
    private void  searchPoiDetail(PoiPoint point){
        // The bundle is passed empty, so only the uid identifies the item to the search.
        Bundle bundle = new Bundle();
        if (activity != null) {
            // The progress dialog is shown only when an activity is held; the search starts either
            // way.
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
        }

        SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(point.uid,bundle));

    }

    private void initHeaderViews() {
        arrowIcon = (ImageView) findViewById(R.id.icon_arrow);
        floorText = (TextView) findViewById(R.id.tv_floor);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * 显示楼层信息
     */
    private void showFloorInfo(IndoorInf.Data.Content content) {
        // The header views may still be null if initHeaderViews ran before inflation, so they are
        // looked up again here.
        if (floorText == null) {
            initHeaderViews();
        }
        floorText.setText(content.getFloor());
        titleText.setText(content.getName());
        contentText.setText(content.getDescription());
    }


    /**
     * 根据楼层名找到该楼层的序号
     */

    private int findFloorIndex(String floor) {
        // Returns the first index whose name equals floor. An unknown name or a null floors array
        // gives 0, so the first floor is shown. floor itself must be non-null.
        if (floors != null) {
            for (int i = 0; i < floors.length; i++) {
                if (floor.equals(floors[i])) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * 楼层选择器数据填充
     */
    private void setFloorList(String[] floors) {
        floorSelector.setFloors(floors);
    }

    /**
     * 显示商品分类
     */
    private void showFloorTitles(IndoorInf.Data.Content content) {
        // Caps the tabs at three. For example, 5 categories give titles for indexes 0 to 2, 2
        // categories give two titles, and 0 gives an empty array.
        int floorCount = content.getFloorcontentCount();
        String[] titles;
        titles = (floorCount > 3) ?  new String[3] : new String[floorCount];
        for (int i = 0; i < floorCount && i < 3; i++) {
            titles[i] = content.getFloorcontent(i).getName();
        }
        pagerHeader.setTitles(titles);
    }

    /**
     * 显示当前楼层的商品
     */
    private void showCatalogs(IndoorInf.Data.Content content, int index) {
        // With no categories, or an index past the last one, the list is cleared rather than left
        // showing the previous floor's items.
        if (content.getFloorcontentCount() < 1) {
            listView.removeAllViews();
            return;
        }

        if (index >= content.getFloorcontentCount()) {
            listView.removeAllViews();
            return;
        }
        // Each CatalogList becomes a PoiCatalog whose pointList holds one PoiPoint (name, uid) per
        // content entry, keeping the source order.
        ArrayList<PoiCatalog> listData = new ArrayList<PoiCatalog>();
        IndoorInf.Data.Content.Floorcontent floorcontent = content.getFloorcontent(index);
        int catalogCount = floorcontent.getCatalogListCount();
        for (int i = 0; i < catalogCount; i++) {
            PoiCatalog catalog = new PoiCatalog();
            IndoorInf.Data.Content.Floorcontent.CatalogList catalogList = floorcontent.getCatalogList(i);
            catalog.title = catalogList.getName();
            ArrayList<PoiPoint> contentList = new ArrayList<PoiPoint>();
            for (int k = 0; k < catalogList.getContentListCount(); k++) {
                PoiPoint point = new PoiPoint(catalogList.getContentList(k).getName(), catalogList.getContentList(k).getUid());
                contentList.add(point);
            }
            catalog.pointList = contentList;
            listData.add(catalog);
        }
        // The group is set before the adapter is attached, so the list is built from the new
        // catalogs.
        adapter.setGroup(listData);
        listView.setAdapter(adapter);
    }


    /**
     * 设置当前页面Tag
     */
    public void setPageTag(String tag) {
        pageTag = tag;

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_header: /* 点击头部收缩*/
                // A header tap brings the panel back to MID from TOP or BOTTOM, passing true where
                // the first layout passes false; in MID it does nothing.
                if (scrollView.getStatus() == FloorGuideScrollView.Status.BOTTOM) {
                    scrollView.setStatus(FloorGuideScrollView.Status.MID, true);
                } else if (scrollView.getStatus() == FloorGuideScrollView.Status.TOP) {
                    scrollView.setStatus(FloorGuideScrollView.Status.MID, true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 设置滚动容器状态的监听
     */
    public void setScrollListener(FloorGuideScrollView.OnStatusChangedListener listener) {
        scrollListener = listener;
    }

    /**
     * 设置楼层数据
     */
    public void setBuildingData(String buildingId, IndoorInf.Data data) {
        // Empty or missing data only shows a toast, and the earlier data and floors stay in place.
        if (data == null || data.getContentCount() < 1) {
            Toast.makeText(getContext(), "当前建筑物暂时没有导览信息。", Toast.LENGTH_SHORT).show();
            return;
        }
        // this.data must be assigned before buildFloorList, because that method reads the field
        // and not its parameter. Nothing is displayed here; selectFloor has to follow.
        this.buildingId = buildingId;
        this.data = data;
        buildFloorList(data);
        setFloorList(floors);

    }

    /* 构建楼层数组*/
    private void buildFloorList(IndoorInf.Data data) {
        // Builds floors with one entry per content, so floors.length always equals
        // data.getContentCount() after this.
        int size = this.data.getContentCount();
        floors = new String[size];
        for (int i = 0; i < size; i++) {
            IndoorInf.Data.Content content = this.data.getContent(i);
            floors[i] = content.getFloor();
        }
    }

    /* 根据楼层号，显示数据*/
    public void selectFloor(String floor) {
        // Requires setBuildingData to have stored data first; a null name is ignored because
        // findFloorIndex calls equals on it.
        if(data==null){
            return;
        }
        if(floor==null){
            return;
        }
        // The selector and the panel get the same index, which falls back to 0 for a name that is
        // not in floors.
        floorSelector.setSelectedIndex(findFloorIndex(floor));  /* Selector 选择楼层*/
        showFloor(findFloorIndex(floor));  /* Layout 显示楼层信息*/
    }

    /* 根据楼层号，显示楼层信息*/
    private void showFloor(int floorIndex) {
        // Always resets the list to category 0. floorIndex must be a valid index into data's
        // contents.
        currentFloorIndex = floorIndex;
        showFloorInfo(data.getContent(floorIndex));
        showFloorTitles(data.getContent(floorIndex));
        showCatalogs(data.getContent(floorIndex), 0);
    }

    /**
     * 设置滚动容器的状态，收缩还是展开
     */
    public void setScrollStatus(FloorGuideScrollView.Status status) {
        scrollView.setStatus(status, false);
    }

    /* 楼层选择回调*/
    @Override
    public void onFloorSelected(String floor, int floorIndex) {
        // The args are added before addLog, so they go with the floor.guide.switchFloor entry.
        ControlLogStatistics.getInstance().addArg("building_id", buildingId);
        ControlLogStatistics.getInstance().addArg("floor_id", floor);
        ControlLogStatistics.getInstance().addLog("floor.guide.switchFloor");

        // Unlike selectFloor, this path also tells the outside floor listener about the change.
        showFloor(floorIndex);
        if (floorChangedListener != null) {
            floorChangedListener.onFloorChanged(floor);
        }
    }

    /* 商品分类选择回调*/
    @Override
    public void onCatalogSelected(int catalogIndex, String catalogTitle) {
        ControlLogStatistics.getInstance().addArg("building_id", buildingId);
        // Checks that currentFloorIndex is within floors before it is used to index floors and
        // data's contents.
        if(currentFloorIndex< floors.length){
            ControlLogStatistics.getInstance().addArg("floor_id",  floors[currentFloorIndex]);
        }
        ControlLogStatistics.getInstance().addArg("cat", catalogTitle);
        ControlLogStatistics.getInstance().addLog("floor.guide.switchCat");
        if(currentFloorIndex< floors.length){
            showCatalogs(data.getContent(currentFloorIndex), catalogIndex);
        }
    }

    /**
     * 滚动容器状态变化的回调
     */
    @Override
    public void onStatusChanged(FloorGuideScrollView.Status status) {
        // The arrow is updated before the outside listener hears of the new status.
        updateArrow(status);
        if (scrollListener != null) {
            scrollListener.onStatusChanged(status);
        }
    }

    private void updateArrow(FloorGuideScrollView.Status status) {
        if (arrowIcon == null) {
            initHeaderViews();
        }
        // TOP shows the down arrow, MID the middle arrow and BOTTOM the up arrow; NULL leaves the
        // icon unchanged.
        switch (status) {
            case TOP:
                arrowIcon.setImageResource(R.drawable.floor_guide_down_arrow);
                break;
            case MID:
                arrowIcon.setImageResource(R.drawable.floor_guide_mid_arrow);
                break;
            case BOTTOM:
                arrowIcon.setImageResource(R.drawable.floor_guide_up_arrow);
                break;
            default:
                break;
        }
    }

    /**
     * 外部设置楼层切换监听
     */
    public void setFloorChangedListener(OnFloorChangedListener listener) {
        floorChangedListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds to this view's tree observer the listeners that onDetachedFromWindow removed,
        // then clears the flag.
        if (scrollListenerRemoved) {
            getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            scrollListenerRemoved = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both listeners while detached and sets the flag, so the next attach adds them
        // back.
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        scrollListenerRemoved = true;
        super.onDetachedFromWindow();
    }

}
