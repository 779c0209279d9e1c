/*
 * Central set of compile-time constants for navigation statistics; nothing here runs at runtime.
 * Five- and six-digit numeric strings serve as event identifiers. Short string keys and their
 * string or int values make up key/value payloads. The int codes 50001 to 50015 pick the action
 * category those keys belong to. All fields are static final primitives or strings, so Java
 * inlines them into calling classes at compile time; after changing a value, dependent classes
 * must be recompiled or they keep the old one.
 */
package com.baidu.navisdk.comapi.statistics;

/**
 * <p>
 * 文件描述:导航统计常量类
 * </p>
 * 
 */
public class NaviStatConstants {

	/** ---------------------History----------------- */
	/**
	 * 上电到完全退出平均行车时间
	 */
	public static final String BSTATI_NAVI_AVERAGE_DURATION = "20182";
	/**
	 * int 带算路服务的导航平均行车时长 上电到完全退出平均行车时间
	 */
	public static final String BSTATI_RP_AVERAGE_DURATION = "20183";
	

	/**
	 * 带算路服务的导航平均算路响应时长 算路请求发出到算路完成的总响应时长（单次请求响应进行累加）
	 * 
	 */
	public static final String BSTATI_RP_ONLINE_RESPONSE_DURATION = "30004";
	/**
	 * Offline counterpart to the online response-duration ID above it, one number lower. Like the
	 * other two fields in this group, it uses a five-digit ID, unlike the six-digit 41xxxx IDs
	 * that follow.
	 */
	public static final String BSTATI_RP_OFFLINE_RESPONSE_DURATION = "30003";
	/** ---------------------History------END---------- */
	
	 /**==============终端java======================*/
	public static final String NAVI_EXCEPTION="419999";
	
	/*===巡航统计====*/
	/** uuid map:巡航模式定位- 进入我的位置自转线时统计 */
	public static final String CRUISEMODE_ORIENTATE = "410019";
	/** uuid map:巡航模式正北- 进入我的位置正北线时统计 */
	public static final String CRUISEMODE_NORTH = "410020";
	/** uuid map:巡航模式各跟随- 进入各跟随模式时统计 */
	public static final String CRUISEMODE_FOLLOW = "410021";
	/** uuid map:巡航模式关闭-只有从各跟随切换到关闭时统计 */
	public static final String CRUISEMODE_OFF = "410022";
	/** uuid map:电子狗模式更多面板限速 */
	public static final String CRUISEMODE_MORE_SPEEDLIMIT= "410023";
	/** uuid map:电子狗模式更多面板闯灯拍照 */
	public static final String CRUISEMODE_MORE_REDLIGHT = "410024";
	/** uuid map:电子狗模式更多面板交通违章 */
	public static final String CRUISEMODE_MORE_PECCANCY = "410025";
	/** uuid map:电子狗模式更多面板安全驾驶 */
	public static final String CRUISEMODE_MORE_SAFEDRIVING = "410026";
	/** uuid map:电子狗模式更多面板离线地图 */
	public static final String CRUISEMODE_MORE_OFFLINEMAP = "410027";
	/** uuid map:电子狗模式更多面板帮助 */
	public static final String CRUISEMODE_MORE_HELP = "410028";
	
	/**
	 * Stands alone with no comment and no nearby neighbour. Its value 410326 sits between
	 * NAVI_USE_TIME (410325) and BEFORE_NAVI_TIME (410327) further down, so the ID ranges
	 * interleave across groups.
	 */
	public static final String CRUISER_USE_TIME = "410326";
	
	/*=========Navi=========*/
	/** uuid map:进入导航时 */
	public static final String NAVIGATION_AIDINFOPANNEL = "410284";
	
