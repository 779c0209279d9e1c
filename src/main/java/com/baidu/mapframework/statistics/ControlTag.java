/*
 * Holds a flat set of public string constants, loosely grouped by screen or feature, that other
 * code refers to by name instead of repeating the literals. The class has no methods and no
 * non-final fields, so its only behaviour is the fixed values themselves. Several constants share
 * one string, so code comparing values with equals cannot tell those constants apart. The scalar
 * constants are compile-time constants, which javac copies into referencing classes; a changed
 * value only takes effect in classes that are recompiled.
 */
package com.baidu.mapframework.statistics;

/**
 * No constructor is declared, so the implicit public one exists, but an instance carries no state;
 * the members are meant to be read statically.
 */
public class ControlTag {
    /**
     * The values are case-sensitive literals: String.equals treats "errorsearchCell" and
     * "errorSearchCell" as different tags, so copy a value exactly when matching it elsewhere.
     */
    public static final String ERROR_SEARCH_CELL = "errorsearchCell";
    public static final String RENT_CAR_SHOW = "rentCarShow";
    public static final String CALLPARTANER = "callPartaner";
    public static final String CALIBRATION_ANIM_DONE = "calibrationAnimDone";
    public static final String CALIBRATION_SHOW = "calibrationShow";
    public static final String CALIBRATION_SHOW_CLICK = "calibrationShowClick";
    public static final String CALIBRATION_SHOW_WALK = "calibrationShowWalk";
    public static final String CALIBRATION_DONE = "calibrationDone";
    /**
     * The ROUTE_NAV_ group uses short generic values; ROUTE_NAV_OPTION holds "option", the same
     * string as ROUTE_SEARCH_OPTION further down, so the two cannot be told apart by value.
     */
    public static final String ROUTE_NAV_COMPANY = "company";
    public static final String ROUTE_NAV_HOME = "home";
    public static final String ROUTE_NAV_OPTION = "option";
    public static final String ROUTE_NAV_DESINPUT = "desInput";
    public static final String ROUTE_NAV_REMIND = "trafficRemind";
    /**
     * Holds exactly the same string as OFF_NAVI_RES on the next declaration, so either constant
     * produces an identical tag and a receiver sees no difference.
     */
    public static final String ROUTE_NAV_OFFNAVIRES =
            "offNaviRes";// 启动离线资源下载
    public static final String OFF_NAVI_RES = "offNaviRes";// 启动离线资源下载
    /**
     * Shares the value "illegalQuery" with QUERY_TRAFFIC_VIOLATION, so both names resolve to one
     * indistinguishable tag.
     */
    public static final String ROUTE_NAV_ILLEGALQUERY =
            "illegalQuery";// 车辆违章查询
    /**
     * These three share the "offline_search" stem and use underscores rather than camelCase; a
     * startsWith check on OFFLINE_SEARCH would also match the _success and _noresult values.
     */
    public static final String OFFLINE_SEARCH = "offline_search";
    public static final String OFFLINE_SEARCH_SUCCESS = "offline_search_success";
    public static final String OFFLINE_SEARCH_NORESULT = "offline_search_noresult";

    public static final String BUTTON_CALL = "button_call";
    public static final String BUTTON_BOOK = "button_book";

    /**
     * The stored string does not spell out the constant name, so when tracing where this tag is
     * produced, search for the literal value as well as the name ADD.
     */
    public static final String ADD = "catComaddpany";

    /**
     * CELL and HISTORY_LIST_CELL both hold "cell", so a value emitted through either name is the
     * same tag.
     */
    public static final String CELL = "cell";
    public static final String HISTORY_CELL = "historyCell";
    public static final String FASTTRAIN = "fastTrain";
    public static final String NORMALTRAIN = "normalTrain";
    public static final String TRAINCELL = "trainCell";
    public static final String TRAINDETAIL = "trainDetail";
    public static final String TRAINTIMETABLE = "trainTimeTable";
    public static final String CBCELL = "CBCell";
    public static final String COACHCELL = "coachCell";
    public static final String PLANECELL = "planeCell";
    public static final String EXPANDCELL = "expandCell";
    public static final String PLANEDETAIL = "planeDetail";


    /**
     * Only this constant carries the "historyRT" value; it sits apart from the HISTORY_CELL and
     * HISTORY_LIST_CELL values, which are different strings.
     */
    public static final String ROUTE_CONDITION_RT = "historyRT";

