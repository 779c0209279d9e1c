/*
 * Lets the user enter a route start, end or waypoint, shows suggestions and history, and either
 * returns the chosen node to the previous page in a Bundle or, when opened from navigation, starts
 * a route calculation from the current location. onCreate builds the WalkNaviModel, and
 * onViewCreated wires a SearchHandler to it and posts postInitTask, which restores the model,
 * parses arguments, builds the views and applies hint and text. After that, edits run through
 * SearchTextWatcher, which rewrites the model's node and reloads the suggestion list, and the
 * model answers asynchronously through SearchHandler messages. The map and favorite pickers report
 * back through onActivityResult with request codes 1 and 2. The model is attached in onResume and
 * detached in onPause and onDestroy.
 */
package com.baidu.baidumaps.route.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.common.PermissionHelper;
import com.baidu.baidumaps.common.listener.PoiItemListener;
import com.baidu.baidumaps.common.shake.VoiceDispatcher;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceUtil;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.baidumaps.route.adapter.RouteInputAdapter;
import com.baidu.baidumaps.route.controller.WalkNaviModel;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.ugc.UgcToast;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.voice.VoiceSearchCallback;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.customize.settings.CustomizeSettings;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Input page for one route node; every field below is shared by the view callbacks, and most views
 * are only usable after postInitTask has run initViews.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteSearchInputPage extends RouteNavigationBasePage {

    /**
     * Set to the hosting activity in onViewCreated and null before that, so dialogs and adapters
     * built earlier would have no context.
     */
    private Context context = null;

    /**
     * Holds the route nodes, suggestion data and search state, and posts its results to handler;
     * created in onCreate and recreated in onResume if it is ever null.
     */
    private WalkNaviModel routeDataManager = null;

    /**
     * 视图
     */
    private View rootView = null;

    private TextView confirmButton = null; // 搜索按钮

    private EditText searchInput = null; // 搜索Word
    private ArrayList<HashMap<String, Object>> suggestList = null; // 建议项

    private ProgressBar progressBar = null;// 搜索资源请求进度条

    private ImageView cleanButton = null; // 清除按钮

    private View quickSelectView = null;// 快速选择按钮

    private ImageView voiceButton = null; // 语音搜索按钮

    /**
     * Created in initSearchHandler and given to the model, so every asynchronous model result
     * arrives here on the main thread.
     */
    private SearchHandler handler = null;

    /**
     * Read from the model in setupInputState; values 0, 1 and 2 select the car, bus and walk
     * branches of the logging switches, and 1 also enables the cross-city bus check in
     * handleSearchResult.
     */
    private int routeType = 0;

    /**
     * Only one result dialog is tracked at a time; each show call replaces it, and it is dismissed
     * and cleared on an item click or in onDestroy.
     */
    private Dialog dialog = null;

    private ListView hotkeyList = null; // hotkey list
    /**
     * 起终点
     */
    private int startEndType = 0;
    /**
     * 输入的文字
     */
    private String initialText = null;
    /**
     * 从导航over页来
     */
    private boolean fromNavi = false;
    /**
     * 语音输入,聚焦终点
     */
    private boolean voiceNaviFlag = false;

    /**
     * Built in onViewCreated; stores the navi_guide_bar_click flag that hides the guide bar for
     * good.
     */
    private Preferences preferences;

    private View navHintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // GeoUtils.init runs before the model is built so the helpers it prepares are ready for
        // every later call on this page.
        super.onCreate(savedInstanceState);
        GeoUtils.init(getActivity());
        routeDataManager = new WalkNaviModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the page framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.routesearch_input, container, false);
        // The empty listener makes the root clickable, so taps on blank areas of this page are
        // consumed by it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        return rootView;
    }

    /**
     * Must run after initViews, because applyHintAndText writes to searchInput and
     * quickSelectView; the guide bar only exists in navigation mode.
     */
    private void setupInputState() {
    	if(fromNavi) {
    		setupNavGuideBar();
    	}
        routeType = routeDataManager.getRouteConfigType();
        logRouteEntry();
        applyHintAndText();
    }

    /**
     * 初始化导航文案Bar。如果已经点击过一次，就不再显示
     */
    private void setupNavGuideBar() {
    	// 是否是第一次显示界面，即导航文案bar是否已经点击过
    	navHintView = rootView.findViewById(R.id.navi_download_list_hint);
    	// The flag survives restarts; once either the bar or its close button is tapped it is set
    	// to true and the bar stays hidden from then on.
    	boolean click = preferences.getBoolean("navi_guide_bar_click", false);
    	if (click) {
    		navHintView.setVisibility(View.GONE);
    	} else {
    		navHintView.setVisibility(View.VISIBLE);
            ImageButton shutButton = (ImageButton) rootView.findViewById(R.id.navi_download_list_hint_close);
    		navHintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Tapping the bar itself hides it, records the tap and opens the offline
                	// download screen; the close button does the same without opening it.
                	navHintView.setVisibility(View.GONE);
                	preferences.putBoolean("navi_guide_bar_click", true);
                	launchOfflineDownload();
                }
            });
            shutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navHintView.setVisibility(View.GONE);
					preferences.putBoolean("navi_guide_bar_click", true);
				}
			});
    	}

    }

    /**
     * 启动离线下载页面
     */
    private void launchOfflineDownload() {
        // Checks run in order: the navigation engine must be initialized, then external storage
        // must be available, and each failure shows its own toast instead of launching.
        hideSoftKeyboard();

        if (!NaviEngineInitializer.getInstance().isInitialized()) {
            MToast.show(AppContext.getContext(), R.string.nav_engine_is_initializing);
        } else {
            if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
                MToast.show(AppContext.getContext(), "未检测到SD卡,无法使用离线导航资源");
            } else {
                BaiduNaviManager.getInstance().launchDownloadActivity(getActivity(), null);
            }
        }
    }

    /**
     * 获取参数｜解析页面进入的参数
     */
    private void handleArguments(Bundle args) {
        // Recognizes two handle_type values, compared without case: input_param edits the node
        // given by input_start_end and prefills its current keyword, navi_end edits the end node
        // with empty text in navigation mode. Missing arguments or any other value leave
        // startEndType 0, initialText null and fromNavi false.
        if (args != null) {
            String handleType = args.getString("handle_type");
            if (!TextUtils.isEmpty(handleType) && handleType.equalsIgnoreCase("input_param")) {
                startEndType = args.getInt("input_start_end");
                // Reads the keyword from the model, which postInitTask has already restored from
                // the same Bundle, so the field shows the node's existing text.
                initialText = routeDataManager.getNodeKeyword(startEndType, 0);
                fromNavi = false;
            }
            if (!TextUtils.isEmpty(handleType) && handleType.equalsIgnoreCase("navi_end")) {
                startEndType = 1;
                initialText = "";
                fromNavi = true;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context and preferences are set before the handler and before postInitTask is queued,
        // since both are used during initialization.
        context = getActivity();
        preferences = Preferences.build(context);
        initSearchHandler();
        // Without a root view nothing can be built, so the page leaves immediately.
        if (rootView == null) {
            getTask().goBack();
        } else {
            // Posting defers all view setup to a later pass of the message loop after the view is
            // created; onDestroyView removes the task if it has not run yet.
            rootView.post(postInitTask);
        }
    }

    /**
     * searchInput is built last because adding its text watcher and setting text touches the
     * hotkey list, quick select view, buttons, progress bar and clean button, which must all exist
     * first.
     */
    private void initViews() {
        initQuickSelectView();
        initBackButton();
        initProgressBar();
        initCleanButton();
        initHotkeyList();
        initVoiceButton();
        initConfirmButton();
        initMapSelectButton();
        initFavoriteButton();
        initSearchInput();
    }

    /**
     * Unknown startEndType values keep the layout's default hint. An empty or null keyword is
     * replaced by "" so the field is still reset through setInputText, and selectAll lets the
     * first keystroke replace a prefilled keyword.
     */
    private void applyHintAndText() {
        switch (startEndType) {
            case 0:
                searchInput.setHint("输入起点...");
                break;
            case 1:
                searchInput.setHint("输入终点...");
                break;
            case 2:
                searchInput.setHint("输入途经点...");
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(initialText)) {
            setInputText(searchInput, initialText);
        } else {
            setInputText(searchInput, "");
        }
        searchInput.selectAll();
        quickSelectView.setVisibility(View.VISIBLE);
    }

    /**
     * Non-empty text shows the confirm button and hides voice; empty text hides confirm and shows
     * voice only when voice is enabled, otherwise the voice button keeps the INVISIBLE state set
     * in initVoiceButton.
     */
    private void updateButtonVisibility() {
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            confirmButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.GONE);
            if (CustomizeSettings.isVoiceEnabled(getActivity())) {
                voiceButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * suggestList must exist before the first loadSuggestions call clears it, and registering the
     * handler lets the model deliver results to this page.
     */
    private void initSearchHandler() {
        suggestList = new ArrayList<>();
        handler = new SearchHandler(this);
        routeDataManager.setHandler(handler);
    }

    /**
     * Each known route type logs the same event with a different category argument; any other
     * routeType logs nothing.
     */
    private void logRouteEntry() {
        switch (routeType) {
            case 0:
                StatisticsManager.getInstance().addArg("cat", "驾车");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            case 1:
                StatisticsManager.getInstance().addArg("cat", "公交");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            case 2:
                StatisticsManager.getInstance().addArg("cat", "步行");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            default:
                break;
        }
    }

    private void initQuickSelectView() {
        quickSelectView = rootView.findViewById(R.id.quickSelView);
    }

    private void initBackButton() {
        // The back button may be absent from the layout, so the listener is only attached when it
        // is found.
        ImageView mBackButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_back);
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.back");
                    hideSoftKeyboard();
                    // The restore Bundle carries the model's node state for the current input type
                    // back to the previous page, so leaving by the back button keeps that page
                    // consistent.
                    Bundle bundle = routeDataManager.buildRestoreBundle(startEndType);
                    getTask().goBack(bundle);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Uses the same restore Bundle as the on-screen back button, so both ways of leaving hand
        // back identical state.
        if (routeDataManager != null) {
            Bundle backArgs = routeDataManager.buildRestoreBundle(startEndType);
            setBackwardArguments(backArgs);
        }
        return super.onBackPressed();
    }

    public void hideSoftKeyboard() {
        // Only hides the keyboard when the input method is currently serving searchInput, leaving
        // other windows' keyboards alone.
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(searchInput)) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private boolean isInputEmpty() {
        return TextUtils.isEmpty(searchInput.getText().toString());
    }

    private void initSearchInput() {

        searchInput = (EditText) rootView.findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnFocusChangeListener(new InputFocusListener());
        searchInput.setOnKeyListener(keyListener);
        // Only the start input forces visibility; other input types keep the layout's own setting.
        if (isStartInput()) {
            searchInput.setVisibility(View.VISIBLE);
        }

        // Focus and keyboard are requested after a 100 ms delay, because showSoftInput has no
        // effect on a view that does not yet have focus in a focused window.
        rootView.postDelayed(new Runnable() {
            public void run() // update view
            {
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                searchInput.requestFocus();
                imm.showSoftInput(searchInput, 0);
            }
        }, 100);
    }

    /**
     * Event names combine route type and side, for example routeType 1 on the end input logs
     * bus_end_mylocation_click; unknown route types log nothing.
     */
    private void logMyLocationClick() {
        boolean currentFocusIsStart = isStartInput();
        switch (routeType) {
            case 0:
                StatisticsManager.getInstance().addLog(currentFocusIsStart ? "car_start_mylocation_click" : "car_end_mylocation_click");
                break;
            case 1:
                StatisticsManager.getInstance().addLog(currentFocusIsStart ? "bus_start_mylocation_click" : "bus_end_mylocation_click");
                break;
            case 2:
                StatisticsManager.getInstance().addLog(currentFocusIsStart ? "foot_start_mylocation_click" : "foot_end_mylocation_click");
                break;
            default:
                break;
        }
    }

    private void initProgressBar() {
        // Starts hidden; showLoadingState shows it only while a model search is running.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_search_start);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 初始化清除按钮
     */
    private void initCleanButton() {
        // Starts hidden and becomes visible once the field has text.
        cleanButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_clean);

        cleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through setInputText fires the text watcher, which resets the node and
                // reloads the list with 20 history entries, since the text is now empty.
                setInputText(searchInput, "");
            }
        });
    }

    /**
     * 输入建议项点击回调
     */
    private void onSuggestionSelected(int index, String title, String addr, boolean sugChild) {
        routeDataManager.onSuggestionSelected(index, title, addr, startEndType, 0);
        if (!fromNavi) {
            Bundle bundle = routeDataManager.buildSearchBundle(startEndType);
            bundle.putBoolean("searchinput_isHasUpdate", true);
            bundle.putBoolean("searchinput_sugchild", sugChild);
            getTask().goBack(bundle);
        } else {
            // Html.fromHtml strips the suggestion markup, and trim drops the trailing space when
            // the address is empty, so "Park" with no address gives "Park".
            String text = (Html.fromHtml(title).toString() + " " + Html.fromHtml(addr).toString()).trim();
            // setInputText fires SearchTextWatcher, which resets the model search and rewrites the
            // node from this text.
            setInputText(searchInput, text);
            searchInput.selectAll();
            quickSelectView.setVisibility(View.VISIBLE);
            Point myLocation = GeoUtils.getMyLocation();
            // Texts of 99 characters or more are resolved through the favorite found by title and
            // routed to its point; shorter texts route by keyword with no end point, behind a
            // progress dialog the model can cancel.
            if (text.length() >= 99) {
                RouteNode2 mFavouriteinfo = GeoUtils.findFavourite(title);
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, mFavouriteinfo.pt, getString(R.string.nav_text_maplocation), mFavouriteinfo.uid, null, 1);

            } else {
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeDataManager.cancelListener);
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, null, searchInput.getText().toString(), null, null, 1);
            }
        }
    }

    /**
     * 服务器响应处理
     */
    private void handleSearchResult() {
        // Runs on handler message 3: no result shows a not-found toast, a bus route whose result
        // has mIfNav set shows a cross-city bus warning, and anything else goes to the result
        // dialogs.
        final AddrListResult result = routeDataManager.getAddrListResult();
        if (result == null) {
            MToast.show(context, "未搜索到结果");
        } else {
            if (routeType == 1 && result.mIfNav) {
                MToast.show(context, "抱歉,暂不支持跨城市公交查询");
            } else {
                showResultDialog(result);
            }
        }
    }

    /**
     * Only the end side of the result is examined; a city list takes precedence over a point list,
     * and when both are empty a toast reports that the end was not found.
     */
    private void showResultDialog(final AddrListResult result) {
        // 多个起终点
        if (result != null) {
            if (result.mEndCitys != null && result.mEndCitys.size() > 0) {
                showCityResult(1, result);
            } else if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                showPoiListDialog(1, result);
            } else {
                MToast.show(context, "未找到该终点");
            }
        }
    }

    /**
     * 显示poilist
     */
    private void showPoiListDialog(int nodetype, final AddrListResult result) {
        // Rows come from GeoUtils.buildPoiItems under the ItemTitle and ItemText keys; the list is
        // wrapped in an alert dialog stored in dialog.
        if (result != null) {
            ListView list = (ListView) View.inflate(context, R.layout.navsearch_list_poi, null);
            ArrayList<HashMap<String, Object>> listItem = GeoUtils.buildPoiItems(result);
            SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem, R.layout.list_items,
                    new String[]{"ItemTitle", "ItemText"}, new int[]{R.id.ItemTitle, R.id.ItemText});
            list.setAdapter(listItemAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // SimpleAdapter reports each row's position as its id, so arg3 indexes
                    // mEndPoints directly.
                    int i = (int) arg3;
                    AddrListResult.Points endNode = result.mEndPoints.get(i);

                    // my location
                    Point myLocation = GeoUtils.getMyLocation();

                    Point endPoint = endNode.pt;
                    // Node info is saved only when name and address together reach 98 characters,
                    // for example a 50-character name with a 48-character address; search history
                    // is added for every pick.
                    if (endNode.addr.length() + endNode.name.length() >= 98) {
                        GeoUtils.saveNodeInfo(endNode.name, endPoint, endNode.uid);
                    }
                    GeoUtils.addSearchHistory(endNode.name, endNode.addr, endNode.uid, "", "");

                    // Routes from the current location to the picked point, then closes and
                    // forgets the dialog so a later dialog can take its place.
                    RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint,
                            AppContext.getContext().getResources().getString(R.string.nav_text_maplocation), endNode.uid, null, 1);
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
            // Title wording depends on nodetype: 0 asks for the start, any other value for the
            // end.
            dialog = new BMAlertDialog.Builder(context).setTitle(
                    nodetype == 0 ? "您要找的起点是:" : "您要找的终点是:").setView(list).create();

            dialog.show();
        }
    }

    /**
     * 显示city
     */
    private void showCityResult(int nodetype, AddrListResult result) {
        if (result != null) {
            showCityListDialog(nodetype, result);
        }
    }

    /**
     * The header says the node was not found in the current city and the list offers results in
     * other cities. A click stores the chosen city code as the start or end city according to
     * nodetype, closes the dialog and recalculates the route by keyword with that code passed as a
     * string.
     */
    private void showCityListDialog(final int nodetype, final AddrListResult result) {
        View layoutview = View.inflate(context, R.layout.navsearch_list_city, null);
        ListView list = (ListView) layoutview.findViewById(R.id.ListView_nav_search_list_city);
        TextView head = (TextView) layoutview.findViewById(R.id.TextView_nav_search_list_city_noteHead);
        String strTips = "在  <font color=\"#000000\">当前城市</font> 未找到该 <font color=\"#000000\">"
                + (nodetype == 0 ? "起点" : "终点") + "</font>。";
        head.setText(Html.fromHtml(strTips));

        TextView notes = (TextView) layoutview.findViewById(R.id.TextView_nav_search_list_city_notebody);
        notes.setText("选择在其它城市的搜索结果：");

        ArrayList<HashMap<String, Object>> listItem = GeoUtils.buildCityItems(nodetype, result);
        SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem, R.layout.alertdialog_simple_list_item,
                new String[]{"ItemTitle"}, new int[]{R.id.text_content});
        list.setAdapter(listItemAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int i = (int) arg3;
                if (nodetype == 0) {
                    routeDataManager.setStartCityId(result.mStartCitys.get(i).code);
                } else {
                    routeDataManager.setEndCityId(result.mEndCitys.get(i).code);
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Point myLocation = GeoUtils.getMyLocation();
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, null, searchInput.getText().toString(), null, "" + result.mEndCitys.get(i).code, 1);
            }
        });
        dialog = new BMAlertDialog.Builder(context).setTitle(
                nodetype == 0 ? "您要找的起点是:" : "您要找的终点是:").setView(layoutview).create();
        dialog.show();
    }

    /**
     * Touching the list hides the keyboard but returns false, so scrolling and item clicks still
     * work. The empty header view adds one row ahead of the data; HeaderViewListAdapter gives that
     * row id -1, which SuggestItemClickListener rejects.
     */
    private void initHotkeyList() {
        hotkeyList = (ListView) rootView.findViewById(R.id.ListView_navsearch_hotkey);
        hotkeyList.setOnItemClickListener(new SuggestItemClickListener());
        hotkeyList.setVisibility(View.GONE);
        hotkeyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        hotkeyList.addHeaderView(View.inflate(AppContext.getContext(), R.layout.empty_layout, null));
    }

    /**
     * Clears stored place history when the history store exists, resets the model search and
     * reloads the list with room for 20 history entries.
     */
    private void clearHistory() {
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        }
        routeDataManager.resetSearch();
        hotkeyList.setVisibility(View.GONE);
        loadSuggestions(20);
    }

    private void initVoiceButton() {
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_voice);
        // The permission request uses code 2; when permissions are already held the search starts
        // at once, otherwise onRequestPermissionsResult finishes the job. With voice disabled the
        // button is INVISIBLE, keeping its layout space.
        if (CustomizeSettings.isVoiceEnabled(context)) {
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PermissionHelper.checkPermissions(getActivity(),new String[]{"android.permission.ACCESS_FINE_LOCATION", Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, 2)){
                    startVoiceSearch();}
                }
            });
        } else {
            voiceButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In normal mode the button is disabled while listening and re-enabled on a result, on cancel
     * or when init fails, so a second search cannot start on top of the first. In navigation mode
     * a voice navigation command is dispatched at most once until onResume clears voiceNaviFlag.
     */
    private void startVoiceSearch(){
        if (!fromNavi) {
            ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.voiceButton");
            voiceButton.setEnabled(false);
            if (VoiceSearchTool.getInstance().init(context, 60000, GeoUtils.getVoiceSearchParam())) {
                VoiceSearchTool.getInstance().start(new VoiceSearchCallback() {

                    @Override
                    public void onResult(String[] result, int status) {
                        onVoiceResult(result, status);
                        voiceButton.setEnabled(true);
                    }

                    @Override
                    public void onCancel() {
                        voiceButton.setEnabled(true);
                    }
                }, true);
            } else {
                voiceButton.setEnabled(true);
            }
        } else {
            ControlLogStatistics.getInstance().addLog("NewNaviSearchPG.voiceButton");
            hideSoftKeyboard();
            if (!voiceNaviFlag) {
                voiceNaviFlag = VoiceDispatcher.dispatchVoiceCommand("voice_navi", "from_navi_search");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 matches the voice button's request; every permission must be granted, and an
        // empty result array, as when the request is interrupted, counts as denied.
        switch (requestCode) {
            case 2:
                boolean voiceSearchGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        voiceSearchGranted = false;
                    }
                }
                if (voiceSearchGranted) {
                    startVoiceSearch();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
                }
                break;
        }
    }

    private void initConfirmButton() {
        confirmButton = (TextView) rootView.findViewById(R.id.tv_searchbox_history_search);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.searchButton");
                // The same search runs from this button and from Enter or Search on the keyboard.
                doSearch();
            }
        });
    }

    /**
     * In normal mode the text is not read here, because SearchTextWatcher has already written it
     * into the model node; the model builds the Bundle returned to the previous page.
     */
    private void doSearch() {
        hideSoftKeyboard();
        if (!fromNavi) {
            Bundle bundle = routeDataManager.buildSearchBundle(startEndType);
            bundle.putBoolean("searchinput_isHasUpdate", true);
            getTask().goBack(bundle);
        } else {
            String inputText = searchInput.getText().toString();

            // First branch: the text equals the map-location label and the model already holds a
            // valid end point, so that point is routed to directly instead of searching by
            // keyword.
            if (inputText.equalsIgnoreCase(getString(R.string.nav_text_maplocation))
                    && routeDataManager.getParam() != null && routeDataManager.getParam().mEndNode != null
                    && GeoUtils.isValidPoint(routeDataManager.getParam().mEndNode.pt)) {
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeDataManager.cancelListener);
                setInputText(searchInput, getString(R.string.nav_text_maplocation));
                searchInput.selectAll();
                quickSelectView.setVisibility(View.VISIBLE);
                // my location
                Point myLocation = GeoUtils.getMyLocation();
                Point endPoint = routeDataManager.getParam().mEndNode.pt;
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, getString(R.string.nav_text_maplocation), routeDataManager.getParam().mEndNode.uid, null, 1);

            } else if (inputText.length() >= 99) {
                // my location
                Point myLocation = GeoUtils.getMyLocation();
                // the title is the part before the first space, or the whole text if there is none
                int spaceIndex = inputText.indexOf(" ");
                // Only the part before the first space is used for the favorite lookup, so "Park
                // Road 5" looks up "Park"; text with no space is used whole.
                String titleText = spaceIndex >= 0 ? inputText.substring(0, spaceIndex) : inputText;
                RouteNode2 mFavouriteinfo = GeoUtils.findFavourite(titleText);
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, mFavouriteinfo.pt, getString(R.string.nav_text_maplocation), mFavouriteinfo.uid, null, 1);

            } else {
                // Any other text is routed by keyword with no end point, showing a progress dialog
                // the model can cancel.
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeDataManager.cancelListener);
                Point myLocation = GeoUtils.getMyLocation();
                RouteSearchManager.getInstance().calcRouteToNavi(myLocation, null, searchInput.getText().toString(), null, null, 1);
            }
        }
    }

    private void initMapSelectButton() {
        LinearLayout mSelectPointButton = (LinearLayout) rootView.findViewById(R.id.mapselect_container);
        mSelectPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.locationMapButton");
                // Opens the map point picker, whose result comes back with request code 1.
                openMapPicker();
            }
        });
    }

    /**
     * 初始化收藏选择按钮
     */
    private void initFavoriteButton() {
        LinearLayout mFavoriteButton = (LinearLayout) rootView.findViewById(R.id.favorite_container);
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.favoriteButton");
                // Opens the favorite picker, whose result comes back with request code 2.
                openFavoritePicker();
            }
        });
    }

    /**
     * Nothing happens without an attached activity or a network connection; the spinner replaces
     * the clean button only when the model reports that a search actually started.
     */
    protected void showLoadingState() {
        if (getActivity() != null && NetworkUtil.isNetworkAvailable(getActivity())) {
            if (routeDataManager.startSearch(routeType, startEndType)) {
                progressBar.setVisibility(View.VISIBLE);
                cleanButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * hisNum is handed to the model with the trimmed text: callers pass 2 when there is a keyword
     * and 20 when the field is empty. A new adapter is built over the new list on every call, and
     * the list is made visible at the end.
     */
    private void loadSuggestions(int hisNum) {
        progressBar.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);

        suggestList.clear();
        suggestList = routeDataManager.buildAutoListItems(searchInput.getText().toString().trim(), context, startEndType, fromNavi, hisNum, 0);
        // Undoes the clean button shown above when the field is empty, so it never appears over an
        // empty input.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            cleanButton.setVisibility(View.GONE);
        }

        RouteInputAdapter adapter = new RouteInputAdapter(context, suggestList, R.layout.route_input_item, new String[]{
                "ItemTitle", "ItemText"}, new int[]{R.id.ItemTitle, R.id.ItemText}, new PoiItemListener() {
            @Override
            public void onRetrievalClick(int type, String text) {
                // Filling a suggestion into the field fires SearchTextWatcher, so the list
                // refreshes for the new text; the cursor goes to the end so typing continues from
                // there.
                String input = Html.fromHtml(text).toString();

                searchInput.setText(input);
                searchInput.setSelection(input.length());
                if (!fromNavi) {
                    ControlLogStatistics.getInstance().addArg("type", type == 1 ? "online" : "history");
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.sugComplete");
                }
            }

            @Override
            public void onSubPoiClick(int pos, int index, int sugtype, String text) {
                hideSoftKeyboard();
                if (!fromNavi) {
                    ControlLogStatistics.getInstance().addArg("pos", pos);
                    ControlLogStatistics.getInstance().addArg("group", index);
                    ControlLogStatistics.getInstance().addArg("type", sugtype);
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.childSug");
                }
                // Child picks set sugs or suge to 1 and sls or sle to the trimmed input length,
                // the start input using the s keys and every other input the e keys.
                String sugLog = isStartInput() ? "sugs" : "suge";
                routeDataManager.getSearchParam().sugLog.put(sugLog, 1);
                routeDataManager.getSearchParam().sugLog
                        .put(isStartInput() ? "sls" : "sle",
                                searchInput.getText().toString().trim().length());
                onSuggestionSelected(index, text, "", true);
            }
        });
        hotkeyList.setAdapter(adapter);
        // Scrolls past the empty header so the first data row is at the top.
        hotkeyList.setSelectionAfterHeaderView();
        adapter.notifyDataSetChanged();

        hotkeyList.setVisibility(View.VISIBLE);
    }

    /**
     * Null text or view is ignored. requestFocus runs before setText, so the focus listener can
     * load suggestions first; the progress bar is hidden after setText, so a spinner the text
     * watcher may have just shown is cleared.
     */
    private void setInputText(EditText textView, String text) {
        if (textView != null && text != null) {
            textView.requestFocus();
            textView.setText(text);
            textView.setSelection(text.length());
            cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the node for the current input type to the user's location, waypoints using index 0;
     * unknown types change nothing, and the result is always true.
     */
    private boolean saveHistoryByType() {
        switch (startEndType) {
            case 0:
                routeDataManager.setStartToMyLocation(context);
                break;
            case 1:
                // my location
                routeDataManager.setEndToMyLocation(context);
                break;
            case 2:
                // my location
                routeDataManager.setThroughToMyLocation(context, 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The picker type differs from startEndType for waypoints: 0 sends 0, 1 sends 1 and 2 sends 3,
     * while any other value sends no extra.
     */
    private void openMapPicker() {
        if (getActivity() != null) {
            Intent mapIntent = new Intent(context, SelectPointTask.class);

            switch (startEndType) {
                case 0:
                    mapIntent.putExtra("pt_sel_type", 0);
                    break;
                case 1:
                    mapIntent.putExtra("pt_sel_type", 1);
                    break;
                case 2:
                    mapIntent.putExtra("pt_sel_type", 3);
                    break;
                default:
                    break;
            }
            startActivityForResult(mapIntent, 1);
        }
    }

    private void openFavoritePicker() {
        if (getActivity() != null) {
            Intent favSelect = new Intent(context, FavSelectTask.class);
            // The model adds the extras telling the favorite picker which node is being chosen.
            favSelect = routeDataManager.putFavSelectExtras(favSelect, startEndType, 0);
            startActivityForResult(favSelect, 2);
        }
    }

    private boolean isStartInput() {
        return startEndType == 0;
    }

    /**
     * Only afterTextChanged does work; it runs on every edit, including programmatic setText
     * calls.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels any pending model request and resets the search before the node is
            // rewritten from the new text.
            String text = s.toString().trim();
            routeDataManager.cancelRequest();
            routeDataManager.resetSearch();

            // init info
            switch (startEndType) {
                case 0:
                    routeDataManager.setStartNodeByText(text, "Others");
                    break;
                case 1:
                    routeDataManager.setEndNodeByText(text, "Others");
                    break;
                case 2:
                    routeDataManager.setThroughNodeByText(0, text, "Others");
                    break;
                default:
                    break;
            }
            updateButtonVisibility();

            // The list is hidden here and shown again by loadSuggestions once it has its new
            // adapter.
            hotkeyList.setVisibility(View.GONE);
            String key = text.trim();
            if (!TextUtils.isEmpty(key)) {
                loadSuggestions(2);
            } else {
                loadSuggestions(20);
            }
            // Poi Select button
            quickSelectView.setVisibility(isInputEmpty() ? View.VISIBLE : View.GONE);

            cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

            // Loading indicator
            if (routeDataManager.isMyLocationText(context, text)) {
                logMyLocationClick();
            } else {
                showLoadingState();
            }
        }
    }

    /**
     * Gaining focus reloads suggestions using the same 2 or 20 history rule as the text watcher;
     * losing focus hides the spinner and shows the clean button whatever the text.
     */
    private class InputFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                hotkeyList.setVisibility(View.GONE);
                String key = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    loadSuggestions(2);
                } else {
                    loadSuggestions(20);
                }

                if (isInputEmpty()) {
                    quickSelectView.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only status 3 is acted on: a null result shows a not-found toast, otherwise the first
     * recognized string goes into the field and the text watcher takes over. Every other status is
     * ignored.
     */
    private void onVoiceResult(String[] result, int status) {
        switch (status) {
            case 3:
                if (result == null) {
                    MToast.show(context, "未找到相关结果");
                } else {
                    setInputText(searchInput, result[0]);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // A null Intent is ignored completely, including the call to super.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // The map-location label is used unless the picker returned an address.
                    String address = getString(R.string.nav_text_maplocation);
                    if (data.hasExtra("address")) {
                        address = data.getStringExtra("address");
                    }
                    routeDataManager.applyMapSelectNode(startEndType, data, address, 0);
                    if (!fromNavi) {
                        Bundle bundle = routeDataManager.buildSearchBundle(startEndType);
                        bundle.putBoolean("searchinput_isHasUpdate", true);
                        getTask().goBack(bundle);
                    } else {
                        setInputText(searchInput, getString(R.string.nav_text_maplocation));
                        searchInput.selectAll();
                        quickSelectView.setVisibility(View.VISIBLE);

                        Point myLocation = GeoUtils.getMyLocation();
                        // The point comes from the ptx and pty extras, each defaulting to 0 when
                        // missing.
                        Point endPoint = new Point(data.getDoubleExtra("ptx", 0), data.getDoubleExtra("pty", 0));

                        RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, getString(R.string.nav_text_maplocation), null, null, 1);
                    }
                    break;
                case 2:
                    // The favorite data travels in a nested Bundle; without it the method returns
                    // early and super is not called.
                    Bundle bundle = data.getBundleExtra("com.baidu.BaiduMap.NAV_SEARCH_BUNDLE");
                    if (bundle == null) {
                        return;
                    }
                    routeDataManager.applyFavoriteNode(startEndType, bundle, 0);
                    if (!fromNavi) {
                        Bundle backBundle = routeDataManager.buildSearchBundle(startEndType);
                        backBundle.putBoolean("searchinput_isHasUpdate", true);
                        getTask().goBack(backBundle);
                    } else {
                        setInputText(searchInput, bundle.getString("nearby_name"));
                        searchInput.selectAll();
                        quickSelectView.setVisibility(View.VISIBLE);

                        Point myLocation = GeoUtils.getMyLocation();
                        // Favorite coordinates are read as ints from center_pt_x and center_pt_y,
                        // each defaulting to 0, while the name and uid are passed to the route
                        // calculation.
                        Point endPoint = new Point(bundle.getInt("center_pt_x", 0), bundle.getInt("center_pt_y", 0));

                        RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, bundle.getString("nearby_name"), bundle.getString("uid"), null, 1);
                    }
                    break;
                default:
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 键盘响应事件回调，回车键，确定键
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
                        doSearch();
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {

                    return true;
                }
            }
            return false;
        }
    };

    /**
     * 建议列表点击回调
     */
    private class SuggestItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (suggestList == null || suggestList.size() == 0 || arg3 < 0 || arg3 >= suggestList.size()) {
                return;
            }
            hideSoftKeyboard();
            int index = (int) arg3;
            ArrayList<HashMap<String, Object>> tmpArrayList;
            String sugLog = "";
            // Both sides read the same suggestion list; only the log key differs between the start
            // input and the others.
            tmpArrayList = isStartInput() ? suggestList : suggestList;
            sugLog = isStartInput() ? "sugs" : "suge";
            if (tmpArrayList != null && index < tmpArrayList.size()
                    && tmpArrayList.get(index) != null
                    && tmpArrayList.get(index).get("ItemTitle") != null
                    && tmpArrayList.get(index).get("ItemText") != null) {
                String title = (tmpArrayList.get(index).get("ItemTitle")).toString().trim();
                title = Html.fromHtml(title).toString();
                String addr = (tmpArrayList.get(index).get("ItemText")).toString().trim();
                addr = Html.fromHtml(addr).toString();
                String text = (title + " " + addr).trim();

                if (addr.length() == 0) {
                    if (routeDataManager.getSearchParam().sugLog.containsKey(sugLog)) {
                        routeDataManager.getSearchParam().sugLog.remove(sugLog);
                    }
                    routeDataManager.getSearchParam().sugLog.put(sugLog, 2);
                } else {
                    if (routeDataManager.getSearchParam().sugLog.containsKey(sugLog)) {
                        routeDataManager.getSearchParam().sugLog.remove(sugLog);
                    }
                    routeDataManager.getSearchParam().sugLog.put(sugLog, 1);
                }
                if (isStartInput()) {
                    routeDataManager.getSearchParam().sugLog
                            .put("sls", searchInput.getText().toString().trim().length());
                } else {
                    routeDataManager.getSearchParam().sugLog
                            .put("sle", searchInput.getText().toString().trim().length());
                }

                HashMap<String, Object> map;
                if (index < suggestList.size()) {
                    map = suggestList.get(index);
                    // Entries whose "history" value is "history" are history rows and log an extra
                    // cell click.
                    String hisData = (String) map.get("history");
                    if (hisData != null) {
                        if (hisData.equals("history")) {
                            ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.cell");
                        }
                    }
                    // 常用地址点击
                    if (routeDataManager.isMyLocationText(context, text)) {
                        StatisticsManager.getInstance().addArg("cat", CommonPlaceUtil.getCategory());
                        StatisticsManager.getInstance().addLog("home_my_click");
                        saveHistoryByType();
                        if (!fromNavi) {
                            Bundle bundle = routeDataManager.buildSearchBundle(startEndType);
                            bundle.putBoolean("searchinput_isHasUpdate", true);
                            getTask().goBack(bundle);
                        }
                    }
                    // 删除搜索历史
                    else if (text.equals(getString(R.string.nav_text_delete_history))) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.deletehistory");
                        clearHistory();
                    }
                    // 普通输入建议,包括搜索建议和搜索历史
                    else {
                        onSuggestionSelected(index, title, addr, false);
                    }
                }
            }
        }
    }

    /**
     * Static, with only a weak reference to the page, so messages still in the queue do not keep a
     * destroyed page alive; onDestroy also empties the queue.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<RouteSearchInputPage> pageRef;

        SearchHandler(RouteSearchInputPage myview) {
            pageRef = new WeakReference<>(myview);
        }

        @Override
        public void handleMessage(Message msg) {

            RouteSearchInputPage thisPage = pageRef.get();
            // Code 3 shows the address result, 13 reloads the suggestion list, 0 reports the
            // model's current state as an error and 18 routes to the user's car; other codes are
            // ignored.
            switch (msg.what) {
                case 3:
                    thisPage.handleSearchResult();
                    break;
                case 13:
                    thisPage.hotkeyList.setVisibility(View.GONE);
                    String key = thisPage.searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        thisPage.loadSuggestions(2);
                    } else {
                        thisPage.loadSuggestions(20);
                    }
                    break;
                case 0:
                    thisPage.handleErrorCode(thisPage.routeDataManager.getCurrentState());
                    break;
                case 18:
                    thisPage.onCarLocationResult();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes postInitTask if it has not run yet, so view setup cannot happen after the view
        // is gone.
        super.onDestroyView();
        if (rootView != null) {
            rootView.removeCallbacks(postInitTask);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a result dialog that is still showing so it is not left attached to a
        // finishing activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Passing null removes every pending message and callback, so no model result reaches the
        // page after this.
        handler.removeCallbacksAndMessages(null);
        routeDataManager.detach();
        VoiceSearchTool.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Detaching here and attaching in onResume keeps the model attached only while the page is
        // in the foreground.
        MProgressDialog.dismiss();
        routeDataManager.detach();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The model is normally built in onCreate; this keeps attach from running on a null model.
        if (routeDataManager == null) {
            routeDataManager = new WalkNaviModel();
        }
        routeDataManager.attach();
        // Cleared on every resume so the voice button can dispatch a navigation command again
        // after returning to the page.
        voiceNaviFlag = false;
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Codes map to toasts: 1 for a cancelled request, 2 for no network connection, 8 for a
     * temporarily unreachable network, 11 for no results and 404 for an HTTP 404; any other code
     * is silent.
     */
    private void handleErrorCode(int errorNo) {
        switch (errorNo) {
        // 用户请求取消
            case 1:
                UgcToast.show(BaiduMapApplication.getInstance(), "用户请求取消");
                break;
            case 2:
                Logger.d("RouteSearchInputPage.handleError", " UIMsg.UI_TIP_NET_NETWORK_CONNECT_ERROR");
                UgcToast.show(BaiduMapApplication.getInstance(), "网络未连接，请检查网络设置后重试");
                break;
            case 8:
                MToast.show(BaiduMapApplication.getInstance(), "网络暂时无法连接，请稍后重试");
                break;
            // 无结果
            case 11:
                UgcToast.show(BaiduMapApplication.getInstance(), "未找到相关结果");
                break;
            case 404:
                UgcToast.show(BaiduMapApplication.getInstance(), "网络错误404");
                break;
            default:
                break;
        }
    }

    /**
     * 获取我的车辆信息回调
     */
    private void onCarLocationResult() {
        // Routes from the user's location to the stored car point, using the car's name and uid as
        // the destination label and id.
        Cars cars = RouteUtil.getCars();
        Point myLocation = GeoUtils.getMyLocation();

        Point endPoint = new Point(RouteUtil.getCarPoint(cars).getIntX(), RouteUtil.getCarPoint(cars).getIntY());
        RouteSearchManager.getInstance().calcRouteToNavi(myLocation, endPoint, RouteUtil.getCarName(cars), RouteUtil.getCarUid(cars), null, 1);
    }

    @Override
    public String getPageLogTag() {
        return "RouteSearchInputPG";
    }

    /**
     * Order matters: the model is restored from the arguments before handleArguments reads the
     * node keyword from it, and views are built before setupInputState writes to them.
     */
    private Runnable postInitTask = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = RouteSearchInputPage.this.getArguments();
            routeDataManager.restoreFromBundle(bundle);
            handleArguments(bundle);
            initViews();
            setupInputState();
        }
    };
}