	/**
	 * These IDs are not in numeric order: north is 410276, follow is 410277 and the block end IDs
	 * are 410273 to 410275. When matching an incoming ID, search by value rather than assuming
	 * sequence.
	 */
	public static final String NAVIGATION_FOLLOW = "410277";
	public static final String NAVIGATION_NORTH = "410276";
	public static final String NAVIGATION_ORIENTATE = "410278";
	public static final String NAVIGATION_VIEWFULL = "410279";
	public static final String NAVIGATION_MORE_VIEWSEGMENT = "410280";
	public static final String NAVIGATION_MORE_OHTERROUTE = "410281";
	public static final String NAVIGATION_MORE_RESETROUTE = "410282";
	public static final String NAVIGATION_HUD = "410283";
	public static final String NAVIGATION_INTERSECTIONZOOMOFF = "410285";
	public static final String NAVIGATION_MAIN_SECONDARYSWITCH = "410286";
	public static final String NAVIGATION_END = "410273";
	public static final String NAVIGATION_PORTRAITTOHORIZONTAL = "410274";
	public static final String NAVIGATION_HORIZONTALTOPORTRAIT = "410275";
	/** 配置路线页面：返回-用于统计 */
	public static final String MULTIPLEROUTES_RETURN = "410268";
	/** 配置路线页面：收藏-用于统计 */
	public static final String MULTIPLEROUTES_FAVORITES = "410269";
	/** 配置路线页面：模拟导航-用于统计 */
	public static final String MULTIPLEROUTES_DETAIL_SIMULATENAVIGATION = "410270";
	/** 配置路线页面：路段详情-用于统计 */
	public static final String MULTIPLEROUTES_DETAIL_VIEWSEGMENT = "410271";
	/** 配置路线页面：开始导航-用于统计 */
	public static final String MULTIPLEROUTES_DETAIL_STARTNAVIGATION = "410272";
	
	/*****************离线点筛查统计*******************/
	public static final String SCAN_LINK_COUNT = "410331";
	
	/**
	 * Paired with SCAN_LINK_COUNT on the next consecutive ID, 410332 after 410331. The same count
	 * and success-count pattern repeats for favorites sync (410333 and 410334).
	 */
	public static final String SCAN_LINK_SUCCESS_COUNT = "410332";
	
	/*****************收藏夹同步统计*******************/
	public static final String FAVORITES_SYNC_COUNT = "410333";
	
	/**
	 * Success counterpart of FAVORITES_SYNC_COUNT, one ID higher.
	 */
	public static final String FAVORITES_SYNC_SUCCESS_COUNT = "410334";
	
	/*****************收藏夹统计*******************/
	public static final String FAVORTIES_SORT_BY_NAME = "410317";
	
	/**
	 * Sort-by-time partner of the sort-by-name ID just above. The FAVORTIES spelling is part of
	 * the field names, so references must use it exactly.
	 */
	public static final String FAVORTIES_SORT_BY_TIME = "410318";
	
	/**
	 * Starts the favorites count pair 410319 and 410320, which follows the two sort IDs in
	 * sequence.
	 */
	public static final String FAVORTIES_NUM_MINE = "410319";
	
	/**
	 * Last of the four consecutive favorites IDs, 410317 to 410320.
	 */
	public static final String FAVORTIES_NUM_WANNAGO = "410320";
	
	/*****************云控得多路线统计*******************/
	public static final String NAVI_CLOUD_PUSH_NEW_ROUTE = "410335";
	
	/**
	 * Accept outcome for the pushed-route event 410335. The reject outcome takes the next ID.
	 */
	public static final String NAVI_CLOUD_PUSH_NEW_ROUTE_ACCEPT = "410336";
	
	/**
	 * Completes the push, accept and reject triple, 410335 to 410337, mirroring the
	 * traffic-avoidance triple 410305 to 410307 further down.
	 */
	public static final String NAVI_CLOUD_PUSH_NEW_ROUTE_REJECT = "410337";
	
	/**************目的地街景统计*******************/
	
	/** dest view has shown */
	public static final String DEST_STREET_VIEW_SHOW = "410338";
	
	/** "detail  "+"  click to open detail */
	public static final String DEST_STREET_VIEW_CLICK_TO_DETAIL = "410339";
	
	/** street view in detail showing time, ms */
	public static final String DEST_STREET_VIEW_DETAIL_TIME = "410340";
	
	/** start to download streetview , it's streetview invoke time*/
	public static final String DEST_STREET_VIEW_START_DOWNLOAD = "410341";
	
	/** street view download success */
	public static final String DEST_STREET_VIEW_DOWNLOAD_SUCCESS = "410342";
	
	/** 正常退出 */
	public static final String NAVI_QUIT_NORMAL = "410343";
	
	/** 从导航退出，启动步行导航 */
	public static final String NAVI_QUIT_START_WALKNAVI = "410344";
    
	/*   语音打包
	 *   普通话用户点击语音设置页
	 */
	public static final String NAVI_VOICE_PAGE_ACCESS = "410345";
	
	/* 普通话语音包切换*/
	public static final String NAVI_VOICE_MANDARIN_USAGE = "410346";
	
	/*McDull自动播报开启*/
	public static final String NAVI_VOICE_MCDULL_USAGE = "410347";
	