    /**
     * "Taxi" is capitalised and is also the value of FOOT_TAXI and TAXI_BTN, giving three names
     * for one tag; "taxi" in lower case would not match it.
     */
    public static final String ROUTE_SEARCH_TAXI = "Taxi";
    public static final String ROUTE_SEARCH_OPTION = "option";

    public static final String DESIGNATED_DRIVER = "designatedDriver";
    public static final String SPECIAL_CAR = "specialCar";

    /**
     * In the FOOT_ block that follows, several values repeat constants declared later: shareBt
     * matches SHARE_BT, back matches BACK_BTN, cleanMapButton matches CLEAN_MAP_BUTTON, detail
     * matches DETAIL, favoriteButton matches FAV_BTN and FAVORITE_BUTTON, and segmentView matches
     * SEGMENTVIEW.
     */
    public static final String SHOW_MORE = "showMore";
    public static final String FOOT_SHAREBT = "shareBt";
    public static final String FOOT_BACK = "back";
    public static final String FOOT_CHECKRETURN = "checkReturn";
    public static final String FOOT_CLEANMAPBUTTON = "cleanMapButton";
    public static final String FOOT_DETAIL = "detail";
    public static final String FOOT_FAVORITEBUTTON = "favoriteButton";
    /**
     * FOOT_FOOTNAVI and FOOT_NAVI both hold "footNavi"; FOOT_FOOTNAVICLICK differs only by the
     * "Click" suffix, so a prefix match on "footNavi" catches all three.
     */
    public static final String FOOT_FOOTNAVI = "footNavi";
    public static final String FOOT_FOOTNAVICLICK = "footNaviClick";
    public static final String FOOT_FOOTNAVICLICK_TYPE = "type";
    public static final String FOOT_NAVI = "footNavi";
    public static final String FOOT_REFRESH = "refresh";
    public static final String FOOT_SEARCHONTHEWAY = "searchOnTheWay";
    public static final String FOOT_SEGMENTVIEW = "segmentView";
    public static final String FOOT_TAXI = "Taxi";

    public static final String TAXI_BTN = "Taxi";
    public static final String SUBWAY_BTN = "Subway";
    public static final String CAR_PARK = "carPark";
    public static final String FOOD = "food";
    public static final String HOTEL = "hotel";
    public static final String AIRPORT = "airport";
    public static final String GO_HOME = "goHome";
    public static final String GO_COMPANY = "goCompany";
    public static final String GO_DETAILS = "goDetails";
    public static final String TRAIN_BTN = "trainBtn";
    public static final String PLANE_BTN = "planeBtn";
    /**
     * The value is "busBtn" while the name says COACH, so matching must go by the value; TRAIN_BTN
     * and PLANE_BTN follow their names.
     */
    public static final String COACH_BTN = "busBtn";
    public static final String ROUTE_LIST_CELL = "routeListCell";
    public static final String POI_LIST_CELL = "poilistCell";
    public static final String HISTORY_LIST_CELL = "cell";
    public static final String TOOL_LIST_CELL = "toolListCell";
    /**
     * LOC_LIST uses an underscore and lower case, unlike the camelCase values around it, and must
     * be matched exactly.
     */
    public static final String LOC_LIST = "loc_list";
    /**
     * The value starts with a capital letter, like Taxi and Subway above, so a lower-case
     * comparison would fail.
     */
    public static final String CALDIS_BTN = "Caldis";
    public static final String FAV_BTN = "favoriteButton";
    public static final String SUGGESTION_LIST_CELL = "suggestionlistCell";
    public static final String FILTER_BT = "filterBt";
    public static final String LIST_FILTER_BT = "listFilterBt";
    public static final String TO_LIST_BT = "toListBt";
    public static final String TO_MAP_BT = "toMapBt";
    public static final String SHARE_LOC = "shareLoc";
    public static final String TO_DETAIL = "toDetail";

    public static final String ROUTE_NEXT_BTN = "routeNextBtn";
    public static final String ROUTE_PREV_BTN = "routePrevBtn";


