/*
 * Builds and drives the header of a place-detail card. The static create method picks a plain or
 * cloud-template header based on the data kind that dataType names. bindData then copies the
 * position, the shared state holder and fields such as geo, viewType, srcType, guide and flagList
 * out of that data, and refreshButtons relabels and shows or hides the book, panorama and map
 * slots. One click listener, attached in bindViews, routes taps to logging plus navigation, taxi,
 * bus-ticket, nearby, street-scape or expand actions. Most behaviour reads the shared
 * PoiStateHolder, and distanceTo also writes its location fields.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.component.ComponentDispatcher;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.util.BusVehicleTypes;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.baidumaps.poi.common.PoiViewTypes;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.Inf.Content.Ext.DetailInfo.BookInfo;
import com.baidu.entity.pb.Inf.Content.Ext.DetailInfo.BookInfo.Coms;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comjni.tools.AppTools;

import java.io.IOException;
import java.util.List;

/**
 * Subclasses supply view creation, view lookup and the detail action. Whatever initViews does must
 * leave verticalLine, phoneView and panoView set before refreshButtons runs, because the update
 * methods use them after checking only the button fields.
 */
public abstract class PoiDetailViewHolder {
    private static String TAG = "PoidetaiMapViewHolder";
    /**
     * Static, so one value steers every holder at once: create and dispatchData cast their Object
     * argument according to it. A value outside 1 to 3 makes create return null and dispatchData
     * do nothing. It must be set before create or bindData is called.
     */
    public static int dataType = 0; // 0:default, 1:Inf, 2:Contents, 3:DetailInfo
    public Inf inf;
    public PoiResult.Contents poiContents;
    /**
     * Filled from the data's serialized cloud-template bytes by applyInfo or applyContents, and
     * set to null when parsing throws.
     */
    public Template cloudTemplate;
    /**
     * Receives the expandMoreLines and collapseMoreLines calls from the click listener and from
     * handleInvalidUid, so setBottomViewListener must run before either of them.
     */
    public MoreLinesToggle bottomViewListener;
    View rootView;
    public View showDetailView;
    public View headerView;
    public Button panoButton;
    public Button bookButton;
    public Button callButton;
    public Button mapButton;
    /**
     * Container of bookButton. Its visibility, set by updateBookButton, decides whether
     * updatePanoButton may show the panorama slot, and its id routes taps to the booking branch of
     * the listener.
     */
    public View phoneView;
    /**
     * Container of mapButton; a tap on it reads that button's label to choose between the route
     * guide and the nearby search.
     */
    public View nearbyView;
    public View navView;
    public View panoView;
    public View verticalLine;
    public int position;
    /**
     * Category code used to pick the booking action. It is copied from a Contents entry, derived
     * as 6 or 0 from an Inf, or taken from the state holder for a PoiDetailInfo.
     */
    public int viewType;
    public Point geo;
    public PoiStateHolder stateHolder;
    public String srcType;
    public String guide;
    public List<String> flagList;
    /**
     * Cached by isWithinRange and later read by canShowDistance, so canShowDistance only sees a
     * current value if isWithinRange ran first; until then it stays 0.0.
     */
    public double distance;
    public Context context = AppContext.getContext();

