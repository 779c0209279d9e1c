/*
 * Collects the string keys that search, POI, scenery, hotel, catering, movie and bus pages use to
 * store and read values, so both sides share one spelling. Every one is a public static final
 * String; only the string value matters at run time, and a few values are shared by more than one
 * name. The nested BackStateKeys class keeps the keys for going back to an earlier state apart
 * from the rest.
 */
package com.baidu.mapframework.component;

public class PoiIntentKeys {
    /**
     * Keys are case-sensitive, so a reader must use the same constant; these values are lower
     * snake case, while some later ones use camel or Pascal case.
     */
    public static final String HOTEL_SEARCH_CHANNEL = "hotel_search_channel";
    public static final String INDOOR_PANO = "indoor_pano";
    public static final String IS_NEARBY_SEARCH = "is_nearby_search";
    public static final String IS_POILIST = "is_poilist";
    public static final String AOI = "aoi";
    public static final String AOI_DETAIL = "aoi_detail";
    public static final String IS_FORCE_SEARCH = "is_force_search";
    /**
     * The LEFT_BOTTOM and RIGHT_TOP keys split two points into four separate x and y entries, so a
     * reader has to fetch all four.
     */
    public static final String LEFT_BOTTOM_PT_X = "left_bottom_pt_x";
    public static final String LEFT_BOTTOM_PT_Y = "left_bottom_pt_y";
    /**
     * LOC_X and LOC_Y are kept as two keys rather than one point value.
     */
    public static final String LOC_X = "loc_x";
    public static final String LOC_Y = "loc_y";
    public static final String MAP_LEVEL = "map_level";
    public static final String NEARBY_NAME = "nearby_name";
    public static final String OBJECT_POILIST = "object_poilist";
    public static final String ORIGIN_KEY = "origin_key";
    /**
     * PANO_KEY holds "pano", the same value as PANO_TYPE further down, so both names reach one
     * entry and writing through either one overwrites the other.
     */
    public static final String PANO_KEY = "pano";
    public static final String PAGE_INDEX = "page_index";
    public static final String PLACE_NAME = "place_name";
    public static final String POI_INDEX = "poi_index";
    public static final String RESULT_KEY = "result_key";
    public static final String RIGHT_TOP_PT_X = "right_top_pt_x";
    public static final String RIGHT_TOP_PT_Y = "right_top_pt_y";
    public static final String SCENERY = "scenery";
    public static final String SCENERY_SEARCH_CHANNEL = "scenery_search_channel";
    public static final String SCENERY_SPECIAL_TOPIC = "scenery_special_topic";
    public static final String SCENERY_TOPLIST = "scenery_toplist";

    /**
     * CENTER_PT_X pairs with CENTER_PT_Y, which is declared much further down, next to SAVE_STATE.
     */
    public static final String CENTER_PT_X = "center_pt_x";
    public static final String TYPE_TWO_LEVEL_INDEX = "type_two_level_index";
    public static final String UID = "uid";
    public static final String PB_DATA = "pb_data";

    /**
     * POI_X and POI_Y are a coordinate pair separate from LOC_X/LOC_Y and CENTER_PT_X/Y; their
     * values differ, so they do not alias.
     */
    public static final String POI_X = "poi_x";
    public static final String POI_Y = "poi_y";
    public static final String DISTANCE = "distance";
    public static final String CITY_ID = "city_id";
    public static final String LOC_CITY_ID = "loc_city_id";
    public static final String CITY_NAME = "city_name";
    public static final String NODE_TYPE = "node_type";
    public static final String NODE_START_NAME = "node_start_name";
    public static final String NODE_END_NAME = "node_end_name";
    public static final String POI_STYLE = "poi_style";

    public static final String OPTION = "option";
    public static final String PLACE_RATE = "place_rate";
    public static final String PRICE = "price";
    public static final String STRATEGY = "strategy";
    public static final String QID = "qid";
    public static final String POI_NAME = "poi_name";
    public static final String POI_ADDR = "poi_addr";
    public static final String TEL = "tel";
    public static final String MARK_BACK = "mark_back";
    /**
     * FROM_FAV and HAVA_FAV have no underscore in their values ("fromfav", "havafav"), unlike most
     * names here, so a value cannot be worked out from its constant name.
     */
    public static final String FROM_FAV = "fromfav";
    public static final String HAVA_FAV = "havafav";