    public static final String BUS_ROUTE_CELL = "busRouteCell";
    public static final String BUS_LINE_CELL = "busLineCell";
    public static final String LIST_SHOW = "listShow";
    /**
     * The name says DIS_SUB_FILTER but the stored value is "distanceFilter"; consumers receive
     * only the value.
     */
    public static final String LIST_DIS_SUB_FILTER = "distanceFilter";
    /**
     * Paging values come in next/prev pairs for the line and position lists, while the plain list
     * uses NEXT_PAGE_BT with PREVIOUS_PAGE_BT, whose value spells out "previous" instead of
     * "prev".
     */
    public static final String NEXT_PAGE_BT = "nextPageBt";
    public static final String LINE_NEXT_PAGE_BT = "lineNextPageBt";
    public static final String LINE_PREV_PAGE_BT = "linePrevPageBt";
    public static final String POS_NEXT_PAGE_BT = "posNextPageBt";
    public static final String POS_PREV_PAGE_BT = "posPrevPageBt";
    public static final String PREVIOUS_PAGE_BT = "previousPageBt";
    public static final String TO_BUS_LINE = "toBusLine";
    /**
     * The value is all lower case ("deletehistory"), unlike the camelCase DELETE_ITEM value
     * nearby.
     */
    public static final String DELETE_HISTORY = "deletehistory";

    public static final String BUS_LINE_INFO_LIST_CELL = "buslineInfoListCell";
    public static final String DELETE_ITEM = "deleteItem";
    public static final String BUS_LINE_MORE_CLICK = "busLineMoreClick";

    public static final String ENTER_LIST = "enterList";
    public static final String ENTER_DETAIL = "enterDetail";

    /**
     * These four values share the "Show" suffix, so a suffix match on "Show" would also pick up
     * LIST_SHOW, ADDR_DETAIL_SHOW and others.
     */
    public static final String MAP_SHOW = "mapShow";
    public static final String DETAIL_SHOW = "detailShow";
    public static final String NOT_FIND_SHOW = "notFindShow";
    public static final String MORE_DIALOG_SHOW = "moreDialogShow";

    public static final String ITEM_CLICK = "itemClick";

    public static final String ADDR_DETAIL_CELL = "addrDetailCell";
    public static final String ADDR_DETAIL_MORE = "addrDetailMore";
    public static final String ADDR_DETAIL_SHOW = "addrDetailShow";

    public static final String ATTENTION = "attention";
    // 切换城市
    public static final String SWITCH_CITY = "switchCity";
    /**
     * CITY_ID and CITY_NAME are all lower case ("cityid", "cityname"), unlike most other values
     * here.
     */
    public static final String CITY_ID = "cityid";
    public static final String CITY_NAME = "cityname";

    public static final String DRIVE_NAV_BT = "driveNavBt";
    public static final String SIMU_NAV_BT = "simuNavBt";
    public static final String ADDBT = "addBt";
    public static final String CLOSE = "close";
    /**
     * The value is in upper case, matching the name exactly; no other value in this block is.
     */
    public static final String WABAO = "WABAO";

    public static final String MY_MORE_TOOL = "moreTool";
    public static final String MY_MARK = "myMark";
    public static final String MY_ORDER = "myOrder";
    public static final String MY_TREASURE = "myTreasure";
    public static final String MY_MESSAGE = "myMessage";
    public static final String MY_WEALTH = "wealth";
    public static final String MY_OFFLINE = "offline";
    public static final String MY_DEVOTE = "devote";
    public static final String EXAN_UPDATE_BTN = "examUpdateBtn";
    public static final String SERVICE_DOC_BTN = "serviceDocBtn";
    public static final String PHONE_BTN = "phoneBtn";
    public static final String TO_FRIENDS_BTN = "toFriendsBtn";
    public static final String ABOUT = "about";
    /**
     * These three values start with a capital, and SPECIES_IDENTIFY_BTN mixes in an underscore, so
     * their case must be kept when compared.
     */
    public static final String SOFTWARERECOMMEND_BTN = "SoftwareRecommend";
    public static final String SPECIES_IDENTIFY_BTN = "Species_identify";
    public static final String SNAPSHOT_BTN = "Snapshot";
    public static final String FEED_BACK = "feedback";
    public static final String LOGOUT = "logout";
    // 登录
    public static final String LOGIN_BUTTON = "loginButton";
    /**
     * SHARE_BT duplicates FOOT_SHAREBT; SHARE_BUTTON further down is a different string
     * ("ShareButton").
     */
    public static final String SHARE_BT = "shareBt";