    /**
     * Returns null when data is null, when its class does not match dataType, or when dataType is
     * outside 1 to 3. For Inf and Contents, the presence of a cloud template selects
     * PoiDetailCloudHeader and its absence selects PoiDetailHeader; a PoiDetailInfo always gets
     * PoiDetailHeader. Example: with dataType 2 and a Contents that has a cloud template, the
     * result is a PoiDetailCloudHeader.
     */
    public static PoiDetailViewHolder create(Object data, int position, PoiStateHolder stateHolder) {
        PoiDetailViewHolder holder = null;
        switch (dataType) {
            case 1:
                if (null != data && data instanceof Inf) {
                    Inf poiDetailData = (Inf) data;
                    if (poiDetailData != null) {
                        holder = poiDetailData.getContent().hasCloudTemplate() ? new PoiDetailCloudHeader(poiDetailData, position, stateHolder) : new PoiDetailHeader(
                                poiDetailData, position, stateHolder);
                    }
                }
                break;
            case 2:
                if (null != data && data instanceof PoiResult.Contents) {
                    PoiResult.Contents poiData = (PoiResult.Contents) data;

                    if (poiData != null) {
                        holder = poiData.hasCloudTemplate() ? new PoiDetailCloudHeader(poiData, position, stateHolder) : new PoiDetailHeader(poiData, position, stateHolder);
                    }
                }

                break;
            case 3:
                if (null != data && data instanceof PoiDetailInfo) {
                    PoiDetailInfo poiDetailinfo = (PoiDetailInfo) data;
                    if (poiDetailinfo != null) {
                        holder = new PoiDetailHeader(poiDetailinfo, position, stateHolder);
                    }
                }
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Looks up the shared header widgets in rootView and wires six containers to clickListener.
     * The layout must contain the show-detail, header, nav, nearby, phone and pano views, because
     * setOnClickListener is called on each of them directly. The four buttons get no listener
     * here; the listener reads them through their containers.
     */
    public void bindViews(View rootView) {
        showDetailView = rootView.findViewById(R.id.tv_showdetail);
        headerView = rootView.findViewById(R.id.llt_poidetail_header_own);
        panoButton = (Button) rootView.findViewById(R.id.button_pano);
        bookButton = (Button) rootView.findViewById(R.id.button_book);
        callButton = (Button) rootView.findViewById(R.id.button_call);
        mapButton = (Button) rootView.findViewById(R.id.button_map);
        phoneView = rootView.findViewById(R.id.btn_poidetail_phone);
        nearbyView = rootView.findViewById(R.id.btn_poidetail_nearby);
        navView = rootView.findViewById(R.id.btn_poidetail_nav);
        panoView = rootView.findViewById(R.id.btn_poidetail_pano);

        showDetailView.setOnClickListener(clickListener);
        headerView.setOnClickListener(clickListener);
        navView.setOnClickListener(clickListener);
        nearbyView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);
        panoView.setOnClickListener(clickListener);

        // The divider is toggled together with the phone and panorama slots by updateBookButton
        // and updatePanoButton.
        verticalLine = rootView.findViewById(R.id.vertical_line2);
    }

    /**
     * 加载布局并初始化view
     */
    public View inflateView(LayoutInflater inflater, int layoutId) {
        // Inflated without a parent view, so the caller is responsible for attaching the returned
        // root.
        rootView = inflater.inflate(layoutId, null);
        // Tagging the root with this holder lets code that holds only the view get the holder
        // back.
        rootView.setTag(this);
        // initViews is abstract; each subclass does its view lookups here, right after inflation.
        initViews(rootView);
        return rootView;
    }

    /**
     * Routes taps by view id. The header and show-detail ids log a detail event and expand the
     * bottom lines, while the nearby, nav, phone and pano ids start their flows. Every branch
     * except the address-detail log, pano and default reads stateHolder.poiDetailInfo, so bindData
     * must already have stored a state holder that carries one.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.mynormalbar:
                case R.id.mynormalbar_item:
                case R.id.llt_poidetail_header_own:
                case R.id.tv_showdetail:
                    // Address-detail cards log a single event. Other cards always add category and
                    // type arguments, and add floor, building and uid only when those strings are
                    // non-empty.
                    if (stateHolder.isAddressDetail) {
                        ControlLogStatistics.getInstance().addLog("PoiNDPG.addrDetailShow");
                    } else {
                        ControlLogStatistics.getInstance().addArg("cat", stateHolder.category);
                        if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.floorId)) {
                            ControlLogStatistics.getInstance().addArg("floor_id", stateHolder.poiDetailInfo.floorId);
                        }
                        if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.buildingId)) {
                            ControlLogStatistics.getInstance().addArg("building_id", stateHolder.poiDetailInfo.buildingId);
                        }

                        ControlLogStatistics.getInstance().addArg("poitype", stateHolder.poiDetailInfo.type);
                        if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.uid)) {
                            ControlLogStatistics.getInstance().addArg("uid", stateHolder.poiDetailInfo.uid);
                        }
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.detail");
                    }
                    // Both header variants end by expanding the bottom lines.
                    bottomViewListener.expandMoreLines();
                    break;
                case R.id.btn_poidetail_nearby:
                    // The label of the map button inside the nearby container decides the action.
                    // The scenic-route label that updateMapButton sets opens the route guide for
                    // the uid; any other label, or a missing button, runs the nearby search.
                    Button temp;
                    if (v.getId() == R.id.btn_poidetail_nearby) {
                        temp = (Button) v.findViewById(R.id.button_map);
                    } else {
                        temp = (Button) v;
                    }

                    if (temp != null && temp.getText() != null && temp.getText().toString().equals("游览路线")) {
                        ComponentDispatcher.openSceneryRouteGuide(stateHolder.poiDetailInfo.uid);
                    } else {
                        if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.uid)) {
                            ControlLogStatistics.getInstance().addArg("uid", stateHolder.poiDetailInfo.uid);
                        }
                        if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.floorId)) {
                            ControlLogStatistics.getInstance().addArg("floor_id", stateHolder.poiDetailInfo.floorId);
                        }
                        if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.buildingId)) {
                            ControlLogStatistics.getInstance().addArg("building_id", stateHolder.poiDetailInfo.buildingId);
                        }
                        ControlLogStatistics.getInstance().addArg("poitype", stateHolder.poiDetailInfo.type);
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.searchNearby");

                        PoiDetailInfo detailInfo = stateHolder.poiDetailInfo;
                        // Positions that the international dispatcher supports are sent there with
                        // name, coordinates and city. All other positions open NearbyPage with a
                        // bundle built from the state holder and context.
                        if (ComponentDispatcher2.getInstance().isSupportedCity(detailInfo.geo.getDoubleX(), detailInfo.geo.getDoubleY(), detailInfo.cityId)) {
                            ComponentDispatcher2.getInstance().dispatchInternationalNearby(detailInfo.name, detailInfo.geo.getDoubleX(), detailInfo.geo.getDoubleY(),
                                    detailInfo.cityId);
                        } else {
                            Bundle bundle = BusVehicleTypes.buildNearbyBundle(stateHolder, context);
                            TaskManagerFactory.getTaskManager().navigateTo(context, NearbyPage.class.getName(), bundle);
                        }
                    }
                    break;
                case R.id.btn_poidetail_nav:
                    // Builds the route bundle with the value 1 and navigates first; the uid,
                    // floor, building and type arguments are logged afterwards together with the
                    // goThere event.
                    Bundle bundle = BusVehicleTypes.buildRouteBundle(stateHolder, 1, context);
                    TaskManagerFactory.getTaskManager().navigateTo(context, "com.baidu.baidumaps.route.page.RouteSearchPage", bundle);
                    if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.uid)) {
                        ControlLogStatistics.getInstance().addArg("uid", stateHolder.poiDetailInfo.uid);
                    }
                    if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.floorId)) {
                        ControlLogStatistics.getInstance().addArg("floor_id", stateHolder.poiDetailInfo.floorId);
                    }
                    if (!TextUtils.isEmpty(stateHolder.poiDetailInfo.buildingId)) {
                        ControlLogStatistics.getInstance().addArg("building_id", stateHolder.poiDetailInfo.buildingId);
                    }
                    ControlLogStatistics.getInstance().addArg("poitype", stateHolder.poiDetailInfo.type);

                    ControlLogStatistics.getInstance().addLog("PoiDMPG.goThere");
                    break;
                case R.id.btn_poidetail_phone:
                    Button temp2;
                    // The book button inside the phone container carries the label that
                    // updateBookButton set, and the chain below follows that method's viewType
                    // choices. Types 3 and 4 log a rental tap with their category and launch a
                    // taxi with 1 and 2, types 7 and 5 launch with 0 and 8, and type 6 tries a bus
                    // ticket first.
                    if (v.getId() == R.id.btn_poidetail_phone) {
                        temp2 = (Button) v.findViewById(R.id.button_book);
                    } else {
                        temp2 = (Button) v;
                    }
                    // A book-button label equal to this string opens the street-scape view through
                    // openStreetscape before any viewType is checked.
                    if ("看全景".equals(temp2.getText())) {
                        ComponentDispatcher2.getInstance().openStreetscape(stateHolder);
                    } else if (stateHolder.viewType == 3) {
                        ControlLogStatistics.getInstance().addArg("cat", "airport");
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.rentCarBt");
                        ComponentDispatcher2.getInstance().launchTaxi(stateHolder, 1, 2);
                    } else if (stateHolder.viewType == 4) {
                        ControlLogStatistics.getInstance().addArg("cat", "railway");
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.rentCarBt");
                        ComponentDispatcher2.getInstance().launchTaxi(stateHolder, 1, 2);
                    } else if (stateHolder.viewType == 7) {
                        ComponentDispatcher2.getInstance().launchTaxi(stateHolder, 0, 8);
                    } else if (stateHolder.viewType == 6) {
                        PoiResult result = stateHolder.poiResult;
                        int index = stateHolder.currentIndex;
                        boolean isTaxi = false;
                        // A bookable Inf is checked first, as in updateBookButton. Otherwise the
                        // index is only used when it lies below the result count. A bus ticket
                        // opens only when that entry has WapBookable "1"; every other case falls
                        // back to the taxi launch below.
                        if (inf != null && inf.hasContent() && inf.getContent().hasExt() && inf.getContent().getExt().hasDetailInfo()
                                && "1".equals(inf.getContent().getExt().getDetailInfo().getWapBookable())) {
                            ControlLogStatistics.getInstance().addLog("PoiDMPG.busTicket");
                            isTaxi = true;
                            BookInfo book = extractBookInfo(inf);
                            ComponentDispatcher2.getInstance().dispatchBusSearch(stateHolder.poiDetailInfo.cityId,
                                    book != null && book.hasComs() ? book.getComs().getContent() : null, "poi_map");
                        } else if (result != null && result.getContentsCount() > 0 && index < result.getContentsCount()) {
                            PoiResult.Contents content = result.getContents(index);
                            if ("1".equals(content.getExt().getDetailInfo().getWapBookable())) {
                                ControlLogStatistics.getInstance().addLog("PoiDMPG.busTicket");
                                isTaxi = true;
                                if (null != content && content.hasExt() && content.getExt().hasDetailInfo() && content.getExt().getDetailInfo().hasBookInfo()
                                        && content.getExt().getDetailInfo().getBookInfo().hasComs()) {
                                    ComponentDispatcher2.getInstance().dispatchBusSearch(stateHolder.poiDetailInfo.cityId,
                                            content.getExt().getDetailInfo().getBookInfo().getComs().getContent(), "poi_map");
                                } else {
                                    ComponentDispatcher2.getInstance().dispatchBusSearch(stateHolder.poiDetailInfo.cityId, null, "poi_map");
                                }
                            }
                        }
                        // isTaxi is set only when a bus-ticket search was dispatched, so the taxi
                        // launch runs only when neither the Inf check nor the indexed entry
                        // matched.
                        if (!isTaxi) {
                            ComponentDispatcher2.getInstance().launchTaxi(stateHolder, 0, 8);
                        }
                    } else if (stateHolder.viewType == 5) {
                        ComponentDispatcher2.getInstance().launchTaxi(stateHolder, 0, 8);
                    } else if (!TextUtils.isEmpty(stateHolder.srcName) && "life".equals(stateHolder.srcName)) {
                        boolean ret = ComponentDispatcher2.getInstance().dispatchMovieTicketFromState(stateHolder);
                        if (!ret) {
                            bottomViewListener.expandMoreLines();
                        }
                    } else if (stateHolder.poiDetailInfo.caterQueueInfo != null && stateHolder.poiDetailInfo.caterQueueInfo.isOk) {
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.cateQueueGetNumber");
                        boolean ret = ComponentDispatcher2.getInstance().dispatchCateringNumber(
                                stateHolder.poiDetailInfo.caterQueueInfo.thirdFrom,
                                stateHolder.poiDetailInfo.caterQueueInfo.thirdId,
                                stateHolder.poiDetailInfo.uid, "fromMap");
                        if (!ret) {
                            bottomViewListener.expandMoreLines();
                        }
                    } else {
                        // With no booking action available, the tap only expands the bottom lines.
                        bottomViewListener.expandMoreLines();
                    }
                    break;
                case R.id.btn_poidetail_pano:
                    ComponentDispatcher2.getInstance().openStreetscape(stateHolder);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 创建View对象，不同的View, 采取不同的实现类
     */
    abstract View createView(LayoutInflater inflater);

    /*
     * 初始化view
     */
    abstract void initViews(View mview);

    /*
     * 数据绑定
     */
    public void bindData(Object data, int position, PoiStateHolder stateHolder) {
        this.stateHolder = stateHolder;
        this.position = position;
        dispatchData(data);
    }

    /**
     * 数据注入
     */
    protected void dispatchData(Object data) {
        switch (dataType) {
            case 1:
                applyInfo((Inf) data);
                break;
            case 2:
                applyContents((PoiResult.Contents) data);
                break;
            case 3:
                applyDetailInfo((PoiDetailInfo) data);
                break;
            default:
                break;
        }
    }

    /**
     * Takes only geo from the argument. viewType, source name, flags and guide all come from the
     * state holder, and guide comes from the holder's own poiDetailInfo rather than from data.
     */
    private void applyDetailInfo(PoiDetailInfo data) {
        if (data != null) {
            geo = data.geo;
            viewType = stateHolder.viewType;
            srcType = stateHolder.srcName;
            flagList = stateHolder.flagList;
            guide = stateHolder.poiDetailInfo.isScopeRouteCommand;
        }
    }

    /**
     * Keeps the last non-null Inf, parses its cloud template when one is present, and decodes the
     * geo string with PBConvertUtil. viewType becomes 6 when the book info has coms with content,
     * title and type, and 0 otherwise. Example: an Inf whose coms lacks a title gives 0, so
     * updateBookButton skips the type-6 branch and falls through to the srcType checks.
     */
    private void applyInfo(Inf poiDetailData) {
        if (null != poiDetailData) {
            inf = poiDetailData;
        }

        if (poiDetailData != null && !poiDetailData.getContent().getCloudTemplate().isEmpty()) {
            try {
                Template obj = Template.parseFrom(poiDetailData.getContent().getCloudTemplate().toByteArray());

                if (obj instanceof Template) {
                    cloudTemplate = obj;
                } else {
                    cloudTemplate = null;
                }

            } catch (IOException e) {
                // A parse failure is logged and leaves cloudTemplate null instead of propagating.
                Logger.log(TAG, e.getMessage());
                cloudTemplate = null;
            }
        }

        if (poiDetailData != null) {
            String geoStr = poiDetailData.getContent().getGeo();
            geo = PBConvertUtil.decryptPoint(geoStr);

            viewType = hasValidComs(extractBookInfo(poiDetailData)) ? 6 : 0;

            // srcType, guide and flagList are overwritten only when the ext message, and for the
            // last two also the detail-info message, are present; otherwise earlier values remain.
            if (null != poiDetailData.getContent().getExt()) {
                srcType = poiDetailData.getContent().getExt().getSrcName();
                if (null != poiDetailData.getContent().getExt().getDetailInfo()) {
                    guide = poiDetailData.getContent().getExt().getDetailInfo().getGuide();
                    flagList = poiDetailData.getContent().getExt().getDetailInfo().getFlagList();
                }
            }
        }
    }

    /**
     * Runs the same steps as applyInfo for a search-result entry, except that viewType is copied
     * straight from the entry instead of being derived from book info.
     */
    private void applyContents(PoiResult.Contents poiData) {
        if (null != poiData) {
            poiContents = poiData;
        }

        if (poiData != null && !poiData.getCloudTemplate().isEmpty()) {

            try {
                Template obj = Template.parseFrom(poiData.getCloudTemplate().toByteArray());

                if (obj instanceof Template) {
                    cloudTemplate = obj;
                } else {
                    cloudTemplate = null;
                }

            } catch (IOException e) {
                Logger.log(TAG, e.getMessage());
                cloudTemplate = null;
            }
        }
        if (poiData != null) {
            // The entry's own view type is used, so bus-ticket handling for Contents depends on
            // the server value rather than on coms checks.
            viewType = poiData.getViewType();
            String geoStr = poiData.getGeo();
            geo = PBConvertUtil.decryptPoint(geoStr);

            if (null != poiData.getExt()) {
                srcType = poiData.getExt().getSrcName();
                if (null != poiData.getExt().getDetailInfo()) {
                    guide = poiData.getExt().getDetailInfo().getGuide();
                    flagList = poiData.getExt().getDetailInfo().getFlagList();
                }
            }
        }
    }

    /**
     * 设置bottomview处理事件
     */
    public void setBottomViewListener(MoreLinesToggle bottomViewListener) {
        this.bottomViewListener = bottomViewListener;
    }

    /**
     * Detail action that each subclass defines.
     */
    public abstract void onDetailAction();

    /**
     * 计算距离
     */
    public double distanceTo(Point point) {
        // Measures from a reference point to the given point with AppTools.getDistanceByMc. The
        // reference is the search or map center when one of those modes is on and both center
        // coordinates are non-zero. Otherwise it is the current location, truncated to int, when
        // that location is valid, and failing that whatever locationX and locationY already hold.
        // The chosen coordinates are written back into the shared state holder.
        Point centerP = new Point();
        if ((stateHolder.useSearchCenter || stateHolder.useMapCenter) && stateHolder.centerX != 0 && stateHolder.centerY != 0) {
            stateHolder.locationX = stateHolder.centerX;
            stateHolder.locationY = stateHolder.centerY;
        } else {
            if (LocationManager.getInstance().isLocationValid()) {
                stateHolder.locationX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                stateHolder.locationY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
        }

        centerP.setIntX(stateHolder.locationX);
        centerP.setIntY(stateHolder.locationY);

        return AppTools.getDistanceByMc(centerP, point);
    }

    /**
     * 判断距离是否有效
     */
    public boolean isWithinRange(Point point) {
        // Returns false when there is no valid location, when both location coordinates are at or
        // below zero, or when the point is null or has both coordinates at or below zero.
        // Otherwise it stores the distance and accepts it only below 100000. Example: 99999.5
        // returns true, while 100000 returns false.
        if (!LocationManager.getInstance().isLocationValid()) {
            return false;
        }
        if (LocationManager.getInstance().getCurLocation(null).longitude <= 0 && (int) LocationManager.getInstance().getCurLocation(null).latitude <= 0) {
            return false;
        }
        if (point != null && (point.getIntX() > 0 || point.getIntY() > 0)) {
            distance = distanceTo(point);

            if (distance >= 100000) {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * 格式化距离
     */
    public String formatDistance(int nDistance) {
        // Values below 1000 print as whole metres. From 1000 up, an exact multiple prints as whole
        // kilometres, and anything else prints with one truncated decimal. Example: 850 gives
        // "850m", 3000 gives "3km", and 2350 gives 2 and 350/100 = 3, so "2.3km"; 1050 gives
        // "1.0km".
        String strDistance;
        if (nDistance < 100) {
            strDistance = String.format("%dm", nDistance);
        } else if (nDistance < 1000) {
            strDistance = String.format("%dm", nDistance);
        } else {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%dkm", nDistance / 1000);
            } else {
                int nInt = nDistance / 1000;
                int nDec = nDistance % 1000 / 100;
                strDistance = String.format("%d.%dkm", nInt, nDec);
            }
        }
        return strDistance;
    }

    /**
     * 判断是否能够显示距离
     */
    public boolean canShowDistance(int viewType) {
        // Only viewTypes 3 and 4 can show a distance. They also need a valid, positive location, a
        // positive place position, a city equal to the last located city, and a cached distance of
        // at least 500. Example: a same-city station 420 away returns false.
        if (viewType == 3 || viewType == 4) {
            if (!LocationManager.getInstance().isLocationValid()) {
                return false;
            }
            if (LocationManager.getInstance().getCurLocation(null).longitude <= 0 && (int) LocationManager.getInstance().getCurLocation(null).latitude <= 0) {
                return false;
            }
            if (stateHolder.poiDetailInfo.geo.getIntX() <= 0 && stateHolder.poiDetailInfo.geo.getIntY() <= 0) {
                return false;
            }
            if (stateHolder.poiDetailInfo.cityId != GlobalConfig.getInstance().getLastLocationCityCode()) {
                return false;
            } else if (distance < 500.0) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters here. updatePanoButton reads the phoneView visibility that updateBookButton
     * just set, so the panorama slot appears only when no booking action claimed the phone slot.
     * handleInvalidUid runs last and removes the header listener that bindViews set.
     */
    public void refreshButtons() {
        updateBookButton();
        updatePanoButton();
        updateMapButton();
        handleInvalidUid();
    }

    /**
     * Uses the place's city id, or the map center city when that id is 0. The book label and icon
     * are set by viewType, and the phone slot and divider are shown when an action applies and
     * hidden otherwise.
     */
    private void updateBookButton() {
        if (bookButton == null) {
            return;
        }

        int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
        if (stateHolder.poiDetailInfo.cityId != 0) {
            cityId = stateHolder.poiDetailInfo.cityId;
        }

        boolean isShow = false;
        // Type 3 checks the rental city with both flag values; the true-flag check picks the first
        // label, otherwise the generic car label is used. It logs a rental-show event with the
        // airport category and tags phoneView with true.
        if (3 == viewType
                && (ComponentDispatcher2.getInstance().hasRentcarCity(String.valueOf(cityId), true) || ComponentDispatcher2.getInstance().hasRentcarCity(
                String.valueOf(cityId), false))) {
            isShow = true;
            if (ComponentDispatcher2.getInstance().hasRentcarCity(String.valueOf(cityId), true)) {
                bookButton.setText("接送机");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_rentcar_book, 0, 0, 0);
            } else {
                bookButton.setText("用车");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_taxi_book, 0, 0, 0);
            }
            verticalLine.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);

            ControlLogStatistics.getInstance().addArg("cat", "airport");
            ControlLogStatistics.getInstance().addLog("PoiDMPG.rentCarShow");
            phoneView.setTag(true);
        } else if (4 == viewType && ComponentDispatcher2.getInstance().hasRentcarCity(String.valueOf(cityId), false)) {
            isShow = true;
            if (ComponentDispatcher2.getInstance().hasRentcarCity(String.valueOf(cityId), false)) {
                bookButton.setText("接送站");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_rentcar_train, 0, 0, 0);
            } else {
                bookButton.setText("用车");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_taxi_book, 0, 0, 0);
            }
            verticalLine.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);

            ControlLogStatistics.getInstance().addArg("cat", "railway");
            ControlLogStatistics.getInstance().addLog("PoiDMPG.rentCarShow");
        } else if (7 == viewType && ComponentDispatcher2.getInstance().hasRentcarCity(String.valueOf(cityId), false)) {
            isShow = true;
            bookButton.setText("用车");
            bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_taxi_book, 0, 0, 0);
            verticalLine.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
        } else if (6 == viewType) {
            PoiResult result = stateHolder.poiResult;
            int index = stateHolder.currentIndex;

            if (inf != null && inf.hasContent() && inf.getContent().hasExt() && inf.getContent().getExt().hasDetailInfo()
                    && inf.getContent().getExt().getDetailInfo().hasWapBookable() && "1".equals(inf.getContent().getExt().getDetailInfo().getWapBookable())) {
                isShow = true;
                showBusTicket();

            } else if (result != null && result.getContentsCount() > 0 && index < result.getContentsCount()) {
                PoiResult.Contents content = result.getContents(index);
                if (content.hasExt() && content.getExt().hasDetailInfo() && "1".equals(content.getExt().getDetailInfo().getWapBookable())) {
                    isShow = true;
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.busTicketShow");
                    bookButton.setText("购票");
                    bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_ticket_icon, 0, 0, 0);
                    verticalLine.setVisibility(View.VISIBLE);
                    phoneView.setVisibility(View.VISIBLE);
                }
            } else if (ComponentDispatcher2.getInstance().hasRentcarCity(String.valueOf(cityId), false)) {
                isShow = true;
                bookButton.setText("用车");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_taxi_book, 0, 0, 0);
                verticalLine.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);
            }

            if (!isShow) {
                verticalLine.setVisibility(View.GONE);
                phoneView.setVisibility(View.GONE);
            }
        } else if (5 == viewType && ComponentDispatcher2.getInstance().hasRentcarCity(String.valueOf(cityId), false)) {
            isShow = true;
            bookButton.setText("用车");
            bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_taxi_book, 0, 0, 0);
            verticalLine.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(srcType) && null != stateHolder.flagList) {
            if ("hotel".equals(srcType) && stateHolder.flagList.contains("hotel")) {
                isShow = true;
                bookButton.setText("预订");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poilist_hotel_book, 0, 0, 0);
                verticalLine.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);
            } else if ("scope".equals(srcType) && stateHolder.flagList.contains("scope")) {
                isShow = true;
                bookButton.setText("购票");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_scenry_book, 0, 0, 0);
                verticalLine.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);
            } else if (isLifeService()) {
                isShow = true;
                bookButton.setText("立即抢票");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_movie_book, 0, 0, 0);
                verticalLine.setVisibility(View.GONE);
                phoneView.setVisibility(View.GONE);
            } else if (stateHolder.poiDetailInfo.caterQueueInfo != null && stateHolder.poiDetailInfo.caterQueueInfo.isOk) {
                isShow = true;
                bookButton.setText("排队取号");
                bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poilist_queue, 0, 0, 0);
                verticalLine.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);
            }

            if (!isShow) {
                verticalLine.setVisibility(View.GONE);
                phoneView.setVisibility(View.GONE);
            }
        } else {
            verticalLine.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared with the Inf-based branch of updateBookButton; it logs the ticket-show event and
     * reveals the phone slot and divider.
     */
    private void showBusTicket() {
        ControlLogStatistics.getInstance().addLog("PoiDMPG.busTicketShow");
        bookButton.setText("购票");
        bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_ticket_icon, 0, 0, 0);
        verticalLine.setVisibility(View.VISIBLE);
        phoneView.setVisibility(View.VISIBLE);
    }

    /**
     * True only for type 6, the value applyInfo assigns when the book info is complete.
     */
    boolean hasValidComs(int viewType) {
        return viewType == 6;
    }

    /**
     * A BookInfo counts as valid only when coms exists and has content, title and type; a null
     * book gives false.
     */
    private boolean hasValidComs(BookInfo book) {
        if (book != null) {
            Coms coms = book.getComs();
            return coms == null || !coms.hasContent() || !coms.hasTitle() || !coms.hasType() ? false : true;
        } else {
            return false;
        }
    }

    /**
     * Walks the optional content, ext and detail-info messages and returns the book info only when
     * every has-check passes; otherwise it returns null.
     */
    private BookInfo extractBookInfo(Inf inf) {
        BookInfo bookinfo = null;
        if (null != inf && inf.hasContent() && inf.getContent().hasExt() && inf.getContent().getExt().hasDetailInfo() && inf.getContent().getExt().getDetailInfo().hasBookInfo()) {
            bookinfo = inf.getContent().getExt().getDetailInfo().getBookInfo();
        }
        return bookinfo;
    }

    /**
     * Needs both the life source name and a life tag in the state holder's flag list.
     */
    private boolean isLifeService() {
        return "life".equals(srcType) && null != stateHolder.flagList && stateHolder.flagList.contains("life");
    }

    /**
     * 判断是否显示全景按钮
     */
    private void updatePanoButton() {
        if (panoButton == null) {
            return;
        }
        boolean isShow = false;
        if (phoneView == null || phoneView.getVisibility() != View.VISIBLE) {
            boolean isSatelliteToPano = stateHolder.panoType == 1 && PoiViewTypes.isPanoSupported(viewType);
            if (isSatelliteToPano) {
                isShow = true;
            } else if (poiContents != null && poiContents.hasButton() && poiContents.getButton().hasTitle() && poiContents.getButton().hasType() && TextUtils.equals("1",
                    poiContents.getButton().getType())) {
                isShow = true;
                panoButton.setText(poiContents.getButton().getTitle());
            } else if (inf != null && inf.hasContent() && inf.getContent().hasButton() && inf.getContent().getButton().hasTitle() && inf.getContent().getButton().hasType() && TextUtils.equals(
                    "1", inf.getContent().getButton().getType())) {
                isShow = true;
                panoButton.setText(inf.getContent().getButton().getTitle());
            }

            if (isShow) {
                verticalLine.setVisibility(View.VISIBLE);
                panoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scope places with guide "1" get the route label and icon that the nearby click branch
     * compares against; every other case, including an empty srcType, gets the nearby-search
     * label.
     */
    private void updateMapButton() {
        if (mapButton == null) {
            return;
        }
        if (!TextUtils.isEmpty(srcType)) {
            if ("scope".equals(srcType) && !TextUtils.isEmpty(guide) && "1".equals(guide)) {
                mapButton.setText("游览路线");
                mapButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_detailmap_scope_route, 0, 0, 0);
            } else {
                mapButton.setText("搜周边");
                mapButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_near, 0, 0, 0);
            }
        } else {
            mapButton.setText("搜周边");
            mapButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_poidetail_near, 0, 0, 0);
        }
    }

    /**
     * A uid of "0" collapses the bottom lines, hides the show-detail view and removes the header's
     * click listener, so taps there no longer expand details. A null or any other uid leaves the
     * views untouched.
     */
    private void handleInvalidUid() {
        if (stateHolder.poiDetailInfo.uid != null && "0".equals(stateHolder.poiDetailInfo.uid)) {
            bottomViewListener.collapseMoreLines();
            if (showDetailView != null) {
                showDetailView.setVisibility(View.GONE);
            }
            if (headerView != null) {
                headerView.setOnClickListener(null);
            }
        }
    }
}