	/* 录音角色切换播报时间占比*/
	public static final String NAVI_VOICE_RECORDED_USAGE = "410348";
	
	/* 选择有推荐词的语音包，下发推荐词的个数*/
	public static final String NAVI_VOICE_RECOMMRND_DOWNLOAD = "410349";
	
	/* 首次点击用户先邮箱图标，下发下载链接，每一个id算一次*/	
	public static final String NAVI_VOICE_MCDULL_DOWNLOAD = "410350";
	
	/* 点击录音角色花瓣，下发下载链接，每一个id算一次*/	
	public static final String NAVI_VOICE_RECORDED_DOWNLOAD = "410351";
	
	/* 广场页近站出统计，按照唯一id统计一次*/
	public static final String NAVI_VOICE_PIAZZA_ACCESS = "410352";
	
	/* 广场页点击下载统计*/
	public static final String NAVI_VOICE_PIAZZA_DOWNLOAD_CLICK = "410353";
	
	/* 广场页点击录音统计*/
	public static final String NAVI_VOICE_RECORDING = "410354";
	
	/* 广场页点击语音包详情统计*/
	public static final String NAVI_VOICE_RECORDING_DETAIL = "410355";
	
	/* 广场页点击语音分享统计*/
	public static final String NAVI_VOICE_SHARING = "410356";

	/*油耗预估路线
  	  车标系数设定-点击数
    */
	public static final String PREFER_OIL_CONSUMPTION = "410357";
	
	/*模型统计——唇形playtts总次数*/
	public static final String MODAL_RECORD = "410358";
	
	/*车牌限行-算路成功次数*/
	public static final String PREFER_LICENSE_LIMIT = "410359";
	
	/*模型统计——唇形执照总数*/
	public static final String LICENSE_RECORD = "410360";
	
	/*冷启优化-推荐次数*/
	public static final String GPS_WARMUP_RECOMMEND = "410361";
	
	/*冷启优化-接受次数*/
	public static final String GPS_WARMUP_RECOMMEND_ACCEPT = "410362";
	
	/*冷启优化-导航开始时跟随模式的时刻*/
	public static final String GPS_WARMUP_BEFORE_NAVI_TIME = "410363";
	
	/*HUD  SDK 多路输出统计*/
	public static final String MULTIPLEOUTES = "410364";
	
	/*HUD  SDK VISTOR UUID*/
	public static final String HUD_SDK_VISTOR = "410365";
	
	/*停车位详情*/
	public static final String PARK_DETAIL = "410366";
	
	/**
	 * 普通话用户播报时间占比
	 */
	public static final String NAVI_MANDARIN_USAGE = "410367";
	
	/**
	 * Similar in name to NAVI_VOICE_MCDULL_USAGE (410347) but a separate ID, 410368. The two
	 * cannot be swapped; pick by value.
	 */
	public static final String NAVI_MCDULL_USAGE = "410368";
	
	/**
	 * Likewise distinct from NAVI_VOICE_RECORDED_USAGE (410348). This ID finishes the usage triple
	 * 410367 to 410369 that starts with NAVI_MANDARIN_USAGE.
	 */
	public static final String NAVI_RECORDING_USAGE = "410369";
	
	/**
	 * 避免高速通行
	 */
	public static final String PREFERENCE_NO_HIGHWAY = "410370";
	
	/***
	 * 导航结束时，判断当前是否是离线算路，统计成功算路与之前成功算路的次数
	 */
	public static final String ONLINE_ROUTE_PLAN_SUCCESS = "410371";
	
	/*
	 * 记录发起在线算路的次, 排除通过离线服务转在线服务算路的
	 */
	public static final String ONLINE_ROUTE_PLAN = "410373";
	
	/*
	 * 耗油量下的算路的量
	 */
	public static final String OIL_CONSUME_ROUTE_PLAN = "410372";
	
	
	/** ------------------------------------------------- */

	public static final String K_NSC_KEY_SN = "sn";// 端上行为sn
	/**
	 * From here on the constants switch from event IDs to payload key names, plain short strings
	 * rather than numbers.
	 */
	public static final String K_NSC_KEY_EN = "en";// 地图行为en
	/**
	 * Key with no description. It is kept distinct from the neighbouring two-letter keys sn, en
	 * and sc.
	 */
	public static final String K_NSC_KEY_EC = "ec";
	public static final String K_NSC_KEY_SC = "sc";// mapsc
	/**
	 * Note "ctm" differs from the "re_time" and "loc_time" time keys used below.
	 */
	public static final String K_NSC_KEY_CUR_TIME = "ctm";// 统计开始时间
	