    /**
     * Duplicates FOOT_CLEANMAPBUTTON, so the two names give one tag.
     */
    public static final String CLEAN_MAP_BUTTON = "cleanMapButton";
    public static final String MY_LOCATION_BUTTON = "myLocationButton";
    public static final String COMPASS_BUTTON = "compassButton";
    public static final String MY_FAVORITE = "myFavorite";
    public static final String FAVORITE = "favorite";

    public static final String MORE_CROSS_BUS_BUTTON = "moreCrossBusBtn";

    /**
     * POINT_ON_WAY is followed by six category values that all end in "OnWay", then BACK_WAY; a
     * suffix check on "OnWay" matches seven of these constants but not BACK_WAY.
     */
    public static final String POINT_ON_WAY = "pointOnWay";
    public static final String GAS_STATION_ON_WAY = "gasStationOnWay";
    public static final String FOOD_ON_WAY = "foodOnWay";
    public static final String HOTEL_ON_WAY = "hotelOnWay";
    public static final String TOILET_ON_WAY = "toiletOnWay";
    public static final String BANK_ON_WAY = "bankOnWay";
    public static final String PARKING_LOT_ON_WAY = "parkingLotOnWay";
    public static final String BACK_WAY = "backWay";
    /**
     * Holds four strings in a fixed order, each equal to one of the single constants declared
     * below: index 0 equals DBYD, 1 GSYX, 2 BZGS, 3 BKSF. Unlike the scalar constants, an array
     * field is read at run time, not copied into callers at compile time.
     */
    public static final String[] CAR_PREFER_TAG = {"dbyd", "gsyx",
            "bzgs",
            "bksf"};

    /**
     * Holds the same four strings in the same order as CAR_PREFER_TAG, so an index taken from one
     * array selects the same value in the other.
     */
    public static final String[] CAR_PREFER_TAG_NHW = {"dbyd", "gsyx",
            "bzgs", "bksf"};

    public static final String GAS_STA = "gasSta";
    /**
     * The single constants are declared in a different order (GSYX first) from the arrays (dbyd
     * first), so map between them by value, not by declaration position.
     */
    public static final String GSYX = "gsyx";
    public static final String DBYD = "dbyd";
    public static final String BZGS = "bzgs";
    public static final String BKSF = "bksf";
    public static final String HIGH_FINE = "highfine";
    public static final String NAVI_OBD = "naviOBD";
    public static final String E_DOG = "eDog";
    public static final String OFF_NAVI_VOICE = "naviVoice";
    public static final String OFF_VOICE_GUIDE = "voiceGuide";
    /**
     * TRAFFIC_RADIO_HINT_CLICK and TRAFFIC_RADIO_CLOSE use snake_case values, unlike the camelCase
     * navigation values beside them.
     */
    public static final String TRAFFIC_RADIO_HINT_CLICK = "traffic_radio_hint_click";
    public static final String LM_LAYOUT_DL = "lm_layout_dl";
    /**
     * The value begins with the whole LM_LAYOUT_DL value, so a startsWith test for "lm_layout_dl"
     * also matches this downloading variant; compare with equals to keep them apart.
     */
    public static final String LM_LAYOUT_DL_DOWNLOADING = "lm_layout_dl_downloading";
    public static final String NAVI_SEARCH_BUTTON = "naviSearchButton";
    public static final String SEARCH_AGAIN_BUTTON = "searchagainButton";
    public static final String ALL_DOWNLOAD = "allDownload";
    public static final String ALL_UPDATE = "allUpdate";
    public static final String ALL_PAUSE = "allPause";
    public static final String ADD_WAY_POINT = "addWayPoint";
    public static final String SET_POINT_ON_WAY = "setPointOnWay";
    public static final String DELETE_WAY_POINT = "deleteWayPoint";
    public static final String TRAFFIC_RADIO_CLOSE = "traffic_radio_close";

    /**
     * ERR_ values use an "err" prefix; note ERR_REPORT_INFO holds "errInfo" and
     * ERR_VOICE_SUBMIT_SUCCESS holds "errVoiceSuccess", so several do not repeat every word of
     * their names.
     */
    public static final String ERR_RECOVERY = "errRecovery";
    public static final String ERR_REPORT_INFO = "errInfo";
    public static final String ERR_REPORT_NO_PLACE = "errNoPlace";
    public static final String ERR_REPORT_OTHER = "errOther";
    public static final String ERR_REPORT_POSITION = "errPosition";
    public static final String ERR_REPORT_VOICE = "errVoice";
    public static final String ERR_VOICE_BACK = "errVoiceBack";
    public static final String ERR_VOICE_SUBMIT = "errVoiceSubmit";
    public static final String ERR_VOICE_SUBMIT_SUCCESS = "errVoiceSuccess";

