/*
 * Runs a place-search page: the user types or speaks a keyword, sees history and live suggestions
 * in a list under a hot-word header, and starts a search whose result is routed to another page.
 * Typed text goes through textWatcher, which loads matching history and asks PoiSearchController
 * for online suggestions. List picks, hot words, the key listener and the buttons all end in
 * doSearch, which builds a tracking-parameter map and runs a one-box, area or circular search.
 * Results arrive as messages on the static SearchHandler, which holds the page weakly; the handler
 * methods act only when the cached result's request id equals requestId. One-shot flags such as
 * fromHotWord, fromError and suggestionType are set just before doSearch and cleared inside it, so
 * they must be set before the search starts.
 */
package com.baidu.baidumaps.poi.page;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.PermissionHelper;
import com.baidu.baidumaps.common.beans.CityEvent;
import com.baidu.baidumaps.common.hotword.HotWordTag;
import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.common.util.BackgroundExecutor;
import com.baidu.baidumaps.common.listener.PoiItemListener;
import com.baidu.baidumaps.common.shake.VoiceDispatcher;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.nearby.view.ButtonA;
import com.baidu.baidumaps.nearby.view.HotWordsTableView;
import com.baidu.baidumaps.poi.adapter.PoiSearchAdapter;
import com.baidu.baidumaps.poi.controller.PoiSearchController;
import com.baidu.baidumaps.poi.model.PoiSearchDataSource;
import com.baidu.baidumaps.poi.util.PoiSceneNavigator;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.Task;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.config.CustomizeConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.search.PageCacheFactory;
import com.baidu.mapframework.search.PageCache.NetworkMode;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as a page of the maps activity task; the page is its own click listener for the back,
 * history-search, voice and clean buttons.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiSearchPage extends BaseGPSOffPage implements
        View.OnClickListener {
    private ListView suggestListView = null;
    private LinearLayout editRightContainer = null;
    public ImageView voiceButton = null;
    public ImageView backButton = null;
    public ProgressBar progressBar = null;
    public ImageView cleanButton = null;
    /**
     * Binds each suggestion map's "title" and "address" values to a row, and reports retrieval and
     * child-suggestion taps through the PoiItemListener given in initViews.
     */
    public PoiSearchAdapter suggestAdapter = null;
    public PoiSearchDataSource dataSource = null;
    public PoiSearchController searchModel = null;
    /**
     * Synchronized list shared by the adapter, the click listeners and the update methods. Each
     * row is a map whose "type" is a numeric string: 0 counts as a history row in applySuggestion,
     * 1 is an online suggestion, 2 clears history in itemClickListener. Rows may also carry
     * "floorid" and "buildingid".
     */
    public List<HashMap<String, Object>> suggestions = null;
    public FragmentActivity activity = null;
    /**
     * Set when a list row or child suggestion is chosen. handlePoiResult uses it as the saved
     * history title instead of the raw search key, then resets it to "".
     */
    public String pendingTitle = "";
    /**
     * Address part of the chosen row, saved by handlePoiResult as the history subtitle and then
     * reset to "".
     */
    public String pendingAddress = "";
    public LinearLayout titleBarContainer = null;
    public LinearLayout contentContainer = null;
    public LinearLayout noResultContainer = null;
    public EditText searchInput = null;
    public TextView historySearchButton = null;
    private String daSource = null;
    /**
     * 0 means no suggestion involved, 1 an online suggestion, 3 an online suggestion from an
     * offline response, 2 any other list row. doSearch sends it as "sug", uses it to pick da_src
     * and then resets it to 0.
     */
    public int suggestionType = 0;
    /**
     * -1 means no position. Set from the clicked row id or the child-suggestion group, shifted
     * past history rows in applySuggestion, sent as "spos" by doSearch and then reset to -1.
     */
    private int suggestionPosition = -1;
    /**
     * Set by searchFromInput so doSearch tags the request as coming from the search button;
     * cleared only when doSearch reaches that branch.
     */
    public boolean fromSearchButton = false;
    private boolean fromVoice = false;
    private boolean fromMoreButton = false;
    // 是否添加到历史搜索记录中
    private boolean shouldSearch = true;

    private boolean fromHotWord = false;
    private boolean fromNearbyWord = false;

    /**
     * Length of the input text just before a suggestion replaced it; doSearch sends it as "sl" for
     * suggestion-driven searches and resets it to 0.
     */
    public int suggestInputLength = 0;
    private boolean fromError = false;
    // 是否纠正城市
    private boolean fromCityCorrect = false;
    boolean showSearchFlag = true;
    /**
     * Mirrors whether live suggestions are still loading; passed to setLoadingState to swap the
     * progress bar and the clean button.
     */
    private boolean isLoading = false;
    /**
     * True while the trimmed input is non-empty. setLoadingState and showSearchingState do nothing
     * when it is false, so the idle layout is not overwritten.
     */
    private boolean inSearchMode = false;
    /**
     * At most one history-loading task is kept; cancelSuggestTask cancels the old one before each
     * new task starts.
     */
    private SuggestLoadTask suggestTask = null;

    private BMAlertDialog cityDialog = null;
    private BMAlertDialog cityChoiceDialog = null;
    private BMAlertDialog correctionDialog = null;

    private boolean voiceStarted = false;

    /**
     * Recreated in initSearchModel on each onCreate and handed to the controller, which posts
     * result and suggestion messages to it.
     */
    private static SearchHandler searchHandler;
    /**
     * When true, afterTextChanged refreshes suggestions. Code that sets text itself sets this
     * false first to skip exactly one refresh, because afterTextChanged sets it back to true at
     * its end.
     */
    boolean ignoreTextChange = true;
    /**
     * Labels of the city-choice dialog, parallel to cityCodes: the item at index i searches in
     * cityCodes[i]. Both are filled by showCityChoiceDialog and nulled after a click.
     */
    String[] cityNames = null;
    int[] cityCodes = null;

    /**
     * Passed to saveHistory with each saved keyword. The history-search button sets it false and a
     * list-row click sets it true.
     */
    private boolean fromSuggestion = true;
    /**
     * Id returned by SearchManager or the controller for the latest search. Result and error
     * handlers compare it with the cached result's id and drop anything older.
     */
    private int requestId;
    private CityDialogHelper cityResultHelper = new CityDialogHelper();
    /**
     * Inflated once in onCreateView and reused until onDestroyView nulls it, so views survive
     * while the page is on the back stack.
     */
    View rootView;
    /**
     * Header area above the suggestion list that holds the hot-word table; shown when the input is
     * empty and hidden while searching.
     */
    private View hotWordsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the page is navigated back to, a controller from the earlier creation may still
        // exist. Its state decides how the arguments are handled below.
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        Bundle bundle = getPageArguments();
        // On back navigation the arguments are dropped unless the earlier state came from nearby,
        // and the open-API flag is cleared so onResume does not replay the launch search.
        if (searchModel != null && isNavigateBack()) {
            if (!this.searchModel.state.isFromNearby) {
                bundle = null;
            }
            this.searchModel.state.isFromOpenApi = false;
        }
        // A new controller is built every time, seeded from the arguments or from null, and then
        // wired to the shared data source and a new handler.
        searchModel = new PoiSearchController();
        searchModel.updateStateFromBundle(bundle);
        initSearchModel();
        // if is navigate back ,then not do voice search
        if (isNavigateBack()) {
            this.searchModel.state.isVoiceSearch = false;
        }
    }

    private void initSearchModel() {
        // The data source must be set before the handler and before initialize, since the
        // controller uses both once it is initialized.
        dataSource = PoiSearchDataSource.getInstance();
        searchModel.setSearchModel(dataSource);
        searchHandler = new SearchHandler(this);
        searchModel.setHandler(searchHandler);
        searchModel.initialize();
    }

    private void startVoiceIfRequested() {
        // Runs only when the launch state asked for voice search; called from initViews after the
        // buttons exist.
        if (this.searchModel.state.isVoiceSearch) {
            StatisticsManager.getInstance().addLog("voicesearch_mainmap_start");
            startVoiceSearch();
        }
    }

    /**
     * Focuses the input and shows the keyboard unless the page was opened by an open-API launch.
     * It is posted with a 100 ms delay in onResume and removed in onDestroyView so it never runs
     * against a torn-down view.
     */
    private Runnable showInputRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchModel != null && searchModel.state != null
                    && !searchModel.state.isFromOpenApi) {
                InputMethodManager manager = (InputMethodManager) searchInput
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                searchInput.requestFocus();
                manager.showSoftInput(searchInput, 0);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (!this.searchModel.state.isVoiceSearch) {
            // A voice launch suppresses the keyboard once; the flag is cleared here so the next
            // resume shows the keyboard again.
            this.rootView.postDelayed(showInputRunnable, 100);
        } else {
            this.searchModel.state.isVoiceSearch = false;
        }
        // Prefills the stored key with the cursor at the end. ignoreTextChange is normally true
        // here, so the watcher also loads suggestions for it.
        if (this.searchModel.state.needsSearch
                && !TextUtils.isEmpty(this.searchModel.state.searchKey)) {
            this.searchInput.setText(this.searchModel.state.searchKey);
            this.searchInput
                    .setSelection(this.searchModel.state.searchKey.length());
        }

        // A direct-search launch searches the current input text once, then clears the flag so a
        // later resume does not repeat it.
        if (this.searchModel.state.isDirectSearch) {
            searchFromInput();
            this.searchModel.state.isDirectSearch = false;
        }
        // An open API launch (nearby word, deep link, push) searches its key when first shown.
        if (this.searchModel.state.isFromOpenApi && !isNavigateBack()) {
            // The dialog is tagged with the controller's loadingTag; the id returned lets the
            // result handlers accept this search's result.
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...", searchModel.loadingTag);
            requestId = this.searchModel.startPendingSearch(activity);
        }
        // Re-arms startVoiceSearch, which refuses to dispatch while voiceStarted is true.
        this.voiceStarted = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation happens only once; a page returning from the back stack gets the same root
        // view with its earlier state.
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_poisearch, container,
                    false);
            // The empty listener makes the root clickable, so taps on blank areas are consumed
            // here and do not reach views underneath.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Chooses the hot-word table: the indoor view for an airport floor, the nearby table for
        // nearby launches, or the general table. Any exception while building views is logged and
        // the page goes back.
        try {
            initViews();
            if (IndoorFloorUitls.hasFloor()
                    && IndoorFloorUitls.isAirPortIndoor()) {
                IndoorFloorUitls.setHotWordsView(hotWordsContainer,
                        hotWordsClickListener, indoorMoreListener);
            } else if (searchModel.state.isFromNearby) {
                HotWordsTableView.getInstance().setup(
                        hotWordsContainer
                                .findViewById(R.id.nearby_table_poisearch),
                        searchModel.state.locCityId, hotWordClickListener,
                        moreClickListener, true);
            } else {
                HotWordsTableView.getInstance().setup(
                        hotWordsContainer
                                .findViewById(R.id.hotwords_table_poisearch),
                        searchModel.state.locCityId, hotWordClickListener,
                        moreClickListener, true);
            }
        } catch (Exception e) {
            Logger.e("PoiSearchPage", e.getMessage());
            goBack();
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // For nearby launches restored text is cleared; with ignoreTextChange true the watcher
        // then reloads the full history list.
        super.onViewStateRestored(savedInstanceState);

        if (this.searchModel.state.isFromNearby) {
            this.searchInput.setText("");
        }
    }

    public void hideSoftInput() {
        // Works when the activity or the input is gone and only hides the keyboard if it is
        // currently attached to the input.
        Context context = this.getActivity();
        InputMethodManager imm = null;
        if (context != null) {
            imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null && searchInput != null) {
            if (imm.isActive(this.searchInput)) {
                imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
            }
        }
    }

    private void initViews() {
        backButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_back);
        backButton.setOnClickListener(this);
        editRightContainer = (LinearLayout) rootView
                .findViewById(R.id.ll_edit_right);
        voiceButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_voice);
        // When voice search is disabled the button stays INVISIBLE, which keeps its space, and
        // gets no click listener.
        if (!CustomizeConfig.isVoiceSearchEnabled(this.getActivity())) {
            voiceButton.setVisibility(View.INVISIBLE);
        } else {
            voiceButton.setOnClickListener(this);
        }
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progress_search_start);
        progressBar.setVisibility(View.GONE);
        suggestListView = (ListView) rootView
                .findViewById(R.id.ListView_poi_search);
        cleanButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(this);
        // The list object is created once and kept across view rebuilds, so the adapter and the
        // locks always use the same instance; its contents are cleared here.
        if (this.suggestions == null) {
            this.suggestions = Collections
                    .synchronizedList(new ArrayList<HashMap<String, Object>>());
        }
        this.suggestions.clear();
        searchInput = (EditText) rootView
                .findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnKeyListener(keyListener);
        // Nearby hint reads "在<name>附近搜索". The name is cut to 8 characters plus "..." and colored
        // from index 1 up to the suffix. Example: a 10-character name becomes 11 characters, the
        // hint is 1+11+4 = 16 long, and the span covers indexes 1 to 12, the name exactly.
        if (searchModel.state.isFromNearby) {
            String info = searchModel.state.nearbyName;
            if (info != null && info.length() > 8) {
                info = info.substring(0, 8) + "...";
            }
            String endStr = "附近搜索";
            SpannableString locStr = new SpannableString("在" + info + endStr);
            locStr.setSpan(new ForegroundColorSpan(0xFFF55925), 1, locStr
                            .length() - endStr.length(),
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            searchInput.setHint(locStr);
        } else {
            searchInput.setHint("搜索");
        }
        suggestAdapter = new PoiSearchAdapter(getActivity(), this.suggestions,
                R.layout.sug_listitem_layout, new String[]{"title", "address"},
                new int[]{R.id.ItemTitle, R.id.ItemText},
                new PoiItemListener() {
                    // Copies the suggestion's plain text (HTML stripped) into the input without
                    // searching; ignoreTextChange stays true, so the watcher fetches suggestions
                    // for the new text. Type 1 is logged as online, anything else as history.
                    @Override
                    public void onRetrievalClick(int type, String value) {
                        value = Html.fromHtml(value).toString();
                        searchInput.setText(value);
                        searchInput.setSelection(value.length());
                        if (searchModel != null && searchModel.state != null) {
                            ControlLogStatistics.getInstance().addArg("type", type == 1 ? "online" : "history");
                            ControlLogStatistics.getInstance().addLog((searchModel.state.isFromNearby ? "NearbySugPG" : "PoiSearchPG") + "." + "sugComplete");
                        }

                    }

                    @Override
                    public void onSubPoiClick(int listItemIndex, int groupId, int type, String value) {
                        if (groupId > -1) {
                            suggestionPosition = groupId;
                        }
                        if (searchModel != null && searchModel.state != null) {
                            ControlLogStatistics.getInstance().addArg("pos", listItemIndex);
                            ControlLogStatistics.getInstance().addArg("group", groupId);
                            ControlLogStatistics.getInstance().addArg("type", type);
                            ControlLogStatistics.getInstance().addLog((searchModel.state.isFromNearby ? "NearbySugPG" : "PoiSearchPG") + "." + "childSug");
                        }
                        hideSoftInput();
                        Map<String, ?> item = null;
                        synchronized (suggestions) {
                            if (groupId >= suggestions.size()
                                    || groupId <= -1) {
                                return;
                            }
                            item = suggestions.get(groupId);
                        }

                        // The child's text becomes the saved history title once the result
                        // arrives.
                        int poitype = Integer.valueOf((String) item.get("type"));
                        pendingTitle = value;
                        applySuggestion(poitype, true, value, (String) null, (String) null);
                    }
                });
        Context context = this.getActivity();
        // Row order is a blank spacer header, the hot-word header, the suggestions and a blank
        // footer. Header rows shift list positions, which is why itemClickListener indexes
        // suggestions by id rather than by position.
        View listHeader = LayoutInflater.from(context).inflate(
                R.layout.poi_list_header, null);
        hotWordsContainer = listHeader.findViewById(R.id.hotwords_container);
        suggestListView.addHeaderView(View.inflate(context,
                R.layout.empty_layout, null));
        suggestListView.addHeaderView(listHeader);
        suggestListView.addFooterView(View.inflate(context,
                R.layout.empty_layout, null));
        showHotWords();
        suggestListView.setAdapter(suggestAdapter);
        // Starts scrolled to the first suggestion row, just below the headers.
        suggestListView.setSelectionAfterHeaderView();
        suggestListView.setOnItemClickListener(itemClickListener);
        suggestListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { // 滚动列表隐藏键盘
                hideSoftInput();
                // 不消耗事件，以免影响列表的滚动
                return false;
            }
        });
        // 历史搜索
        historySearchButton = (TextView) rootView
                .findViewById(R.id.tv_searchbox_history_search);
        // Hidden and disabled until showSearchingState runs for a non-empty input.
        historySearchButton.setVisibility(View.GONE);
        historySearchButton.setEnabled(false);
        historySearchButton.setOnClickListener(this);

        // Voice is started here rather than in onCreate, after the voice button and the input
        // exist.
        if (searchModel.state.isVoiceSearch) {
            startVoiceIfRequested();
        }

        titleBarContainer = (LinearLayout) rootView
                .findViewById(R.id.titleBarContainer);
        contentContainer = (LinearLayout) rootView
                .findViewById(R.id.ContentContainer);
        noResultContainer = (LinearLayout) rootView
                .findViewById(R.id.No_result_container);

        // 重新加载历史记录
        cancelSuggestTask();
        // An empty key makes SuggestLoadTask load up to 20 unfiltered history entries.
        suggestTask = new SuggestLoadTask();
        suggestTask.execute("");

    }

    private void removeHandlerMessages() {
        // Drops every listed pending message so no result handler runs against a page whose views
        // were destroyed.
        if (searchHandler != null) {
            searchHandler.removeMessages(100);
            searchHandler.removeMessages(110);
            searchHandler.removeMessages(105);
            searchHandler.removeMessages(103);
            searchHandler.removeMessages(107);
            searchHandler.removeMessages(102);
            searchHandler.removeMessages(104);
            searchHandler.removeMessages(101);
            searchHandler.removeMessages(108);
            searchHandler.removeMessages(109);
            searchHandler.removeMessages(106);
            searchHandler.removeMessages(114);
            searchHandler.removeMessages(112);
            searchHandler.removeMessages(120);
            searchHandler.removeMessages(121);
            searchHandler.removeMessages(122);
            searchHandler.removeMessages(123);
            searchHandler.removeMessages(124);
            searchHandler.removeMessages(126);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and removes the delayed keyboard runnable first, then detaches the
        // watcher before super so view teardown does not trigger suggestion loading.
        hideSoftInput();
        if (rootView != null) {
            rootView.removeCallbacks(showInputRunnable);
        }
        searchInput.removeTextChangedListener(textWatcher);
        super.onDestroyView();

        removeHandlerMessages();
        ignoreTextChange = false;
        // Nulling the root forces onCreateView to inflate a fresh layout next time.
        rootView = null;
        activity = null;
        if (searchModel != null) {
            searchModel.destroy();
        }
        // Clears per-view search state and releases the hot-word manager so the next view build
        // starts from defaults.
        suggestionType = 0;
        searchModel.state.extParams = null;
        HotWordsManager.getInstance().release();
    }

    @Override
    public String getPageLogTag() {
        return "PoiSearchPG";
    }

    private void cancelSuggestTask() {
        // Cancels only a task that is still pending or running and not yet cancelled; the
        // reference is always cleared so a new task can be started.
        if (suggestTask != null && !suggestTask.isCancelled()
                && suggestTask.getStatus() != AsyncTask.Status.FINISHED) {
            suggestTask.cancel(true);
        }
        suggestTask = null;
    }

    private void dismissCorrectionDialog() {
        // Each dismiss helper closes its dialog only if showing and always drops the reference, so
        // the next show builds a dialog with current data.
        if (correctionDialog != null) {
            if (correctionDialog.isShowing()) {
                correctionDialog.dismiss();
            }
        }
        correctionDialog = null;
    }

    private void dismissCityChoiceDialog() {
        if (cityChoiceDialog != null) {
            if (cityChoiceDialog.isShowing()) {
                cityChoiceDialog.dismiss();
            }
        }
        cityChoiceDialog = null;
    }

    private void dismissCityListDialog() {
        if (cityDialog != null) {
            if (cityDialog.isShowing()) {
                cityDialog.dismiss();
            }
        }
        cityDialog = null;
    }

    @Override
    public void onDestroy() {
        // Stops background loading and closes all three dialogs before clearing and releasing the
        // controller, so no callback reaches a released controller; the voice tool is released
        // last.
        cancelSuggestTask();
        dismissCityChoiceDialog();
        dismissCorrectionDialog();
        dismissCityListDialog();
        if (searchModel != null) {
            searchModel.clearAll();
            searchModel.release();
            searchModel = null;
        }
        VoiceSearchTool.release();
        super.onDestroy();
    }

    public void resetSearchState() {
        // Restores the idle layout: hot words shown, right-side container hidden, voice button
        // visible only when enabled, and progress, clean and history-search controls hidden. Needs
        // initViews to have run.
        if (searchModel != null) {
            if (searchModel.state != null) {
                showHotWords();
            }
            editRightContainer.setVisibility(View.GONE);
            if (CustomizeConfig.isVoiceSearchEnabled(this.getActivity())) {
                voiceButton.setVisibility(View.VISIBLE);
            } else {
                voiceButton.setVisibility(View.INVISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            cleanButton.setVisibility(View.GONE);
            historySearchButton.setVisibility(View.GONE);
        }
    }

    public void setLoadingState(boolean isLoading) {
        // The progress bar and the clean button are never visible together: loading shows the bar,
        // otherwise the clean button.
        if (inSearchMode) {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
                cleanButton.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showSearchingState(boolean isLoading) {
        // Search mode hides hot words and the voice button and shows the right-side container with
        // an enabled history-search button.
        if (inSearchMode) {
            hideHotWords();
            editRightContainer.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            historySearchButton.setVisibility(View.VISIBLE);
            historySearchButton.setEnabled(true);
            setLoadingState(isLoading);
        }
    }

    private void hideHotWords() {
        if (hotWordsContainer != null) {
            hotWordsContainer.setVisibility(View.GONE);
        }
    }

    private void showHotWords() {
        if (hotWordsContainer != null) {
            hotWordsContainer.setVisibility(View.VISIBLE);
        }
    }

    private void applySuggestion(int type, boolean sugChild, String value,
                                 String floorId, String buildingId) {
        this.ignoreTextChange = false;
        String lastInput = searchInput.getText().toString();
        suggestInputLength = lastInput.length();
        searchInput.setText(value);
        Editable etext = searchInput.getText();
        int position = etext.length();
        searchInput.setSelection(position);
        String key = searchInput.getText().toString();
        Map<String, Object> extParams = new HashMap<String, Object>();
        if (sugChild) {
            extParams.put("sug_debug_1", "father_son");
        }
        extParams.put("sug_input", key);
        if (key.length() == 0) {
            MToast.show(getActivity(),
                    "请输入要查询的词");
        } else {
            // Online suggestions set suggestionType 1, or 3 when the suggestion response was
            // served offline.
            if (type == 1) {
                if (searchModel.suggestResponse != null) {
                    if (searchModel.suggestResponse.getOffline() == 1) {
                        suggestionType = 3;
                    } else {
                        suggestionType = 1;
                    }
                } else {
                    suggestionType = 1;
                }
                // Counts the leading type-0 rows, stopping at the first other type, because
                // history rows sit above online suggestions.
                int historyCount = 0;
                if (suggestions != null) {
                    synchronized (suggestions) {
                        for (int i = 0; i < suggestions.size(); i++) {
                            Map<String,?> m = suggestions.get(i);
                            String sugtype = (String) m.get("type");
                            if (Integer.valueOf(sugtype) == 0) {
                                historyCount++;
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Turns a list index into a position among online suggestions. Example: 3 history
                // rows and a click on index 5 give spos 2; an index below the history count is
                // kept as is.
                if (suggestionPosition >= historyCount) {
                    suggestionPosition = suggestionPosition - historyCount;
                }
                doSearch(key, searchModel.state.cityId, 0, extParams,
                        searchModel.state.isFromNearby, null, null);
            } else {
                // Every non-online row, including type-0 history rows, is sent as type 2; its
                // floor and building ids let doSearch add indoor parameters.
                suggestionType = 2;
                doSearch(key, searchModel.state.cityId, 0, extParams,
                        searchModel.state.isFromNearby, floorId, buildingId);
            }
        }
    }

    /**
     * 大场景（banner）页面
     */
    private void openScenePage(int indoorType) {
        // Builds the scene-page arguments: the city from the sticky CityEvent, else the map-center
        // city; the current visible bounds cast to int; the zoom level; the location; and the
        // nearby flag. The indoor type is added as a string only when it is not -1.
        if (searchModel != null && searchModel.state != null) {
            Bundle args = new Bundle();
            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            CityEvent cityInfo = EventBus.getDefault().getStickyEvent(CityEvent.class);
            if (cityInfo != null) {
                args.putInt("com.baidu.map.city_id", cityInfo.getCityCode());
            } else {
                args.putInt("com.baidu.map.city_id",
                        mapInfo.getMapCenterCity());
            }
            MapStatus st = mapInfo.getMapStatus();
            MapBound mapBound = new MapBound();
            mapBound.leftBottomPt = new Point((int) st.geoRound.left, (int) st.geoRound.bottom);
            mapBound.rightTopPt = new Point((int) st.geoRound.right, (int) st.geoRound.top);
            args.putSerializable("com.baidu.map.map_bounds", mapBound);
            args.putFloat("com.baidu.map.level", st.level);
            args.putInt("center_pt_x", searchModel.state.locX);
            args.putInt("center_pt_y", searchModel.state.locY);
            args.putBoolean("is_from_nearby", searchModel.state.isFromNearby);
            if (-1 != indoorType) {
                args.putString("com.baidu.map.indoor_type", indoorType + "");
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiScenesPage.class.getName(), args);

        }
    }

    /**
     * 大场景（banner）页面
     */
    private void openScenePageDefault() {
        // -1 tells openScenePage to leave the indoor type out.
        openScenePage(-1);
    }

    private IndoorFloorUitls.HotWordsClickListener hotWordsClickListener = new IndoorFloorUitls.HotWordsClickListener() {

        @Override
        public void onClick(String hotWord) {
            // Indoor hot words skip history saving and get the ".hotw" da_src prefix in doSearch.
            ControlLogStatistics.getInstance().addArg("category", hotWord);
            ControlLogStatistics.getInstance().addLog("indoor.search.cat");
            // 热词搜索
            shouldSearch = false;
            fromHotWord = true;
            doSearch(hotWord, searchModel.state.cityId, 0, null,
                    searchModel.state.isFromNearby, null, null);
        }
    };

    private View.OnClickListener indoorMoreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the scene page for the focused indoor map's type; does nothing when there is
            // no floor or no focused indoor info.
            ControlLogStatistics.getInstance().addLog("indoor.search.more");
            //热词中更多按钮
            if (IndoorFloorUitls.hasFloor()) {
                MapViewFactory mapViewFactory = MapViewFactory.getInstance();
                IndoorMapInfo indoorMapInfo = mapViewFactory.getMapView().getController().getFocusedBaseIndoorMapInfo();
                if (indoorMapInfo != null) {
                    openScenePage(indoorMapInfo.getIndoorType());
                }
            }
        }
    };

    private View.OnClickListener hotWordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                // The view's tag holds the keyword; any hot-word and flash animations are turned
                // off once it is clicked.
                String data = v.getTag().toString();
                Object obj = v.getTag(R.id.tag_hotword);
                if (obj != null && obj instanceof HotWordTag) {
                    ((HotWordTag) obj).setAnimationEnabled(false);//取消动画
                }
                if (v instanceof ButtonA) {
                    ((ButtonA) v).setFlashAnimation(null);//取消闪烁动画
                    v.invalidate();
                }

                // Returns when the controller is gone, such as after onDestroy.
                if (searchModel == null || searchModel.state == null) {
                    return;
                }
                // 热词搜索
                shouldSearch = false;
                // 不是附近热词框
                fromHotWord = !searchModel.state.isFromNearby;
                // Exactly one of fromHotWord and fromNearbyWord is true, so doSearch adds either
                // the ".hotw" or the nearby da_src, never both.
                fromNearbyWord = searchModel.state.isFromNearby;
                if (searchModel.state.isFromNearby) {
                    ControlLogStatistics.getInstance().addLog("NearbySugPG." + data);
                }
                doSearch(data, searchModel.state.cityId, 0, null,
                        searchModel.state.isFromNearby, null, null);
            }
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The logging differs for nearby and main launches, but both open the scene page with
            // no indoor type.
            if (searchModel != null && searchModel.state != null) {
                if (!searchModel.state.isFromNearby) {
                    StatisticsManager.getInstance().addLog("hotwMoreButton");
                } else {
                    ControlLogStatistics.getInstance().addLog(
                            "NearbySugPG.更多");
                }
                openScenePageDefault();
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            Map<String, ?> item = null;
            // Rows are looked up by id, not pos; header rows give id -1 and are ignored by the
            // range check below.
            int index = (int) id;
            if (id > -1) {
                suggestionPosition = (int) id;
            }
            hideSoftInput();
            ControlLogStatistics.getInstance().addArg("listitem_index", pos);
            ControlLogStatistics.getInstance().addLog("PoiSearchPG" + "." + "suggestionlistCell");
            synchronized (suggestions) {
                if (index >= suggestions.size() || index <= -1) {
                    return;
                }
                item = (Map<String, ?>) suggestions.get(index);
            }
            int type = Integer.valueOf((String) item.get("type"));
            String floorId = null;
            String buildingId = null;
            if (item.get("floorid") != null && item.get("buildingid") != null) {
                floorId = (String) item.get("floorid");
                buildingId = (String) item.get("buildingid");
            }
            // The clear-history row erases stored history on a background thread and empties the
            // visible list at once without waiting.
            if (type == 2) {
                //删除历史
                ControlLogStatistics.getInstance().addLog("PoiSearchPG.deletehistory");
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (searchModel != null) {
                                searchModel.clearHistory();
                            }
                        } catch (Exception e) {
                            Logger.e("PoiSearchPage", e.getMessage());
                        }
                    }
                });
                suggestions.clear();
                suggestAdapter.notifyDataSetChanged();
            } else {
                // The input and search key become "title address" when there is an address, while
                // the history entry keeps them apart. Example: title "<b>Cafe</b>" with address
                // "Main St" searches "Cafe Main St" and saves title "Cafe" with subtitle "Main
                // St".
                String newstr = Html.fromHtml((String) item.get("title")).toString();
                String addr = (String) item.get("address");
                String address = "";
                if (!TextUtils.isEmpty(addr)) {
                    address = Html.fromHtml(addr).toString();
                }
                if (!"".equals(address)) {
                    newstr = newstr + " " + address;
                }

                pendingTitle = Html.fromHtml((String) item.get("title")).toString();
                pendingAddress = address;
                fromSuggestion = true;

                applySuggestion(type, false, newstr, floorId, buildingId);
            }
        }
    };

    private void openMapLab() {
        // Dispatches the lab component only when both cloud switches are on; a failed dispatch is
        // logged and ignored.
        if (ComponentManager.getComponentManager().queryComponentCloudSwitch("maplab") &&
                ComponentManager.getComponentManager().queryComponentCloudSwitch("ishare")) {
            try {
                ComRequest request = new DefaultComRequestFactory().newComRequest("maplab", "DISPATCH");
                ComponentManager.getComponentManager().dispatch(request);
            } catch (ComException e) {
                Logger.e("PoiSearchPage", e.getMessage());
            }
        }
    }

    public void searchFromInput() {
        if (searchInput != null) {
            // The trimmed input is searched; two exact keywords open the lab component instead of
            // searching.
            String key = searchInput.getText().toString().trim();
            if ("@lab".equals(key) || "@实验室".equals(key)) {
                openMapLab();
            } else {
                if (TextUtils.isEmpty(key)) {
                    if (this.getActivity() != null) {
                        MToast.show(
                                this.getActivity(),
                                "请输入要查询的词");
                    }
                    // The input is cleared with ignoreTextChange false, so this clearing does not
                    // reload history.
                    this.ignoreTextChange = false;
                    searchInput.setText("");
                } else {
                    StatisticsManager.getInstance().addArg("key",
                            key);
                    StatisticsManager.getInstance().addArg("cur", "button");
                    StatisticsManager.getInstance().addLog("poi_action_search");
                    // Marks the search as coming from the search button so doSearch adds the
                    // ".searchBt" da_src.
                    fromSearchButton = true;
                    doSearch(key, searchModel.state.cityId, 0, null,
                            searchModel.state.isFromNearby, null, null);
                }
            }
        }

    }

    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            try {
                // SEARCH and ENTER count only on key down. Returning
                // false lets the EditText still handle the key.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    searchFromInput();
                }
            } catch (Exception e) {
                Logger.e("PoiSearchPage", e.getMessage());
            }
            return false;
        }

    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit brings the suggestion list back and hides the no-result panel that
            // showAddPoiEntry may have shown.
            if (suggestListView != null
                    && suggestListView.getVisibility() != View.VISIBLE) {
                suggestListView.setVisibility(View.VISIBLE);
            }
            if (noResultContainer != null
                    && noResultContainer.getVisibility() == View.VISIBLE) {
                noResultContainer.setVisibility(View.GONE);
            }

            // Mode is based on the trimmed text, so whitespace-only input counts as empty and
            // shows the idle layout.
            String key = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                inSearchMode = false;
                resetSearchState();
            } else {
                inSearchMode = true;
                isLoading = false;
                showSearchingState(isLoading);
            }

            // Empty input loads the full history in the background. Non-empty input loads up to 2
            // matching history rows at once, then requests online suggestions; those arrive as
            // message 100, whose handler rebuilds the list through setSuggestions and ends the
            // loading state.
            if (ignoreTextChange) {
                if (key == null || key.length() <= 0) {
                    suggestions.clear();
                    suggestAdapter.notifyDataSetChanged();
                    cancelSuggestTask();
                    suggestTask = new SuggestLoadTask();
                    suggestTask.execute("");
                } else {
                    suggestions.clear();
                    suggestAdapter.notifyDataSetChanged();
                    isLoading = true;
                    setLoadingState(isLoading);
                    cancelSuggestTask();
                    if (searchModel != null) {
                        List<HashMap<String, Object>> list = searchModel.loadHistoryList(
                                key, 2, true);
                        updateSuggestions(list);
                    }

                    if (searchModel != null) {
                        searchModel.suggestSearch(key, 0, searchModel.state.cityId,
                                searchModel.state.mapBound,
                                searchModel.state.mapLevel,
                                new Point(searchModel.state.locX, searchModel.state.locY));
                    }
                }
            }
            // Re-arms the flag, so a false value set before a setText skips only that one change.
            ignoreTextChange = true;
        }
    };

    /**
     * 纠错
     */
    private class CityDialogHelper {

        /**
         * 是否有suggest数据
         */
        boolean hasSuggestionResult(PoiResult poiResult) {
            // Null means no suggestion result; otherwise true when psrs holds at least one entry
            // or the result has suggest queries.
            if (poiResult == null) {
                return false;
            }
            return (poiResult.hasPsrs() && poiResult.getPsrs()
                    .getSEResultCount() > 0)
                    || poiResult.getSuggestQueryCount() > 0;
        }

        /**
         * 组装List<CityItem>数据
         */
        private List<CityItem> buildCityItems() {
            // Item order: a tips line, the controller's suggested queries, the city result's
            // suggested queries, a second tips line, then one row per city with its code, name and
            // count.
            List<CityItem> listData = new ArrayList<CityItem>();
            listData.add(new CityItem("您是不是要找:",
                    CityItem.TYPE_TIPS));
            if (searchModel.getSuggestQueryArray() != null
                    && searchModel.getSuggestQueryArray().length > 0) {
                for (int i = 0, len = searchModel.getSuggestQueryArray().length; i < len; i++) {
                    listData.add(new CityItem(
                            searchModel.getSuggestQueryArray()[i],
                            CityItem.TYPE_RECOMMEND));
                }
            }
            if (searchModel.cityListResult != null) {
                if (searchModel.cityListResult.getSuggestQueries() != null && searchModel.cityListResult.getSuggestQueries().size() > 0) {
                    List<String> suggest = searchModel.cityListResult.getSuggestQueries();
                    for (int i = 0; i < suggest.size(); i++) {
                        listData.add(new CityItem(suggest.get(i), CityItem.TYPE_RECOMMEND));
                    }
                }
            }

            listData.add(new CityItem(
                    "当前城市没找到结果，您可以选择以下城市的结果:", CityItem.TYPE_TIPS));
            // Relies on showCityDialog having checked that cityListResult is not null.
            ArrayList<CityListResult.Citys> arrayCitys = searchModel.cityListResult.getCitys();
            for (int i = 0, len = arrayCitys.size(); i < len; i++) {
                CityListResult.Citys city = arrayCitys.get(i);
                listData.add(new CityItem(city.mCode, city.mName,
                        CityItem.TYPE_CITY_NAME, city.mNum));
            }

            return listData;
        }

        /**
         * 显示纠错城市列表
         */
        public void showCityDialog() {
            // Shows nothing when there is no city result or no activity; the old dialog is
            // dismissed so the new one reflects the current result.
            CityListResult cityList = searchModel.cityListResult;
            if (cityList == null) {
                return;
            }
            if (PoiSearchPage.this.getActivity() != null) {
                dismissCityListDialog();
                if (cityDialog == null) {
                    getActivity().getLayoutInflater().inflate(
                            R.layout.about_service_items, null);
                    ListView listView = new ListView(PoiSearchPage.this.getActivity());
                    CityListAdapter<CityItem> arrayAdapter = new CityListAdapter<CityItem>(
                            PoiSearchPage.this.getActivity(), buildCityItems());
                    listView.setAdapter(arrayAdapter);
                    listView.setSelector(R.drawable.transparent);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                                View view, int i, long l) {
                            if (searchModel == null || PoiSearchPage.this.getActivity() == null) {
                                return;
                            }
                            // Rebuilds the items and indexes by the clicked position; this matches
                            // the adapter because both come from the same build order and
                            // controller data.
                            CityItem city = buildCityItems().get(i);
                            switch (city.itemType) {
                                case CityItem.TYPE_RECOMMEND:
                                    String value = city.text;
                                    // A recommended query replaces the input without a suggestion
                                    // refresh and is searched with the correction flag set.
                                    ignoreTextChange = false;
                                    searchInput.setText(value);

                                    Editable etext = searchInput.getText();
                                    int position = etext.length();
                                    searchInput.setSelection(position);

                                    if (!TextUtils.isEmpty(city.text)) {
                                        fromError = true;
                                        doSearch(value,
                                                searchModel.state.cityId,
                                                0, null,
                                                searchModel.state.isFromNearby,
                                                null, null);
                                    }
                                    dismissCityListDialog();
                                    break;

                                case CityItem.TYPE_CITY_NAME:
                                    // A city row re-runs the stored search key as a forced search
                                    // in that city.
                                    searchInCity(searchModel.state.searchKey,
                                            city.id);
                                    dismissCityListDialog();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                    cityDialog = new BMAlertDialog.Builder(activity)
                            .setTitle(searchModel.state.searchKey)
                            .setView(listView).create();
                }
                // The flag stays set until the next doSearch, which then reports the search as
                // coming from the correction result, overriding fromError's tag for a
                // recommended-query click.
                fromCityCorrect = true;
                cityDialog.show();
            }
        }

        /**
         * 纠错城市列表数据
         */
        private class CityItem {
            // suggestion or tips
            static final int TYPE_RECOMMEND = 1; // 建议结果
            static final int TYPE_CITY_NAME = 2;// 纠错城市
            static final int TYPE_TIPS = 3;// 提示文字

            /**
             * City code for city rows; 0 for tips and recommendation rows.
             */
            private final int id;
            private final String text;
            private final int itemType;
            /**
             * Number of results in that city, shown in parentheses.
             */
            private final int cityCount;

            CityItem(int id, String name, int type, int cityCount) {
                this.id = id;
                this.text = name;
                this.itemType = type;
                this.cityCount = cityCount;
            }

            CityItem(String name, int type) {
                this(0, name, type, 0);
            }

            /**
             * City rows add their count. Example: name "Shanghai" with count 12 shows as
             * "Shanghai(12)"; other rows show their text unchanged.
             */
            String getDisplayText() {
                String txt = this.text;
                if (this.itemType == TYPE_CITY_NAME) {
                    txt += "(" + this.cityCount + ")";
                }
                return txt;
            }
        }

        private class CityListAdapter<T> extends ArrayAdapter<T> {
            CityListAdapter(Context context, List<T> list) {
                // The -1 resource ids are not used for rows, because getView inflates each row
                // itself.
                super(context, -1, -1, list);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RelativeLayout iv_cityItem = null;
                CityItem item = (CityItem) getItem(position);

                // Returns a null row when the page has lost its activity.
                if (PoiSearchPage.this.getActivity() == null
                        || PoiSearchPage.this.getActivity().getLayoutInflater() == null) {
                    return iv_cityItem;
                }
                iv_cityItem = (RelativeLayout) PoiSearchPage.this.getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.alertdialog_simple_list_item, null);

                TextView itemTextView = (TextView) iv_cityItem
                        .findViewById(R.id.text_content);
                itemTextView.setText(item.getDisplayText());

                // Recommendation and city rows get the clickable background and dark text; tips
                // rows get a smaller text size.
                if (item.itemType == CityItem.TYPE_RECOMMEND
                        || item.itemType == CityItem.TYPE_CITY_NAME) {
                    iv_cityItem
                            .setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    itemTextView.setTextColor(0xFF333333);
                }
                if (item.itemType == CityItem.TYPE_TIPS) {
                    itemTextView
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, PoiSearchPage.this.getResources().getDimension(
                                    R.dimen.text_size_15));
                }
                return iv_cityItem;
            }
        }
    }

    private class SuggestLoadTask extends AsyncTask<String, Void, Void> {
        private List<HashMap<String, Object>> loadedItems = null;

        @Override
        protected Void doInBackground(String... arg0) {
            // arg0[0] is the filter key; a second argument equal to "suggestion_search" turns on
            // suggestion mode. Callers here pass only "", which loads up to 20 unfiltered entries.
            String key = "";
            boolean isSugSearch = false;
            if (arg0 != null && arg0[0] != null) {
                key = arg0[0];
            }

            if (arg0 != null && arg0.length > 1 && arg0[1] != null) {
                if ("suggestion_search".equals(arg0[1])) {
                    isSugSearch = true;
                }
            }
            // Reads the controller into a local once, so a concurrent onDestroy that nulls it
            // cannot cause a null dereference between the check and the call.
            PoiSearchController model = searchModel;
            if (model != null) {
                this.loadedItems = model.loadHistoryList(key,
                        20, isSugSearch);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so the adapter can be refreshed directly.
            updateSuggestions(loadedItems);
        }
    }

    private void updateSuggestions(List<HashMap<String, Object>> loadedItems) {
        // A null result leaves the list unchanged. Contents are swapped under the list lock, and
        // the idle layout is restored if the input is still empty.
        if (loadedItems != null && suggestions != null) {
            synchronized (suggestions) {
                suggestions.clear();
                suggestions.addAll(loadedItems);
            }
            suggestAdapter.notifyDataSetChanged();
            String key = searchInput.getText().toString();
            if (TextUtils.isEmpty(key)) {
                resetSearchState();
            }
        }
    }


    private void searchInCity(String searchKey, int iCityID) {
        // Forced search of a key in a given city. History is saved before the request is made.
        progressBar.setVisibility(View.GONE);
        cleanButton.setVisibility(View.GONE);
        if (activity != null && searchModel != null) {
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...",
                    searchModel.loadingTag);
            searchModel.saveHistory(searchKey, null, fromSuggestion);
        }
        searchModel.state.forceSearch = true;
        searchModel.state.searchKey = searchKey;
        String strSearchKey = searchKey.trim();
        // Trimmed keys of length 0 or more than 99 only close the progress dialog, with no request
        // and no message.
        if (strSearchKey.length() == 0 || strSearchKey.length() > 99) {
            MProgressDialog.dismiss();
        } else {
            // The device location, truncated to int, is sent when valid; otherwise (0, 0) is sent.
            Point loc = new Point(0d, 0d);
            if (LocationManager.getInstance().isLocationValid()) {
                loc.setIntX((int) LocationManager.getInstance()
                        .getCurLocation(null).longitude);
                loc.setIntY((int) LocationManager.getInstance()
                        .getCurLocation(null).latitude);
            }
            ForceSearchWrapper forceSearchWrapper = new ForceSearchWrapper(
                    strSearchKey, iCityID,
                    0, searchModel.state.mapBound,
                    searchModel.state.mapLevel, loc, null);
            requestId = SearchManager.getInstance().forceSearch(
                    forceSearchWrapper);
        }
    }

    private void doSearch(String searchKey, int iCityID, int pageNum,
                          Map<String, Object> param, boolean isAeraSearch, String floorId,
                          String buildingId) {
        // The exact keyword "团购" always runs as an area search.
        if (searchKey.equals("团购")) {
            isAeraSearch = true;
        }
        // Saved for the generic-result handler, which sends nearby searches to a different screen.
        searchModel.state.isNearbySearch = isAeraSearch;
        progressBar.setVisibility(View.GONE);
        cleanButton.setVisibility(View.GONE);
        if (activity != null && searchModel != null) {
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...",
                    searchModel.loadingTag);
        }
        searchModel.state.searchKey = searchKey;
        String strSearchKey = searchKey.trim();
        // Only trimmed keys of 1 to 99 characters are searched. Example: a 100-character key shows
        // the maximum-length message, and whitespace alone shows the enter-a-word message.
        if (strSearchKey.length() == 0 || strSearchKey.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(
                    BaiduMapApplication.getInstance().getApplicationContext(),
                    strSearchKey.length() == 0 ? "请输入要查询的词" : "搜索关键字超过最大长度99");
        } else {
            // Each '&' becomes a space. The two exact movie keywords are rewritten: "看电影" to an
            // empty string and "电影院" to "电影城".
            if (strSearchKey.contains("&")) {
                strSearchKey = strSearchKey.replace("&", " ");
            }
            if (strSearchKey.equals("看电影")) {
                strSearchKey = strSearchKey.replace("看电影", "");
            }
            if (strSearchKey.equals("电影院")) {
                strSearchKey = strSearchKey.replace("电影院", "电影城");
            }
            int routeType = 1;
            // Copies the caller's parameters so the caller's map is not changed, then adds the
            // fixed route type and the suggestion type.
            Map<String, Object> paramTraffic = new HashMap<String, Object>();
            if (param != null) {
                paramTraffic.putAll(param);
            }
            paramTraffic.put("route_traffic", routeType);
            paramTraffic.put("sug", suggestionType);

            // Indoor parameters are added only when both floor and building ids are non-empty.
            if (!TextUtils.isEmpty(floorId)
                    && !TextUtils.isEmpty(buildingId)) {
                paramTraffic = IndoorFloorUitls.addIndoorParams(paramTraffic,
                        floorId, buildingId);
            }

            // Suggestion length and position are sent only for suggestion-driven searches, and
            // each is reset after use so the next search does not repeat them.
            if (suggestionType != 0) {
                paramTraffic.put("sl", suggestInputLength);
                suggestInputLength = 0;
                if (suggestionPosition > -1) {
                    paramTraffic.put("spos", suggestionPosition);
                    suggestionPosition = -1;
                }
            }
            // The da_src prefix depends on the launch: nearby from the map frame, nearby from the
            // menu, or the main page, which also gets the main-page ldata.
            String pre = "poiSearchPG";
            if (searchModel.state.isFromMapFrame
                    && searchModel.state.isFromNearby) {
                pre = "nearbysearchpg";
                paramTraffic
                        .put("ldata", ComponentDispatcher2.getInstance().buildSrcFromJson("nearbypg_search"));
            } else if (searchModel.state.isFromNearby) {
                pre = "NbSearchMenu";
            } else {
                paramTraffic.put("ldata", ComponentDispatcher2.getInstance().buildSrcFromJson("mainpg_search"));
            }
            // Later puts overwrite earlier ones, so da_src precedence runs: suggestion type, then
            // button, voice or more, then daSource, hot word, nearby word, error correction, and
            // city correction last. A lower flag is cleared only when its branch actually runs.
            if (suggestionType == 2) {
                paramTraffic.put("da_src", pre
                        + ".serhistory");// 历史记录点击
            } else if (suggestionType == 1) {
                paramTraffic.put("da_src", pre
                        + ".sersug");// 提示选择
            } else if (fromSearchButton) {
                paramTraffic.put("da_src", pre
                        + ".searchBt");// 查询按钮
                fromSearchButton = false;
            } else if (fromVoice) {
                paramTraffic.put("da_src",
                        "poiSerchPG.voicebt");
                fromVoice = false;
            } else if (fromMoreButton) {
                paramTraffic.put("bt",
                        "poi_catmorebutton_click");
                fromMoreButton = false;
            }
            if (daSource != null) {
                paramTraffic.put("da_src", pre + "." + daSource);
                daSource = null;
            }

            if (fromHotWord) {
                paramTraffic.put("da_src", pre
                        + ".hotw" + strSearchKey);// 热词框
                paramTraffic.put("ldata", ComponentDispatcher2.getInstance().buildSrcFromJson("mainpg_word"));
                fromHotWord = false;
            }
            if (fromNearbyWord) {
                paramTraffic.put("da_src", pre
                        + "." + strSearchKey);// 附近热词框
                paramTraffic.put("ldata", ComponentDispatcher2.getInstance().buildSrcFromJson("nearbypg_word"));
                fromNearbyWord = false;
            }
            if (fromError) {
                paramTraffic.put("da_src",
                        "poiSerchPG.recerr");// 纠错提示
                fromError = false;
            }
            if (fromCityCorrect) {
                paramTraffic.put("da_src",
                        "cityResultPg.correctWdBt");// 纠错结果搜索结果
                paramTraffic.put("da_act",
                        "click");//动作
                fromCityCorrect = false;
            }
            // Resets the suggestion type and the forced-search flag so the next search starts from
            // defaults.
            suggestionType = 0;
            searchModel.state.forceSearch = false;
            // Circular search: a square of side 2×radius around (centerX, centerY), with radius
            // 5000 when searchRadius is not positive. Example: center (100000, 200000) gives
            // corners (95000, 195000) and (105000, 205000).
            if (searchModel.state.isDirectAreaSearch) {
                // 圆形周边搜
                MapBound areBound = new MapBound();
                int x = 0;
                int y = 0;
                if (LocationManager.getInstance().isLocationValid()) {
                    x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }

                int radius = 5000;
                if (searchModel.state.searchRadius > 0) {
                    radius = searchModel.state.searchRadius;
                }

                areBound.leftBottomPt = new Point(
                        searchModel.state.centerX - radius,
                        searchModel.state.centerY - radius);
                areBound.rightTopPt = new Point(
                        searchModel.state.centerX + radius,
                        searchModel.state.centerY + radius);
                AreaSearchWrapper areaSearchWrapper = new AreaSearchWrapper(
                        strSearchKey, iCityID,
                        0, searchModel.state.mapLevel,
                        areBound, searchModel.state.mapBound, new Point(x, y),
                        paramTraffic);
                requestId = SearchManager.getInstance().areaSearch(
                        areaSearchWrapper);

            } else if (!isAeraSearch) {
                if (IndoorFloorUitls.hasFloor()) {
                    ControlLogStatistics.getInstance().addLog("indoor.search");
                }
                // The one-box search passes "0" for the city and uses the stored location as its
                // point.
                OneSearchWrapper oneSearchWrapper = new OneSearchWrapper(
                        strSearchKey, String.valueOf(0),
                        0, searchModel.state.mapBound,
                        searchModel.state.mapLevel, new Point(
                        searchModel.state.locX, searchModel.state.locY),
                        paramTraffic);
                requestId = SearchManager.getInstance().oneSearch(
                        oneSearchWrapper);
            } else {
                // The nearby box is (locX, locY) ± searchRadius. The request is sent only when
                // both the device location and the stored location have positive coordinates;
                // otherwise the dialog closes and a retry message is shown.
                MapBound areBound = new MapBound();
                int x = 0;
                int y = 0;
                if (LocationManager.getInstance().isLocationValid()) {
                    x = (int) LocationManager.getInstance()
                            .getCurLocation(null).longitude;
                    y = (int) LocationManager.getInstance()
                            .getCurLocation(null).latitude;
                }
                areBound.leftBottomPt = new Point(
                        searchModel.state.locX
                                - searchModel.state.searchRadius,
                        searchModel.state.locY
                                - searchModel.state.searchRadius);
                areBound.rightTopPt = new Point(
                        searchModel.state.locX
                                + searchModel.state.searchRadius,
                        searchModel.state.locY
                                + searchModel.state.searchRadius);
                if (IndoorFloorUitls.hasFloor()) {
                    ControlLogStatistics.getInstance().addLog("indoor.search");
                }
                if (x > 0 && y > 0 && searchModel.state.locX > 0 && searchModel.state.locY > 0) {
                    AreaSearchWrapper areaSearchWrapper = new AreaSearchWrapper(
                            strSearchKey, iCityID,
                            0, searchModel.state.mapLevel,
                            areBound, searchModel.state.mapBound, new Point(x, y),
                            paramTraffic);
                    requestId = SearchManager
                            .getInstance().areaSearch(areaSearchWrapper);
                } else {
                    MProgressDialog.dismiss();
                    MToast.show(activity, "暂未获取到定位信息，请稍后重试");
                    return;
                }
            }
        }
    }

    /**
     * Replaces the list with the given data when present, and always ends the loading state, even
     * when data is null.
     */
    public void setSuggestions(List<HashMap<String, Object>> data) {
        if (data != null && suggestions != null) {
            if (suggestions != null) {
                synchronized (suggestions) {
                    suggestions.clear();
                    suggestions.addAll(data);
                }
            }

            suggestAdapter.notifyDataSetChanged();
        }
        isLoading = false;
        setLoadingState(isLoading);
    }

    /**
     * Holds the page through a WeakReference so queued messages do not keep a destroyed page
     * alive; messages are dropped once the page or its controller state is gone.
     */
    static class SearchHandler extends Handler {

        WeakReference<PoiSearchPage> pageRef;

        SearchHandler(PoiSearchPage myview) {
            pageRef = new WeakReference<PoiSearchPage>(myview);
        }

        @Override
        public void handleMessage(Message msg) {
            PoiSearchPage thisPage = pageRef.get();
            if (thisPage == null || thisPage.searchModel == null
                    || thisPage.searchModel.state == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    // 更新sug数据
                    if (thisPage.searchInput != null) {
                        // Message 100 rebuilds the suggestion list for the current trimmed input
                        // from the controller's latest response.
                        String keyword = thisPage.searchInput.getText().toString().trim();
                        if (thisPage.searchModel != null) {
                            List<HashMap<String, Object>> sugData = thisPage.searchModel.buildSuggestionList(keyword);
                            thisPage.setSuggestions(sugData);
                        }
                    }
                    break;
                case 101:
                    thisPage.handlePoiResult();
                    break;
                case 102:
                    thisPage.showSuggestOrCities();
                    break;
                case 104:
                    thisPage.dispatchOtherResult(msg.arg1);
                    break;
                case 105:
                    thisPage.dispatchSearchResult(msg.arg1);
                    break;
                case 106:
                    thisPage.handleListResult();
                    break;
                case 107:
                    thisPage.handleMapResult();
                    break;
                case 109:
                    thisPage.handleSearchError(msg.arg1);
                    break;
                case 110:
                    String result = (String) msg.obj;
                    int addtype = msg.arg1;
                    thisPage.handleResultText(result, addtype);
                    break;
                case 112:
                    // Most navigation messages save the search key to history first, then open the
                    // target screen.
                    thisPage.searchKeyword(thisPage.searchModel.state.searchKey);
                    PoiSceneNavigator.openPoiList(thisPage.activity);
                    break;
                case 114:
                    thisPage.handleResultType(18);
                    break;
                case 120: // 通用结果处理
                    thisPage.searchKeyword(thisPage.searchModel.state.searchKey);
                    PoiSearchController.SearchState stateHolder = thisPage.searchModel.state;
                    // Generic results open the common-result screen, except SDK, direct-area and
                    // nearby searches, which dispatch the nearby movie component at the stored
                    // center.
                    if (!stateHolder.isFromSdk && !stateHolder.isDirectAreaSearch && !stateHolder.isNearbySearch) {
                        PoiSceneNavigator.openCommonResult(thisPage.activity);
                    } else {
                        ComponentDispatcher2.getInstance().dispatchMovieNearby(stateHolder.centerX, stateHolder.centerY);
                    }
                    break;
                case 121:
                    thisPage.searchKeyword(thisPage.searchModel.state.searchKey);
                    Map initData = (Map) msg.obj;
                    PoiSceneNavigator.openPoiListWithData(thisPage.activity, initData);
                    break;
                case 122:
                    thisPage.searchKeyword(thisPage.searchModel.state.searchKey);
                    break;
                case 123:
                    Object urlObj = msg.obj;
                    thisPage.searchKeyword(thisPage.searchModel.state.searchKey);
                    String url = null;
                    // A missing or non-String payload opens the web page with a null URL.
                    if (urlObj != null && urlObj instanceof String) {
                        url = (String) urlObj;
                    }
                    PoiSceneNavigator.openWebPage(url, null, thisPage.activity);
                    break;
                case 124:
                    //展示外卖
                    ComponentDispatcher2.getInstance().dispatchTakeout("search_box");
                    break;
                case 126:
                    PoiSceneNavigator.openFromBundle(msg.getData(), thisPage.activity);
                    break;
                case 127:
                    ComponentDispatcher2.getInstance().dispatchByUri(msg.getData());
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePoiResult() {
        // Acts only when the cached result of this kind belongs to the latest request, so late
        // results of an older search are ignored.
        ResultCache.Item requestCache = SearchResolver.getInstance().querySearchResultCache(1);
        if (requestCache == null) {
            return;
        }
        Logger.d("ProxySearchImpl", "cache.requestId=" + requestCache.requestId);
        if (requestCache.requestId != this.requestId) {
            return;
        }

        // The saved history title is the picked row's title when there is one, otherwise the
        // search key; the pending values are then reset.
        String title = this.pendingTitle;
        if (TextUtils.isEmpty(title)) {
            title = searchModel.state.searchKey;
        }
        searchKeywordWithSubtitle(title, pendingAddress);
        pendingTitle = "";
        pendingAddress = "";
        PoiResult poiResult = searchModel.poiResult;
        if (poiResult == null) {
            return;
        }
        // A result with no contents but with correction data opens the did-you-mean dialog; psrs
        // entries are preferred over suggest queries.
        if ((poiResult.getSuggestQueryCount() > 0
                || (poiResult.hasPsrs()))
                && poiResult.getContentsCount() == 0) {
            List<String> psrs = new ArrayList<String>();
            String[] msarrPinYin = null;
            if (poiResult.hasPsrs()) {
                psrs = poiResult.getPsrs()
                        .getSEResultList();
            } else if (poiResult.getSuggestQueryCount() > 0) {
                for (PoiResult.SuggestQuery psr : poiResult
                        .getSuggestQueryList()) {
                    psrs.add(psr.getQuery());
                }
            }

            if (!psrs.isEmpty()) {
                msarrPinYin = psrs.toArray(new String[psrs.size()]);
            }
            final String[] msarrPinYinOrig = msarrPinYin;
            dismissCorrectionDialog();
            if (correctionDialog == null) {
                correctionDialog = new BMAlertDialog.Builder(activity)
                        .setTitle(R.string.poi_correction_wd_title)
                        .setItems(msarrPinYinOrig,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        ControlLogStatistics.getInstance().addArg("listitem_index", which);
                                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + "." + "errorsearchCell");
                                        // The chosen correction replaces the input without a
                                        // suggestion refresh and is searched with fromError set.
                                        String value = msarrPinYinOrig[which];
                                        ignoreTextChange = false;
                                        searchInput.setText(value);

                                        Editable etext = searchInput
                                                .getText();
                                        int position = etext.length();
                                        searchInput.setSelection(position);
                                        String key = searchInput.getText()
                                                .toString();
                                        if (key.length() == 0) {
                                            if (activity != null) {
                                                MToast.show(
                                                        activity,
                                                        "请输入要查询的词");
                                            }
                                        } else {
                                            fromError = true;
                                            if (searchModel != null && searchModel.state != null) {
                                                doSearch(
                                                        msarrPinYinOrig[which],
                                                        searchModel.state.cityId,
                                                        0,
                                                        null,
                                                        searchModel.state.isFromNearby,
                                                        null, null);
                                            }
                                        }
                                    }
                                }).create();
            }
            correctionDialog.show();
        } else {
            // Offline results show a notice. Results with suggestions, or ones SearchUtil says
            // should jump, open the POI list; anything else opens the detail view.
            if (poiResult.getOffline() == 1) {
                MToast.show(getActivity(), "当前网络不畅，已切换为离线搜索。");
            }
            if (cityResultHelper.hasSuggestionResult(poiResult)) {
                searchModel.navigateToPoiList(getActivity());
            } else if (SearchUtil.shouldJump2List(poiResult)) {
                searchModel.navigateToPoiList(getActivity());
            } else {
                showPoiResult(poiResult, searchModel.resultType);
            }
        }
    }

    private void handleResultType(int resultType) {
        // This method and the two dispatch methods below pass the controller a result type from
        // the message argument to open the matching detail screen.
        searchModel.navigateToRouteDetail(getActivity(), resultType);
    }

    private void dispatchSearchResult(int searchResultType) {
        searchModel.navigateToBusDetail(getActivity(), searchResultType);
    }

    private void dispatchOtherResult(int searchResultType) {
        searchModel.navigateToDrivingDetail(getActivity(), searchResultType);
    }

    private void handleListResult() {
        // Saves the key to history, then lets the controller open the special-result screen.
        searchKeyword(searchModel.state.searchKey);
        searchModel.navigateToSpecialResult(getActivity());
    }

    private void handleMapResult() {
        // History is saved before the request-id check, so it is saved even when the cached map
        // result is from an older request.
        searchKeyword(searchModel.state.searchKey);
        ResultCache.Item requestCache = SearchResolver.getInstance().querySearchResultCache(5);
        if (requestCache == null) {
            return;
        }
        if (requestCache.requestId != this.requestId) {
            return;
        }
        searchModel.navigateToMapFrame(getActivity());
    }

    private boolean showCityChoiceDialog() {
        // Returns false when the cache is missing or stale, there is no city list, or the list is
        // empty; true once the dialog is shown.
        boolean bCityEmpty = true;
        ResultCache.Item requestCache = SearchResolver.getInstance().querySearchResultCache(2);
        if (requestCache == null) {
            return false;
        }
        if (requestCache.requestId != this.requestId) {
            return false;
        }
        CityListResult cityList = searchModel.cityListResult;
        if (cityList == null || searchModel == null || searchModel.state == null) {// 退出了检索页面
            return false;
        }
        List<CityListResult.Citys> listCity = new ArrayList<CityListResult.Citys>();
        listCity = cityList.getCitys();
        if (listCity == null || listCity.isEmpty()) {
            bCityEmpty = false;
            return bCityEmpty;
        }
        if (listCity.size() > 0) {
            cityNames = new String[listCity.size()];
            cityCodes = new int[listCity.size()];
        }
        // Each label is "name(count)" with the matching code at the same index.
        for (int i = 0; i < listCity.size(); i++) {
            cityNames[i] = listCity.get(i).mName + "(" + listCity.get(i).mNum
                    + ")";
            cityCodes[i] = listCity.get(i).mCode;
        }
        dismissCityChoiceDialog();
        if (cityChoiceDialog == null) {
            cityChoiceDialog = new BMAlertDialog.Builder(activity)
                    .setTitle("在下列城市找到相关")
                    .setItems(cityNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Searches the stored key in the city at the clicked index, records it
                            // as the state's city and marks the search as a city correction. Both
                            // arrays are then nulled, so a later click on an old dialog does
                            // nothing.
                            String key = searchModel.state.searchKey;
                            if (cityNames != null && cityCodes != null) {
                                searchModel.state.cityId = cityCodes[which];
                                fromCityCorrect = true;
                                searchInCity(key, cityCodes[which]);
                            }
                            cityCodes = null;
                            cityNames = null;

                        }
                    }).create();// 创建对话框
        }
        cityChoiceDialog.show();
        return bCityEmpty;
    }

    private void showSuggestOrCities() {
        // Without suggested queries only the city chooser is shown; with them, the key is saved
        // and the combined suggestion-and-city dialog is used.
        if (searchModel.cityListResult == null
                || searchModel.cityListResult.getSuggestQueries() == null
                || searchModel.cityListResult.getSuggestQueries().isEmpty()) {
            showCityChoiceDialog();
        } else {
            searchKeyword(searchModel.state.searchKey);
            cityResultHelper.showCityDialog();
        }
    }

    public void searchKeyword(String msearchKey) {
        searchKeywordWithSubtitle(msearchKey, null);
    }

    public void searchKeywordWithSubtitle(String msearchKey, String subtitle) {
        // Saves only when shouldSearch is true and always sets it back to true, so a hot-word
        // click skips saving exactly once.
        if (shouldSearch && searchModel != null) {
            searchModel.saveHistory(msearchKey, subtitle,
                    fromSuggestion);
        }
        shouldSearch = true;
    }

    private void handleResultText(String result, int type) {
        // Shows text results only when the cache belongs to the latest request.
        ResultCache.Item requestCache = SearchResolver.getInstance().querySearchResultCache(3);
        if (requestCache == null) {
            return;
        }
        if (requestCache.requestId != this.requestId) {
            return;
        }
        searchModel.showPoiResult(result, type, getActivity());
    }

    public void showPoiResult(PoiResult result, int resultType) {
        searchModel.showPoiDetail(result, resultType, getActivity());
    }

    private void showAddPoiEntry() {
        // Replaces the list with the no-result panel; its add button opens the add-POI page with
        // the current search key as "poi_name". The next edit restores the list through
        // textWatcher.
        if (suggestListView != null
                && suggestListView.getVisibility() == View.VISIBLE) {
            suggestListView.setVisibility(View.GONE);
        }
        noResultContainer.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btn_add_poi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("PoiSearchPG.addPoi");
                Bundle args = new Bundle();
                args.putString("poi_name", searchModel.state.searchKey);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        AddPoiPage.class.getName(), args);
            }
        });
    }

    private void handleSearchError(int errorcode) {
        // Result type 506 ends the loading state even for an older request; everything below
        // applies only to the latest request.
        if (SearchResolver.getInstance().getSearchResultTypeWhenError() == 506) {
            isLoading = false;
            setLoadingState(isLoading);
        }
        int errorRequestId = SearchResolver.getInstance().getSearchResultErrorRequestId();
        if (errorRequestId != this.requestId) {
            return;
        }
        MProgressDialog.dismiss();
        int type = SearchResolver.getInstance().getSearchResultTypeWhenError();
        isLoading = false;
        setLoadingState(isLoading);
        // Error code 11 shows the add-POI entry, but only in online network mode. A toast with the
        // error text follows unless the result type is 4.
        if (errorcode == 11) {
            NetworkMode searchDataType = PageCacheFactory.getInstance().getMode();
            if (searchDataType == NetworkMode.online) {  // 仅网络模式下需要加入
                showAddPoiEntry();
            }
        }
        if (type != 4) {
            MToast.show(
                    activity,
                    SearchResolver.getInstance().getSearchErrorInfo(errorcode));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_searchbox_search_back:
                    hideSoftInput();
                    // Back clears the input before leaving, so a returning page starts with an
                    // empty box.
                    if (searchInput != null) {
                        searchInput.setText("");
                    }
                    Task task = getTask();
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".back");
                    if (task != null) {
                        task.goBack();
                    }
                    break;
                case R.id.tv_searchbox_history_search:
                    // Searches typed from this button are saved as not coming from a suggestion.
                    fromSuggestion = false;
                    ControlLogStatistics.getInstance().addLog("PoiSearchPG" + "." + "searchButton");
                    searchFromInput();
                    break;
                case R.id.iv_searchbox_search_voice:
                    ControlLogStatistics.getInstance().addLog("PoiSearchPG.voiceButton");
                    StatisticsManager.getInstance().addLog("voicesearch_poisearch_start");
                    // Voice needs location, audio and phone-state permissions; request code 2 is
                    // handled in onRequestPermissionsResult.
                    if (PermissionHelper.checkPermissions(this.getActivity(),
                            new String[] {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE},
                            2)) {
                        startVoiceSearch();
                    }
                    break;
                case R.id.iv_searchbox_search_clean:
                    // Clearing with ignoreTextChange true lets the watcher react, and the explicit
                    // reload below cancels and replaces the task the watcher started.
                    ignoreTextChange = true;
                    searchInput.setText("");
                    suggestions.clear();
                    suggestAdapter.notifyDataSetChanged();
                    cancelSuggestTask();
                    suggestTask = new SuggestLoadTask();
                    suggestTask.execute("");
                    InputMethodManager imm = (InputMethodManager) searchInput
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                            0);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e("PoiSearchPage", e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2, from the voice button, is handled; it starts voice search or shows
        // a missing-permission message.
        switch (requestCode) {
            case 2:
                boolean is = grantResults.length > 0;
                // Every permission must be granted. An empty grantResults counts as not granted, so
                // voice search does not start.
                for(int i=0;i<grantResults.length;++i){
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                        is=false;
                    }
                }
                if (is){
                    startVoiceSearch();
                }else {
                    MToast.show(BaiduMapApplication.getInstance(),"没有语音权限，请打开后重试");
                }
                break;
            default:
                break;
        }
    }

    private void startVoiceSearch() {
        // The voiceStarted guard stops a second dispatch until onResume clears it. Nearby launches
        // use the area voice search at the stored center; others use the general voice command.
        hideSoftInput();
        if (!voiceStarted) {
            if (searchModel.state.isFromNearby) {
                //开始附近语音搜
                voiceStarted = VoiceDispatcher
                        .dispatchVoiceAreaSearch(
                                "voice_main",
                                "from_main_search",
                                searchModel.state.centerX,
                                searchModel.state.centerY, true);
            } else {

                voiceStarted = VoiceDispatcher.dispatchVoiceCommand(
                        "voice_main",
                        "from_main_search");
            }
        }

    }
}