	/**
	 * The only key here with an underscore-prefixed source suffix; it has no paired value
	 * constants.
	 */
	public static final String K_NSC_KEY_DA_SRC = "da_src";

	/** 普通搜索相关统计 */
	public static final String K_NSC_KEY_POISEARCH_TYPE = "sea_type"; // 搜索类型
	/**
	 * Result key whose values are the RET_FAIL "0" and RET_SUCC "1" constants below.
	 */
	public static final String K_NSC_KEY_POISEARCH_RET = "sea_ret"; // 搜索结果
	public static final String K_NSC_KEY_POISEARCH_RESULT = "sea_result"; //结果排序方式
	/**
	 * Holds the same string "re_time" as K_NSC_KEY_ROUTEPLAN_RESPONSETIME. The key alone cannot
	 * tell the two apart; only the action code sent with them can.
	 */
	public static final String K_NSC_KEY_POISEARCH_TIME = "re_time"; // 搜索响应时间
	/**
	 * Value codes reuse small strings: "1" means online here, success for RET_SUCC and by-name for
	 * SORT_BY_NAME. A value only has meaning together with the key it is stored under.
	 */
	public static final String K_NSC_VALUE_POISEARCH_TYPE_ONLINE = "1";
	public static final String K_NSC_VALUE_POISEARCH_TYPE_OFFLINE = "2";
	public static final String K_NSC_VALUE_POISEARCH_TYPE_ONLINE2OFFLINE = "3";
	public static final String K_NSC_VALUE_POISEARCH_TYPE_OFFLINE2ONLINE = "4";
	/**
	 * Failure is "0" and success "1", while the type and sort values start at "1". A "0" under the
	 * type key matches none of the type constants.
	 */
	public static final String K_NSC_VALUE_POISEARCH_RET_FAIL = "0";
	public static final String K_NSC_VALUE_POISEARCH_RET_SUCC = "1";
	public static final String K_NSC_VALUE_POISEARCH_RESULT_SORT_BY_NAME = "1";
	public static final String K_NSC_VALUE_POISEARCH_RESULT_SORT_BY_DIST = "2";
	
	/**
	 * "loc_time" is also used by K_NSC_KEY_CRUISE_LOCATE_TIME and K_NSC_KEY_FINISHNAVI_LOCTIME, so
	 * these three keys are interchangeable as strings.
	 */
	public static final String K_NSC_KEY_RESPTIME_LOCATETIME = "loc_time"; // 定位时长
	public static final String K_NSC_KEY_RESPTIME_SDKINITTIME = "sdk_time"; // 进入导航启动时长

	/**
	 * Action codes are ints, unlike the string event IDs above, and run consecutively from 50001
	 * to 50015 with no gaps. A new code placed after 50015 keeps that run intact.
	 */
	public static final int K_NSC_ACTION_POISEARCH = 50001; // 普通搜索
	public static final int K_NSC_ACTION_ROUTEPLAN = 50002; // 算路统计
	public static final int K_NSC_ACTION_FINISHNAVI = 50003; // K_NSC_ACTION_FINISHNAVI
	public static final int K_NSC_ACTION_CRUISE = 50004; // K_NSC_ACTION_CRUISE
	/**
	 * The annotation only makes the compiler warn at uses of the field. The value 50005 still
	 * exists and stays reserved within the consecutive range.
	 */
	@Deprecated
	public static final int K_NSC_ACTION_MAPGESTURE = 50005; // 地图手势统计
	public static final int K_NSC_ACTION_SETTING = 50006; // K_NSC_ACTION_SETTING
	public static final int K_NSC_ACTION_DATAMANAGER = 50007; // K_NSC_ACTION_DATAMANAGER
	public static final int K_NSC_ACTION_VOICECOMMAND = 50008; // K_NSC_ACTION_VOICECOMMAND
	public static final int K_NSC_ACTION_BEHAVIOUR_EDOG = 50009; // 用户行为统计
	public static final int K_NSC_ACTION_BEHAVIOUR_NAVI = 50010; // 用户行为统计
	public static final int K_NSC_ACTION_BEHAVIOUR_YAW = 50011; // 用户行为统计
	public static final int K_NSC_ACTION_BEHAVIOUR_RPLAN = 50012; // 用户行为统计
	public static final int K_NSC_ACTION_BEHAVIOUR_DOWNLOAD = 50013; // 用户行为统计
	public static final int K_NSC_ACTION_BEHAVIOUR_SET = 50014; // 用户行为统计
	/**
	 * Highest action code. Its payload keys are loc_time and sdk_time, declared at the top of this
	 * block.
	 */
	public static final int K_NSC_ACTION_RESPTIME = 50015; // 首次使用时长统计