    public static final String ALL = "all";


    public static final String ROUTE_SEARCH_BUTTON = "routeSearchButton";
    /**
     * The value contains the digit 2 between "start" and "end"; match it literally.
     */
    public static final String START_TO_END_CHANGE_BUTTON = "start2endChangeButton";

    public static final String FAV_ROUTE_CELL = "favRouteCell";
    public static final String FAV_POI_CELL = "favPoiCell";
    /**
     * Third constant holding "favoriteButton", together with FOOT_FAVORITEBUTTON and FAV_BTN;
     * FAVORITE_POI_BUTTON and FAVORITE_ROUTE_BUTTON are distinct values.
     */
    public static final String FAVORITE_BUTTON = "favoriteButton";
    public static final String FAVORITE_POI_BUTTON = "favoritePoiButton";
    public static final String FAVORITE_ROUTE_BUTTON = "favoriteRouteButton";
    /**
     * Uses an underscore ("delete_button"), unlike the other camelCase button values in this
     * group.
     */
    public static final String DELETE_BUTTON = "delete_button";
    public static final String SYNCHRONOUS_BUTTON = "synchronousButton";

    public static final String SUGCOMPLETE = "sugComplete";

    /**
     * The brand values are snake_case and share the "brand_" prefix.
     */
    public static final String BRAND_SHOW = "brand_show";
    public static final String BRAND_LINK_CLICK = "brand_link_click";
    public static final String BRAND_TEL_CLICK = "brand_tel_click";

    public static final String REMINDSETTINGSCOMPANY = "remindSettingsCompany";
    public static final String REMINDSETTINGSHOME = "remindSettingsHome";
    public static final String NOTIFYCLICKCOMPANY = "notifyClickCompany";
    public static final String NOTIFYCLICKHOME = "notifyClickHome";
    /**
     * TIMESET holds "timeset" while SETTIME further down holds "setTime"; the two are different
     * strings in both order and case.
     */
    public static final String TIMESET = "timeset";
    public static final String WORKREMIND = "workRemind";
    public static final String EVERYREMIND = "everyRemind";
    public static final String CUSTOMREMIND = "customRemind";

    public static final String INDEX = "index";
    public static final String SEARCH = "search";
    public static final String GO_ROUTE = "goRoute";
    /**
     * Same value as FOOT_BACK, so both names produce "back".
     */
    public static final String BACK_BTN = "back";
    // zoom
    public static final String ZOOM_BUTTON = "zoomButton";
    // 缩小
    public static final String SHRINK_BUTTON = "shrinkButton";
    /**
     * 语音搜索
     */
    public static final String VOICE_BUTTON = "voiceButton";
    /**
     * Not equal to TIMESET's value; see the case and word order.
     */
    public static final String SETTIME = "setTime";
    public static final String MOTION_MAP_STATUS = "motionMapStatus";

    public static final String MY_FOOT_PRINT = "myFootPrint";

    public static final String TITLE_BTN_LOCAL_MAP = "title_btn_local_map";
    public static final String TITLE_BTN_NAVIGATION = "title_btn_navigation";

    // 图层管理
    public static final String LAYER_MAN_BUTTON = "layerManButton";
    // 2D图层
    public static final String LAY_BUTTON_2D = "2dLayButton";
    // 3D图层
    public static final String LAY_BUTTON_3D = "3dLayButton";
    // 交通
    public static final String TRAFFIC_BUTTON = "trafficButton";
    // 卫星
    public static final String SATELLITE_LAY_BUTTON = "satelliteLayButton";
    // 离线地图
    public static final String OFFLINE_MAP_BUTTON = "offLineMapButton";
    // 设置
    public static final String SETTING_BUTTON = "settingButton";
    // 创建地点
    public static final String ADD_POI = "addPoi";
    public static final String SCHEDULE_BUTTON = "scheduleButton";
    public static final String NEW_FEATURE_INTRODUCE = "newFeatureIntroduce";