    public static final String INDEX = "index";
    public static final String IS_MY_LOC = "is_my_loc";
    public static final String SCENERY_ROUTE_RECOMMEND = "scenery_route_recommend";
    public static final String SCENERY_NEARBY_CATER = "scenery_nearby_cater";
    public static final String SCENERY_DETAIL = "scenery_detail";
    public static final String SCENERY_LIST = "scenery_list";
    public static final String SCENERY_ROUTE_GUIDE_PAGE = "scenery_route_guide_page";
    /**
     * CATER_CATEGORY and the later CATER both hold "cater" and so refer to one key.
     */
    public static final String CATER_CATEGORY = "cater";
    public static final String GROUPON = "groupon";
    public static final String GROUPON_CHANNEL = "groupon_channel";
    public static final String MOVIE = "movie";
    public static final String MOVIE_ID = "movie_id";

    public static final String CINEMA_DETAIL_PAGE = "cinema_detail_page";
    public static final String CINEMA_LIST_PAGE = "cinema_list_page";
    public static final String HOT_MOVIE_PAGE = "hot_movie_page";

    public static final String CATERING_POI_DETAIL = "catering_poi_detail";
    public static final String CATERING_POI_LIST = "catering_poi_list";

    public static final String POI_DEEP_DETAIL_PAGE = "poi_deep_detail_page";

    public static final String SCOPE_ONE_LEVEL_INDEX = "scope_one_level_index";
    public static final String SCOPE_TWO_LEVEL_INDEX = "scope_two_level_index";
    public static final String SEARCH_FROM = "search_from";
    public static final String SEARCH_KEY = "search_key";
    public static final String SEARCH_RADIUS = "search_radius";
    public static final String SEARCH_TYPE = "search_type";
    public static final String SORT_INDEX = "sort_index";
    public static final String STREET_ID = "street_id";
    public static final String TYPE_INDEX = "type_index";
    public static final String TYPE_ONE_LEVEL_INDEX = "type_one_level_index";
    public static final String DISTANCE_INDEX = "distance_index";
    public static final String FROM_POI_LIST = "from_poi_list";
    public static final String IS_ADDR = "is_addr";
    /**
     * FAV_KEY's value is "FavKey" in Pascal case, while FAV_POI_NAME next to it is lower snake
     * case; reads must use the exact spelling.
     */
    public static final String FAV_KEY = "FavKey";
    public static final String FAV_POI_NAME = "fav_poi_name";

    public static final String IS_VOICE_SEARCH = "is_voice_search";
    public static final String ACC_FLAG = "acc_flag";
    public static final String COMMENT_NUM = "CommentNum";
    public static final String IMAGE_URL = "ImageUrl";
    /**
     * The four ITS_EVENT keys share the ItsEvent prefix, yet title, start time, end time and
     * detail are each a separate entry.
     */
    public static final String ITS_EVENT_TITLE = "ItsEventTitle";
    public static final String ITS_EVENT_START_TIME = "ItsEventStartTime";
    public static final String ITS_EVENT_END_TIME = "ItsEventEndTime";
    public static final String ITS_EVENT_DETAIL = "ItsEventDetail";
    public static final String PLACE_TITLE = "place_title";
    /**
     * T_PARAM uses the one-letter value "t", so it clashes with any other key spelled "t" in the
     * same container.
     */
    public static final String T_PARAM = "t";
    public static final String THEME_MAP_POI_JSON = "thememappoijson";
    /**
     * IS_RECOMMAND's value is "isRecommand" in camel case; readers must match this exact spelling.
     */
    public static final String IS_RECOMMAND = "isRecommand";

    public static final String SUBWAY_FROM = "SubwayFrom";
    public static final String IS_FROM_OR_POI = "IsFromOrPoi";
    public static final String PLACE_TYPE = "place_type";
    public static final String IS_MAP_BOUND_SEARCH = "is_map_bound_search";
    public static final String COM_TITLE = "com_title";
    public static final String ORG_SEARCH_CENTER_X = "org_search_center_x";
    public static final String ORG_SEARCH_CENTER_Y = "org_search_center_y";
    public static final String IS_FROM_MINI_MAP = "is_from_mini_map";
    public static final String MINI_MAP_TITLE = "mini_map_title";
    public static final String NEED_REFRESH = "need_refresh";

    public static final String AR_MODE = "arMode";