	//地图手势
	public static final String K_NSC_KEY_MAPGESTURE_CLICK = "dd";
	/**
	 * Gesture keys are two or three letters. The eleven values are all distinct, but some are only
	 * reorderings, such as "ds" and "sd" or "dc" and "dd". Check for collisions before adding a
	 * new one.
	 */
	public static final String K_NSC_KEY_MAPGESTURE_DOUBLECLICK = "ds";
	public static final String K_NSC_KEY_MAPGESTURE_LONGCLICK = "dc";
	public static final String K_NSC_KEY_MAPGESTURE_TWOCLICK = "sd";
	public static final String K_NSC_KEY_MAPGESTURE_FLIP = "td";
	public static final String K_NSC_KEY_MAPGESTURE_TWOFLIPUP = "sst";
	public static final String K_NSC_KEY_MAPGESTURE_TWOFLIPDOWN = "sxt";
	public static final String K_NSC_KEY_MAPGESTURE_TWOROTATE = "sx";
	public static final String K_NSC_KEY_MAPGESTURE_ZOOMIN = "gb";
	public static final String K_NSC_KEY_MAPGESTURE_ZOOMOUT = "gs";
	public static final String K_NSC_KEY_MAPGESTURE_LEVEL5S = "bl";

	/**
	 * Route-plan keys; most reuse the rou_ prefix. "re_time" below is shared with the search time
	 * key.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_ROUTETAG = "rou_tag";
	public static final String K_NSC_KEY_ROUTEPLAN_CALTYPE = "cal_type"; // 算路类型
	public static final String K_NSC_KEY_ROUTEPLAN_RET = "rou_ret"; // 算路结果
	public static final String K_NSC_KEY_ROUTEPLAN_RESPONSETIME = "re_time"; // 算路响应时间
	/**
	 * "rou_dis" is the same string as K_NSC_KEY_FINISHNAVI_PLANDISTANCE, so both route-plan and
	 * finish-navigation payloads carry distance under one key name.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_ROUTEDISTANCE = "rou_dis"; // 算路结果距离
	public static final String K_NSC_KEY_ROUTEPLAN_SETDEST = "set_dest"; // 终点设置方式
	public static final String K_NSC_KEY_ROUTEPLAN_LOC_TYPE = "loc_type";
	/**
	 * Recommended and selected positions use separate keys ("recomm_pos" and "sel_pos"), while
	 * sel_times counts selections rather than holding a position.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_RECOMM_POS = "recomm_pos";
	public static final String K_NSC_KEY_ROUTEPLAN_SELECT_POS = "sel_pos";
	public static final String K_NSC_KEY_ROUTEPLAN_SELECTTIMES = "sel_times";
	
	/**
	 * Values for this key are the ENTRY constants "1" and "2" further down.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_ENTRY = "rou_way";// 算路导航
 
	/**
	 * Has no paired value constants in this file.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_SWITCH_TIME = "switch_time";
	
	/** 算路类型 */
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_ONLINE = "1";
	/**
	 * Numbered in the same order as the search type values: 1 online, 2 offline, 3
	 * online-to-offline, 4 offline-to-online. The same number means the same direction for both
	 * search and route planning.
	 */
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_OFFLINE = "2";
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_ONTOOFFLINE = "3";
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_OFFTOONLINE = "4";
	
	// 导航首页
	/** 导航搜索 */
	public static final int K_NSC_VALUE_SETDEST_MAP_SEARCH = 1;
	/** 我想去：搜索 */
	public static final int K_NSC_VALUE_SETDEST_WANTGO_SEARCH = 2;
	/** 我想去：网页导入 */
	public static final int K_NSC_VALUE_SETDEST_WANTGO_LINK = 3;
	/** 我想去：收藏夹 */
	public static final int K_NSC_VALUE_SETDEST_WANTGO_FAVORITE = 4;
	/** 我想去：历史记录 */
	public static final int K_NSC_VALUE_SETDEST_WANTGO_HISTORY = 5;
	// ETA / 路线规划
	/** 路线规划：设置 */
	public static final int K_NSC_VALUE_SETDEST_PLAN_SET = 6;
	/** 路线规划：历史记录 */
	public static final int K_NSC_VALUE_SETDEST_PLAN_HISTORY = 7;
	// 地图末端
	/** 地图搜索列表： 反查 */
	public static final int K_NSC_VALUE_SETDEST_MAP_ANTGEO = 8;