    public static final String SEARCH_NEARBY = "searchNearby";
    /**
     * These values are short generic words ("show", "setOut", "leftTab"), so they carry no screen
     * prefix; context has to come from wherever they are sent.
     */
    public static final String ROUTE_PUSH_LANDING_SHOW = "show";
    public static final String ROUTE_PUSH_LANDING_SETOUT = "setOut";
    public static final String ROUTE_PUSH_LANDING_LEFT = "leftTab";
    public static final String ROUTE_PUSH_LANDING_MID = "midTab";
    public static final String ROUTE_PUSH_LANDING_RIGHT = "rightTab";
    public static final String ROUTE_PUSH_LANDING_HISPANELOPEN = "hisPanelOpen";
    /**
     * DELETE, EDIT, SAVE and DONE are single lower-case words, distinct from "delete_button" and
     * "deleteItem" declared elsewhere.
     */
    public static final String DELETE = "delete";
    public static final String SHOW_BUTTON = "showFavoriteButton";
    public static final String EDITOR_BUTTON = "editorButton";
    public static final String EDIT = "edit";
    public static final String SAVE = "save";
    public static final String DONE = "done";

    public static final String LOCATION_MAP_BUTTON = "locationMapButton";
    public static final String ADD_COMMENT_BT = "addCommentBt";
    public static final String STATION_EXPAND = "stationExpand";

    /**
     * Both values use an underscore, and "unselect_all" contains "select_all" as a suffix, so an
     * endsWith test would match both.
     */
    public static final String SELECT_ALL_BUTTON = "select_all";//全选
    public static final String UNSELECT_ALL_BUTTON = "unselect_all";//取消全选
    /**
     * "public final static" is the same as "public static final"; Java does not care about
     * modifier order.
     */
    public final static String FIRST_LOCATE = "FirstLocate";
    /**
     * The three plan values are capitalised and declared from third to first; their declaration
     * order has no effect.
     */
    public static final String THIRDPLAN = "ThirdPlan";
    public static final String SECONDPLAN = "SecondPlan";
    public static final String FIRSTPLAN = "FirstPlan";
    public static final String PROMOTE_ENTRY = "promote";
    public static final String MORECLICK = "moreClick";
    public static final String CHILDSTATIONCLICK = "childStationClick";
    public static final String OTHERSTATIONCLICK = "otherStationClick";

    /**
     * 实时公交Push点击
     */
    public static final String REALTIMEBUS = "realtimebus";
    /**
     * Shares the "realtimebus" stem with REALTIMEBUS, so a prefix match on that value catches
     * both.
     */
    public static final String REALTIMEBUS_PUSH_CLICK = "realtimebus_push_click";

    public static final String PROMOTE_WINDOW = "promoteWindow";
    public static final String PROMOTE_WINDOW_CONFIRM = "promoteConfirm";
    public static final String PROMOTE_NEARBY_BANNER = "bannerClick";

    public static final String RECOMMEND_ITEM = "recommendItem";
    public static final String RECOMMEND_SHOW = "recommendShow";
    public static final String RECOMMEND_SHOW_MORE = "recommendMoreShow";

    /**
     * The busMsg_ values combine camelCase with an underscore suffix; each suffix is a separate
     * string and must be matched whole.
     */
    public static final String BUSMSG_KNOW = "busMsg_know";
    public static final String BUSMSG_YES = "busMsg_yes";
    public static final String BUSMSG_NO = "busMsg_no";

    public static final String BUSMSG_SHOW = "busMsg_show";
    public static final String BUSMSG_CLICK = "busMsg_click";
    public static final String BUSMSG_ARRIVE_SET = "busMsg_arrive_set";
    public static final String BUSMSG_ARRIVE_CANCEL = "busMsg_arrive_cancel";

    public static final String BUS_COLLECT_SET = "bus_collect_set";
    public static final String BUS_COLLECT_CANCEL = "bus_collect_cancel";

    /**
     * The busCollect_ values have the same shape as the busMsg_ ones, while BUS_COLLECT_SET and
     * BUS_COLLECT_CANCEL above use all lower case ("bus_collect_"), so the two families never
     * match each other.
     */
    public final static String BUSCOLLECT_CONFIRM = "busCollect_confirm";
    public final static String BUSCOLLECT_CLOSE = "busCollect_close";
    public final static String BUSCOLLECT_DESKTOP_CLICK = "busCollect_desktop_click";
    public final static String BUSCOLLECT_YES = "busCollect_yes";
    public final static String BUSCOLLECT_NO = "busCollect_no";
    public final static String BUS_TICKET = "busTicket";
    public final static String BUS_SEGMENT = "busSegment";
    public final static String WALK_SEGMENT = "walkSegment";
    /**
     * Same value as FOOT_SEGMENTVIEW.
     */
    public static final String SEGMENTVIEW = "segmentView";