    public static final String SUBWAY = "subway";
    public static final String POI_TYPE = "poi_type";
    public static final String SEARCH_BOX = "search_box";
    public static final String FROM_JSON = "from_json";
    public static final String FROM_THEME_MAP = "fromthememap";
    public static final String FROM_TRAVEL = "fromtravel";
    /**
     * The POIDEEP values have no separators and are built from the poideep prefix plus a field;
     * title and value each come in a plain form and a link form.
     */
    public static final String POIDEEP_TYPE = "poideeptype";
    public static final String POIDEEP_COLOR = "poideepcolor";
    public static final String POIDEEP_ABBR = "poideepabbr";
    public static final String POIDEEP_TERMINAL = "poideepterminal";
    public static final String POIDEEP_FIRST = "poideepfirst";
    public static final String POIDEEP_LAST = "poideeplast";
    public static final String POIDEEP_EXIT_NAME = "poideepexitname";
    public static final String POIDEEP_EXIT_ROUND = "poideepexitround";
    public static final String POIDEEP_TITLE_LINK = "poideeptitlelink";
    public static final String POIDEEP_VALUE_LINK = "poideepvaluelink";
    public static final String POIDEEP_TITLE = "poideeptitle";
    public static final String POIDEEP_VALUE = "poideepvalue";
    public static final String PLACE_DEEP_URL = "placedeepurl";

    public static final String GROUPON_WEBAPP_URL = "groupon_webapp_url";
    public static final String LOCAL_MAP_UPDATE_DESCRIPTION_URL = "local_map_update_description_url";

    public static final String SAVE_STATE = "save_state";
    public static final String FROM_MAP = "from_map";
    public static final String FROM_GEO = "from_geo";
    public static final String FROM_BUSLINE = "from_busline";
    public static final String CENTER_PT_Y = "center_pt_y";
    public static final String IS_FROM_NEARBY = "is_from_nearby";
    public static final String LDATA = "ldata";
    public static final String FROM_OPENAPI = "from_openapi";
    /**
     * This value mixes snake and camel case, is_from_listRecommendDetails, so it must be copied
     * exactly.
     */
    public static final String IS_FROM_LIST_RECOMMEND_DETAILS = "is_from_listRecommendDetails";
    public static final String ANIM_POSITION = "anim_position";
    public static final String NEARBY_BOARD = "nearby_board";
    /**
     * SEARCH_BOX_ALT holds "search_box", the same value as SEARCH_BOX, so the two names are
     * interchangeable keys.
     */
    public static final String SEARCH_BOX_ALT = "search_box";
    public static final String POI_DETAIL = "poi_detail";
    public static final String POI_LIST = "poi_list";

    public static final String EXT_PARAMS = "ext_params";

    public static final String FROM = "from";
    public static final String ENTERING_FROM = "entering_from";
    public static final String CONTENT = "content";
    public static final String EXT = "ext";
    public static final String TAKEOUT = "takeout";
    public static final String JUMP_TO_SHOP_MENU_PAGE = "jump_to_shop_menu_page";

    /**
     * BUS_COM_ID is a component id in the same dotted form as ComConstant.COM_ID_MAIN, not a key
     * like the ones around it.
     */
    public static final String BUS_COM_ID = "map.android.baidu.bus";
    public static final String TIME_TABLE = "time_table";
    public static final String BUS_SEARCH_CHANNEL = "bus_search_channel";

    public static final String CATER_BOOKING = "caterbooking";

    public static final String HOTEL = "hotel";
    /**
     * PANO_TYPE repeats PANO_KEY's value "pano".
     */
    public static final String PANO_TYPE = "pano";
    public static final String STREET_SCAPE_PAGE = "street_scape_page";
    public static final String INDOOR_SCAPE_PAGE = "indoor_scape_page";
    /**
     * CATER repeats CATER_CATEGORY's value "cater".
     */
    public static final String CATER = "cater";
    public static final String CATER_SEARCH_CHANNEL = "cater_search_channel";

    public static final String MOVIE_TICKET_PAGE = "movie_ticket_page";
    public static final String WEEKEND_GO_LIST_PAGE = "weekend_go_list_page";
    public static final String WEEKEND_GO_DETAIL_PAGE = "weekend_go_detail_page";

    public static final String HOTEL_LIST = "hotel_list";
    public static final String HOTEL_MAP = "hotel_map";
    public static final String HOTEL_DETAIL = "hotel_detail";

    /**
     * These keys sit in their own nested class so they are named through BackStateKeys; their
     * values are in Pascal case.
     */
    public static class BackStateKeys {
        public static final String IS_BACK_ENABLE = "IsBackEnable";
        public static final String BACK_FROM_SEARCH = "BackFromSearch";
        public static final String BACK_FROM_JSON = "BackFromJson";
        public static final String BACK_SEARCH_TYPE = "BackSearchType";
        public static final String BACK_POI_INDEX = "BackPoiIndex";
        public static final String BACK_POI_UID = "BackPoiUid";
        public static final String UPLOAD_PIC_SUCCESS = "UploadPicSuccess";
    }
}