	/** 算路入口 */
	/** 退出导航 */
	public static final String K_NSC_VALUE_ROUTEPLAN_ENTRY_OUT_OF_NAVI = "1";
	/** 导航内 */
	public static final String K_NSC_VALUE_ROUTEPLAN_ENTRY_IN_NAVI = "2";


	//巡航数据
	public static final String K_NSC_KEY_CRUISE_LOCATE_TIME = "loc_time";
	/**
	 * "real_dis", "real_time" and "lost_times" are also used by the finish-navigation keys, so
	 * cruise and navigation summaries share key names.
	 */
	public static final String K_NSC_KEY_CRUISE_REAL_DIST = "real_dis";
	public static final String K_NSC_KEY_CRUISE_REAL_TIME = "real_time";
	public static final String K_NSC_KEY_CRUISE_LOST_GPS_TIMES = "lost_times";
	
	/**
	 * The key string "st_route" differs from the finish-navigation source key "start_route",
	 * though both record where a session started.
	 */
	public static final String K_NSC_KEY_CRUISE_FROM = "st_route";
	/**
	 * String values "1" and "2", whereas the finish-navigation source values below are ints.
	 * Senders must match the type each key expects.
	 */
	public static final String K_NSC_VALUE_CRUISE_FROM_MAP_TRIGGER = "1";
	public static final String K_NSC_VALUE_CRUISE_FROM_CAR_LIFE = "2";
	
	//数据管理
	public static final String K_NSC_KEY_DATAMANAGER_SIZE = "down_m";
	/**
	 * Sizes go under "down_m" and "left_m"; the area goes under "down_city", a separate key rather
	 * than a numeric amount.
	 */
	public static final String K_NSC_KEY_DATAMANAGER_SDLEFT = "left_m";
	public static final String K_NSC_KEY_DATAMANAGER_AREA = "down_city";
	
	//导航完成
	public static final int K_NSC_VALUE_FINISHNAVI_FROM_ROUTES = 1;
	/**
	 * Int values 1 and 2 for K_NSC_KEY_FINISHNAVI_FROM, declared just below. The setdest values
	 * above are ints too, unlike most value constants here.
	 */
	public static final int K_NSC_VALUE_FINISHNAVI_FROM_REFS = 2;
	public static final String K_NSC_KEY_FINISHNAVI_FROM = "start_route";
	public static final String K_NSC_KEY_FINISHNAVI_HASDATA = "hasData";
	public static final String K_NSC_KEY_FINISHNAVI_PLANDISTANCE = "rou_dis";
	public static final String K_NSC_KEY_FINISHNAVI_PLANTIME = "rou_time";
	/**
	 * Distance remaining to the destination, kept apart from the planned and real distance keys
	 * around it.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_DIST2DEST = "dest_dis";
	public static final String K_NSC_KEY_FINISHNAVI_LOSTTIMES = "lost_times";
	public static final String K_NSC_KEY_FINISHNAVI_REALDISTANCE = "real_dis";
	public static final String K_NSC_KEY_FINISHNAVI_REALTIME = "real_time";
	public static final String K_NSC_KEY_FINISHNAVI_LOCTIME = "loc_time";// 定位耗时
	public static final String K_NSC_KEY_FINISHNAVI_COSTTIME = "navi_costtime";// 导航耗时
	/**
	 * Three cost-time keys exist: "navi_costtime", "navi_costtime2" and the shorter "navi_ct".
	 * Each is its own key, and none replaces another.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_COSTTIME2 = "navi_costtime2";
	public static final String K_NSC_KEY_FINISHNAVI_COSTTIME3 = "navi_ct";
	/**
	 * Two-letter key "df", unrelated to the gesture keys despite the similar length.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_THROUGHPUT = "df";
	public static final String K_NSC_KEY_FINISHNAVI_PSS = "pss";// 车速
	public static final String K_NSC_KEY_FINISHNAVI_PS0 = "ps0";// 有效车速
	public static final String K_NSC_KEY_FINISHNAVI_JPH = "jph";// 平均时速
	/**
	 * Yaw count key "out_times", distinct from "lost_times" just above.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_YAWINGTIMES = "out_times";
	/**
	 * Key for the UI stack; it has no paired value constants.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_UISTACK = "navi_ui_stack";
	
	
	public static final String K_NSC_KEY_NAVI_CITY = "navi_city";
	/**
	 * "mode" is also the string of K_NSC_KEY_SETTING_LAUNCHMODE, so a payload cannot tell these
	 * two apart by key alone.
	 */
	public static final String K_NSC_KEY_MODE_TYPE = "mode";
	/**
	 * The three nav_ keys act, enter and net have no paired value constants in this file.
	 */
	public static final String K_NSC_KEY_NAV_ACT = "nav_act";
	public static final String K_NSC_KEY_NAV_ENTER = "nav_enter";
	public static final String K_NSC_KEY_NAV_NET = "nav_net";
	
	
	/** VC结束语音 */
	/** 完成任务 */
	public static final String K_NSC_VALUE_VC_FinishSuccess = "1";
	/** 失败终止 */
	public static final String K_NSC_VALUE_VC_FinishFail = "2";
	/** 设备不支持 */
	public static final String K_NSC_VALUE_VC_NoSupport = "3";
	/** 听不懂 */
	public static final String K_NSC_VALUE_VC_NotUnderstand = "4";