    public final static String BUS_TICKET_SHOW = "busTicketShow";
    public final static String RENT_CAR_BT = "rentCarBt";
    public final static String CALL_TAXI_BTN = "callTaxiBtn";

    public final static String CAR_SEGMENT = "carSegment";
    public final static String CHILD_SUG = "childSug";

    public static final String MHOME_SHORTCUT = "mHomeShortcut";
    public static final String MOFFICE_SHORTCUT = "mOfficeShortcut";

    public static final String MY_COMMON_PLACE = "myCommonPlace";
    /**
     * ATTACH_MAP and DETACH_MAP differ only in their first two letters, so compare whole values.
     */
    public static final String ATTACH_MAP = "attachMap";//吸附地图
    public static final String DETACH_MAP = "detachMap";//脱离地图
    public static final String HEAD_PIC = "headPic";//个人信息-头像
    public static final String LIFE_IDENTIFY = "lifeIdentify";

    public static final String SITE_SYNC = "siteSync";
    public static final String LINE_SYNC = "lineSync";

    /**
     * Both values are lower case with no separator.
     */
    public static final String MODIFY_COMP = "modifycomp";
    public static final String MODIFY_HOME = "modifyhome";

    public static final String UGC_BUTTON = "ugcButton";
    /**
     * Shares "streeScape" with FOOT_STREESCAPE, and FOOT_STREESCAPESHOW starts with this value, so
     * a prefix test matches it too.
     */
    public static final String STREETSCAPE = "streeScape";

    public static final String LOAD_MAP = "loadMap";
    public static final String EXIT_MAP = "exitMap";
    /**
     * RESET_MAP is all lower case ("resetmap") while LOAD_MAP and EXIT_MAP are camelCase.
     */
    public static final String RESET_MAP = "resetmap";

    public static final String SCREEN_LONG_LIGHT = "screenLongLight";//进入锁屏常亮

    public static final String FILTER_SHOW = "filterShow";
    /**
     * Capital S makes "ShareButton" differ from SHARE_BT's "shareBt" and from
     * "sharePositionButton".
     */
    public static final String SHARE_BUTTON = "ShareButton";
    public static final String TELBOOK = "telBook";

    public static final String POI_NEARBY_SEARCH_BUTTON = "poiNearbySearchButton";

    public static final String OPEN_MAPLAB = "openMaplab";
    public static final String PLAN_BAR = "planBar";
    /**
     * Same value as FOOT_DETAIL.
     */
    public static final String DETAIL = "detail";
    public static final String RAILWAY = "railway";
    public static final String TRAFFIC = "traffic";
    public static final String LOCATION = "location";
    public static final String CHANGE_PLAN = "changePlan";
    public static final String CATCOMPANY = "catCompany";
    public static final String CATHOME = "catHome";
    public static final String LAUNCH_PARTY = "launchParty";
    public static final String PLAYFULNESS = "playfulness";
    /**
     * The value ("cateQueueGetNumber") has no word in common with the name QUEUED_NUM; consumers
     * only see the value.
     */
    public static final String QUEUED_NUM = "cateQueueGetNumber";

    /**
     * Same string as ROUTE_NAV_ILLEGALQUERY.
     */
    public static final String QUERY_TRAFFIC_VIOLATION = "illegalQuery";
    public static final String MORE_HOT_MOVIE = "moreHotMovie";

    /**
     * Three values that share the "FootRouteNotMyloc" stem and differ only by the Show, OK or
     * Cancel suffix.
     */
    public static final String FOOT_ROUTENOTMYLOCSHOW = "FootRouteNotMylocShow";
    public static final String FOOT_ROUTENOTMYLOCOK = "FootRouteNotMylocOK";
    public static final String FOOT_ROUTENOTMYLOCCANCEL = "FootRouteNotMylocCancel";
    public final static String SHARE_POSITION_BUTTON = "sharePositionButton";
    /**
     * The floor-guide values are bare words ("in", "out") with no prefix, so they are equal to any
     * other code's plain "in" or "out".
     */
    public static final String FLOOR_GUIDE_IN = "in";
    public static final String FLOOR_GUIDE_OUT = "out";
    public static final String FLOOR_GUIDE_CLICKPOI = "clickPoi";
    public static final String FLOOR_GUIDE_SWITCHFLOOR = "switchFloor";
    public static final String FLOOR_GUIDE_SWITCHCAT = "switchCat";
    public static final String HEATMAP_BUTTON = "heatMapButton";

    /**
     * The streetscape values from here on all begin with "map_streetscape_";
     * MAP_POI_PANE_STREETSCAPE below begins with "map_poi_pane_" instead, so a prefix match on
     * "map_streetscape_" leaves it out.
     */
    public static final String STREETSCAPE_STREET_BUBBLE_CLICK = "map_streetscape_street_bubble_click";

    public static final String STREETSCAPE_GEO_IN = "map_streetscape_geo_in";

    public static final String STREETSCAPE_ROUTE_BT = "map_streetscape_route_click";

    public static final String STREETSCAPE_OPTION = "map_streetscape_option";

    public static final String STREETSCAPE_SHARE_BT = "map_streetscape_share_click";

    public static final String STREETSCAPE_INDOOR_IN = "map_streetscape_indoor_in";

    public static final String STREETSCAPE_INDOOR__PHOTO_ALBUM_OPEN_BT = "map_streetscape_album_open";

    public static final String STREETSCAPE_INDOOR__PHOTO_ALBUM_CLOSE_BT = "map_streetscape_album_close";

    public static final String STREETSCAPE_BIRDEYE_OPEN_BT = "map_streetscape_brideye_open";

    public static final String STREETSCAPE_BIRDEYE_CLOSE_BT = "map_streetscape_brideye_close";

    public static final String STREETSCAPE_NIGHT_AND_DAY_BT = "map_streetscape_day_night";

    public static final String MAP_POI_PANE_STREETSCAPE = "map_poi_pane_streetscape";

    public static final String STREETSCAPE_USERINFO_IN = "map_streetscape_userinfo_in";

    public static final String STREETSCAPE_YUDING_BTN_CLICK = "map_streetscape_yuding_button_click";  //我要预定点击

    public static final String STREETSCAPE_ERROR_REPORT_BT = "map_streetscape_problem_report";

    /**
     * The value ends in "from_url" even though the name says FROM_SHARE; match on the value.
     */
    public static final String STREETSCAPE_EXTRA_FROM_SHARE = "map_streetscape_from_url";

    /**
     * The value is "AppExit", with a capital A and E.
     */
    public static final String APP_EXIT = "AppExit";// 退出app

    public static final String BUS_ROUTE_SUBWAY = "BusRoute_Subway";
    public static final String BUYTICKET = "buyTicket";

    // BusRouteMPG_
    public static final String BUSROUTEMPG_DETAIL = "BusRouteMPG_Detail";
    public static final String BUSROUTED_WN_SHOW = "BusRouteD_WN_Show";
    public static final String BUSROUTED_WN_CLICK = "BusRouteD_WN_Click";

    public static final String PREFERENCE_NO_HIGHWAY = "Preference_No_HighWay";


    public static final String LOCATION_BUTTON = "locationButton";
    public static final String SEARCH_BUTTON = "searchButton";
    public static final String SEARCH_RESULT_POI = "searchResultPoi";
    /**
     * SEARCH_IN_ROUTE and SEARCHROUTEINCLUDEVIA are separate values; neither is a prefix of the
     * other.
     */
    public static final String SEARCH_IN_ROUTE = "searchInRoute";  //途中搜索
    public static final String SEARCHROUTEINCLUDEVIA = "searchRouteIncludeVia";
    public static final String GO_THERE = "goThere";

    public static final String REMIND_ON = "remindOn";
    public static final String REMIND_OFF = "remindOff";
    /**
     * Same value as STREETSCAPE, so either name gives "streeScape".
     */
    public static final String FOOT_STREESCAPE = "streeScape";
    public static final String FOOT_STREESCAPESHOW = "streeScapeShow";
    public static final String NEW_INVITATION = "newInvitation";
    /**
     * The only value containing a slash, and it starts with a digit; anything that splits tags on
     * "/" would break it into two parts.
     */
    public static final String DOWNLOAD_IMG_RULE_2G_3G = "2G/3GDownloadImgRule";

    public static final String MY_WALLET = "myWallet";

    /**
     * OPEN holds the bare word "open"; it is distinct from OPEN_MAPLAB's "openMaplab", although
     * that value starts with it.
     */
    public static final String OPEN = "open";
}