	/** VC TOP */
	public static final String K_NSC_KEY_VC_Top_VC = "top_vc";
	/** VC Sub VC */
	public static final String K_NSC_KEY_VC_Sub_VC = "sub_vc";
	/** VC page type */
	public static final String K_NSC_KEY_VC_Page_Type = "pg_type";
	/** VC Target */
	public static final String K_NSC_KEY_VC_Target = "target";
	
	//设置
	public static final String K_NSC_KEY_SETTING_LAUNCHMODE = "mode";
	/**
	 * Setting keys are free-form lowercase strings with no shared prefix, so a new one must be
	 * checked against all keys in this file for duplicates.
	 */
	public static final String K_NSC_KEY_SETTING_ASR = "asr";
	public static final String K_NSC_KEY_SETTING_DAYNIGHT = "day";
	public static final String K_NSC_KEY_SETTING_AUTOUPDATE = "autoup";
	public static final String K_NSC_KEY_SETTING_CRUISERMODE = "edogset";
	public static final String K_NSC_KEY_SETTING_ONLINESEARCH = "searchonline";
	public static final String K_NSC_KEY_SETTING_ONLINERP = "routeonline";
	public static final String K_NSC_KEY_SETTING_SPEAKMODE = "speakmode";
	public static final String K_NSC_KEY_SETTING_SPEAKCONTENT = "speakcontent";
	public static final String K_NSC_KEY_SETTING_TRACK = "track";
	public static final String K_NSC_KEY_SETTING_ROADCONDITION = "roadcondition";
	/**
	 * "progress" is the value key paired with the road-condition switch "roadcondition" just
	 * above.
	 */
	public static final String K_NSC_KEY_SETTING_ROADCONDITIONPROGRESS = "progress";
	public static final String K_NSC_KEY_SETTING_SCREENON = "screenon";	 
	/**
	 * Last of the setting keys. The value for each is whatever the sender puts under it; this file
	 * defines none.
	 */
	public static final String K_NSC_KEY_SETTING_PARKMODE = "parkset";
	
    /**
     * 停车新埋点
     */
	public static final String PUSH_LAUNCH = "410316";
	/**
	 * The click ID 410297 is numerically above the push ID 410296 declared after it. Declaration
	 * order here is not ID order.
	 */
	public static final String NAVI_PARK_CLICK = "410297"; //从停车通知栏点击停车按钮进入导航
	public static final String NAVI_PARK_PUSH = "410296";  //引擎触发停车状通知推送
	public static final String NAVI_PARK_STOP = "410298";    //进入停车密集状态次数
	/**
	 * Three distance buckets split the stop count: within 1 km, 1 to 2 km, and above 2 km. A point
	 * 1.5 km away counts under NAVI_PARK_STOP_2.
	 */
	public static final String NAVI_PARK_STOP_1 = "410299"; //在进入停车农集状态次数，落点离当前位置在1公里以内
	public static final String NAVI_PARK_STOP_2 = "410300"; //在进入停车农集状态次数，落点离当前位置在1公里到2公里
	public static final String NAVI_PARK_STOP_3 = "410301"; //在进入停车农集状态次数，落点离当前位置在2公里以上
	
	/**
	 * Second set of park IDs, 410321 to 410324, separate from the NAVI_PARK set above.
	 * Same-sounding events must be matched by value.
	 */
	public static final String PRE_PARK_PUSH = "410321";//引擎触发停车状通知推送
	public static final String PRE_PARK_PUSH_CLICK = "410322"; //从停车通知栏点击停车按钮进入导航
	public static final String PRE_PARK_CLICK = "410323";//停车定制点击
	/**
	 * Last of the pre-park IDs. 410325 follows as NAVI_USE_TIME further down.
	 */
	public static final String PRE_PARK_STOP = "410324";//导航开始，探索到停车进入
	
	/**
	 * 自动拥堵响应
	 */
	public static final String NAVI_AVOID_TRAFFIC_REFRESH = "410302"; //手动刷新
	/**
	 * Success and failure outcomes of the manual refresh take the two IDs after it, 410303 and
	 * 410304.
	 */
	public static final String NAVI_AVOID_TRAFFIC_REFRESH_NEW_ROUTE = "410303"; //手动刷新-规划成功
	public static final String NAVI_AVOID_TRAFFIC_REFRESH_NO_NEW_ROUTE = "410304";//手动刷新-规划失败
	public static final String NAVI_AVOID_TRAFFIC_PUSH_NEW_ROUTE = "410305";//导航内自动拥堵动态偏航
	/**
	 * Accept and switch-back outcomes follow the push event at 410305 as 410306 and 410307.
	 */
	public static final String NAVI_AVOID_TRAFFIC_PUSH_NEW_ROUTE_ACCEPT = "410306";//自动拥堵动态偏航-接受
	public static final String NAVI_AVOID_TRAFFIC_PUSH_NEW_ROUTE_REJECT = "410307";//自动拥堵动态偏航-切换回原路线
	/**
	 * Three route-search IDs with no comments, numbered consecutively from 410308.
	 */
	public static final String NAVI_ROUTE_SEARCH_ALL = "410308";
	public static final String NAVI_ROUTE_SEARCH_USE_KEYWORDS = "410309";
	/**
	 * 410310 comes just before the route-plan scenario IDs at 410311.
	 */
	public static final String NAVI_ROUTE_SEARCH_VIA = "410310";
	/**切换算路后各算路场景的占比*/
	public static final String NAVI_SRARCH_ONLINE = "410311";
	/**
	 * Same order as the route-plan type values: online, offline, on-to-off, off-to-on. Failure is
	 * added as 410315.
	 */
	public static final String NAVI_SRARCH_OFFLINE = "410312";
	public static final String NAVI_SRARCH_ON_TO_OFFLINE = "410313";
	public static final String NAVI_SRARCH_OFF_TO_ONLINE = "410314";
	/**
	 * Has no matching calculation-type value among the 1 to 4 string codes.
	 */
	public static final String NAVI_SRARCH_FAILURE = "410315";
	
	/**
	 * Usage time ID that sits next to CRUISER_USE_TIME, 410326.
	 */
	public static final String NAVI_USE_TIME = "410325"; // 导航使用时长
	/**
	 * Follows CRUISER_USE_TIME, 410326, in sequence.
	 */
	public static final String BEFORE_NAVI_TIME = "410327";
	
	
	/**
	 * The HUD IDs (410287 to 410292) are declared out of numeric order. The tap-show ID is the
	 * lowest.
	 */
	public static final String HUD_BACKTOMAPNAVIGATION = "410289";
	/**
	 * The AR, HUD and quit durations follow as 410290 to 410292, while HUD_DURATION is 410288.
	 */
	public static final String HUD_DURATION = "410288";
	public static final String HUD_DURATION_AR = "410290";
	public static final String HUD_DURATION_HUD = "410291";
	/**
	 * Highest HUD ID. The MARK_ IDs resume at 410293.
	 */
	public static final String HUD_DURATION_QUIT = "410292";
	public static final String HUD_TAP_SHOW = "410287";
	/**
	 * Bad is 410295, while good is 410293 and soso is 410294. The declaration order does not
	 * follow the ID order.
	 */
	public static final String MARK_BAD = "410295";
	public static final String MARK_GOOD = "410293";
	public static final String MARK_SOSO = "410294";
	/**
	 * plugin data
	 */
	public static final String PLUGIN_DATAUPDATE_TOTALCOUNT = "410328"; // 上报总流量(进度条显示的流量)
	/**
	 * Paired with the total count ID 410328 just above.
	 */
	public static final String PLUGIN_DATAUPDATE_SUCCESSCOUNT = "410329";// 上报成功流量(下载成功的流量)
	/**
	 * Last ID in the file, 410330. It is followed by SCAN_LINK_COUNT at 410331, declared near the
	 * top.
	 */
	public static final String PLUGIN_DATAUPDATE_SIZE = "410330"; // 地图数据更新大小
}
