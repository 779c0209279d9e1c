/*
 * Lets the user pick a place by typing with live suggestions and history, by voice, by pointing on
 * a map or from favorites. The place can be the home or company shortcut, a user-added common
 * place, or an endpoint for a traffic reminder. Typed text goes to SearchManager, and results come
 * back through update while the page is registered between onResume and onPause. A POI result is
 * filtered by PoiSearchTask: a single hit is taken directly and several are offered in a dialog.
 * The chosen name and point either return to the caller in a traffic bundle or pass through
 * saveSelectedPlace and finishWithPlace, which store the place and sync road-condition reminders.
 */
package com.baidu.baidumaps.personalcenter.commonplace;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.PermissionHelper;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.page.RoadConditionHandler;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.IdUtil;
import com.baidu.baidumaps.route.util.RoadConditionHttpClient;
import com.baidu.baidumaps.route.util.RoadConditionRequest;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.ugc.usercenter.manager.UserCenterManager;
import com.baidu.baidumaps.ugc.usercenter.model.ShortcutInfo;
import com.baidu.baidumaps.ugc.usercenter.model.ValueHolder;
import com.baidu.baidumaps.voice.VoiceSearchCallback;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.customize.config.CustomizeConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comjni.tools.JNITools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Page registered under the maps activity task. It observes the search model as a
 * java.util.Observer and declares EventBus handlers for RouteData and ValueHolder events.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ShortcutPoiSearchPage extends BasePage implements Observer {
    /**
     * Value of the "from" argument. The code compares it with "home", "company" and "user_add" to
     * choose the analytics tag for searches, the point-selection type for map picking, and which
     * store saveSelectedPlace and finishWithPlace update.
     */
    private String fromPage = "";
    /**
     * Value of the "addr" argument. When it is non-empty and fromPage is "user_add", isUserAddMode
     * is true and this is the old address that updateCommonPlace replaces.
     */
    private String address = "";
    /**
     * Read from the arguments only when its key is present. When it equals the add-new constant,
     * the place-picking paths build a traffic bundle and go back with it instead of saving a
     * place.
     */
    private String fromType = "";
    private int startEndIndex = 0;//起点或者终点的下标
    private Context context;
    private LinearLayout rootView;
    private View backButton;
    private EditText searchInput;
    private TextView historySearchButton;
    private ImageView cleanButton = null;
    private ProgressBar progressBar = null;
    /**
     * Row data shared with the adapter, which keeps the same list reference, so changes show after
     * notifyDataSetChanged. Rows are ordered as the my-location row, then history rows, then
     * suggestion rows. addMyLocationItem clears the list, so each rebuild starts with it.
     */
    private ArrayList<HashMap<String, Object>> listItems;
    private ListView suggestionList;
    private SpecialAdapter adapter = null;
    /**
     * Created lazily by getCancelListener and then reused.
     */
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Set in update when a POI search result arrives under code 1, then read by PoiSearchTask off
     * the main thread.
     */
    private PoiResult poiResult;
    private LinearLayout mapSelectContainer = null;
    private LinearLayout favoriteContainer = null;
    private ImageView voiceButton = null;
    /**
     * Point waiting for a name. It is set from the current location or from a map pick before
     * reverseGeocode runs. If the reverse geocode fails with error type 5, update returns or saves
     * this point under a fixed label. onCreateView resets it to null.
     */
    private Point selectedPoint = null;

    /**
     * Fires when a row is highlighted by keyboard or trackball rather than tapped. Copying the row
     * title into the input runs textWatcher, which starts a new suggestion search for that title.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            TextView title = (TextView) arg1.findViewById(R.id.tv_listitem_multiline_title);

            String searchKey = title.getText().toString();

            searchInput.setText(searchKey);
        }
    };

    /**
     * Handles a tapped row. It hides the keyboard, then either resolves the current location for
     * the my-location row or runs a full search for the row's title.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
            final InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            TextView title = (TextView) arg1.findViewById(R.id.tv_listitem_multiline_title);
            String searchKey = title.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKey)) {
                // The my-location row carries this fixed title, added by addMyLocationItem, so
                // matching the title identifies that row. Its coordinates are truncated to int and
                // kept in selectedPoint for the error fallback in update. reverseGeocode then
                // names the point, and its answer arrives in update as code 11.
                if (searchKey.equals("我的位置")) {
                    LocationManager.LocData myL = LocationManager.getInstance().getCurLocation(null);
                    selectedPoint = new Point((int) myL.longitude, (int) myL.latitude);
                    reverseGeocode((int) myL.longitude, (int) myL.latitude);
                } else {
                    // Parsing as HTML and keeping the plain text removes any markup left in the
                    // title before it becomes the search key. Setting the text also runs
                    // textWatcher, which starts a suggestion search alongside the full search
                    // below.
                    searchKey = Html.fromHtml(searchKey).toString();
                    searchInput.setText(searchKey);
                    searchInput.setSelection(searchKey.length());

                    // Uses the same analytics tag rule as doSearch: "home" and "company" each get
                    // their own da_src value, and other sources send no tag. The result arrives in
                    // update as code 1.
                    HashMap<String, Object> customArgs = new HashMap<String, Object>();
                    if (!TextUtils.isEmpty(fromPage)) {
                        if (fromPage != null) {
                            if (fromPage.equals("home")) {
                                customArgs.put("da_src", "poiSerchPG.setHomeBt");
                            } else if (fromPage.equals("company")) {
                                customArgs.put("da_src", "poiSerchPG.setComBt");
                            }
                        }
                    }

                    // The progress dialog stays open until update dismisses it, which update does
                    // first for any notification it receives.
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", getCancelListener());
                    SearchManager.getInstance().oneSearch(
                            new OneSearchWrapper(searchKey, String.valueOf(0),
                                    0, MapInfoProvider.getMapInfo().getMapBound(),
                                    (int) MapInfoProvider.getMapInfo().getMapLevel(), getCurrentPoint(), customArgs));
                }
            }
        }
    };

    // 点击，清空搜索框中输入的地址
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            searchInput.setText("");
            cleanButton.setVisibility(View.GONE);
            final InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            // Rebuilds the default list: the my-location row followed by up to 20 history entries,
            // wrapped in the neutral color tag because the keyword is empty.
            addMyLocationItem();
            loadSearchHistory("");
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Drives the suggestion list from the input. Only afterTextChanged does any work.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs before the length check, so the save and voice buttons follow the text even
            // when it is too long to search.
            updateButtonVisibility();
            String search = searchInput.getText().toString().trim();
            // Trimmed text longer than 99 characters starts no suggestion search and leaves the
            // list as it was.
            if (search.length() > 99) {
                return;
            }

            String keyword = ShortcutPoiSearchPage.this.searchInput.getText().toString().trim();
            // Empty or whitespace-only input resets the list to the my-location row plus
            // unfiltered history.
            if (TextUtils.isEmpty(keyword)) {
                addMyLocationItem();
                loadSearchHistory("");
                adapter.notifyDataSetChanged();
            } else {
                // Suggestions arrive asynchronously in update as code 13 and are merged by
                // fillSuggestions. The current point passed here is null when no valid location
                // exists. The progress bar stays visible and the clean button hidden until update
                // calls updateCleanButton. This branch also enables the save button, which starts
                // disabled.
                SearchManager.getInstance().suggestionSearch(
                        new SuggestionSearchWrapper(keyword, 0, getCurrentPoint(), "1"));
                if (!TextUtils.isEmpty(keyword)) {
                    progressBar.setVisibility(View.VISIBLE);
                    cleanButton.setVisibility(View.GONE);
                    historySearchButton.setEnabled(true);
                } else {
                    cleanButton.setVisibility(View.GONE);
                    addMyLocationItem();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Converts a geo string from a POI result into integer coordinates through the native tool,
     * which writes "ptx" and "pty" into the bundle. If those keys are not written, Bundle.getInt
     * returns 0 and the point is (0, 0).
     */
    private Point parseGeoPoint(String geo) {
        Bundle bundle = new Bundle();
        Point mPoint = new Point();
        bundle.putString("strkey", geo);
        JNITools.TransGeoStr2Pt(bundle);
        int poiX = bundle.getInt("ptx");
        int poiY = bundle.getInt("pty");
        mPoint.setIntX(poiX);
        mPoint.setIntY(poiY);
        return mPoint;
    }

    /**
     * Encodes a point as the geo string that the save paths store. CommonPlaceHelper does the
     * conversion.
     */
    private String toGeoString(Point point) {
        return CommonPlaceHelper.pointToGeo(point);
    }

    /**
     * Handed to the previous page through goBack(bundle) when fromType is the add-new type.
     * startEndIndex comes from the page arguments and tells the caller which endpoint the name and
     * coordinates belong to.
     */
    public Bundle buildTrafficBundle(String name, Point pt) {
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", startEndIndex);
        bundle.putString("route_traffic_create_line_type_addr", name);
        bundle.putInt("route_traffic_create_line_type_loc_x", pt.getIntX());
        bundle.putInt("route_traffic_create_line_type_loc_y", pt.getIntY());
        return bundle;
    }

    /**
     * Adds the place to common places under the fromPage category. A DUPLICATE state shows a toast
     * using the container activity as context, and other states are silent.
     */
    private void saveCommonPlace(String addr, String geo) {
        CommonPlaceHelper.SaveState result = CommonPlaceHelper.addPlace(addr, geo, fromPage);
        if (result == CommonPlaceHelper.SaveState.DUPLICATE) {
            Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
            Toast.makeText(context, context.getString(R.string.user_add_duplicate), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the voice button when voice search is enabled in the customization config, and hides
     * it here otherwise.
     */
    private void initVoiceButton() {
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_voice);
        if (CustomizeConfig.isVoiceSearchEnabled(context)) {
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Requests location, audio and phone-state permissions with request code 2,
                    // the code onRequestPermissionsResult handles. When checkPermissions returns
                    // true, voice search starts at once.
                    if (PermissionHelper.checkPermissions(getActivity(),
                            new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_PHONE_STATE,
                            },
                            2)) {
                        startVoiceSearch();
                    }
                }
            });

        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the tap, then starts a voice session. voiceButton is re-enabled on a result, on cancel,
     * and when init returns false.
     */
    private void startVoiceSearch() {
        ControlLogStatistics.getInstance().addLog("ShortcutSettingPG.voiceButton");
        if (VoiceSearchTool.getInstance().init(context, 60000, GeoUtils.getVoiceParam())) {
            VoiceSearchTool.getInstance().start(new VoiceSearchCallback() {

                @Override
                public void onResult(String[] result, int resultType) {
                    // The result is applied to the input before the button is re-enabled.
                    handleVoiceResult(result, resultType);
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // One denied entry blocks voice search. An empty result array, as from an
                // interrupted request, blocks it as well.
                boolean hasAllPermissionGranted = grantResults.length > 0;

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        hasAllPermissionGranted = false;
                    }
                }

                // When permission is denied, a toast is shown and no voice session starts.
                if (hasAllPermissionGranted) {
                    startVoiceSearch();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), "拒绝了相关权限，请打开后重试");
                }
                break;
        }
    }

    /**
     * Handles only result type 3 and ignores other types. For that type, a null array shows a
     * no-result toast; otherwise the first recognized string fills the input.
     */
    private void handleVoiceResult(String[] result, int resultType) {
        switch (resultType) {
            case 3:
                if (result == null) {
                    MToast.show(context, "未找到相关结果");
                } else {
                    setSearchText(searchInput, result[0]);
                }
                break;
        }
    }

    /**
     * Does nothing when the view or the text is null. setText runs textWatcher first, which shows
     * the progress bar and hides the clean button for a non-empty value. The two lines after
     * setText run later and override that, showing the clean button and hiding the progress bar.
     */
    private void setSearchText(EditText textView, String result) {
        if (textView != null && result != null) {
            textView.requestFocus();
            textView.setText(result);
            textView.setSelection(result.length());
            cleanButton.setVisibility(TextUtils.isEmpty(result) ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The map-pick container opens SelectPointTask. Its result arrives in onActivityResult under
     * request code 1.
     */
    private void initMapSelectButton() {
        mapSelectContainer = (LinearLayout) rootView.findViewById(R.id.mapselect_container);
        mapSelectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapSelect();
            }
        });
    }

    private void initFavoriteButton() {
        favoriteContainer = (LinearLayout) rootView.findViewById(R.id.favorite_container);
        favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFavoriteSelect();
            }
        });
    }

    /**
     * pt_sel_type is 5, 6 or 7 for "home", "company" and "user_add"; any other or empty fromPage
     * puts no type. Request code 1 routes the result to the map-pick case of onActivityResult,
     * which reads "ptx", "pty" and "address".
     */
    private void openMapSelect() {
        final Intent intent = new Intent(context, SelectPointTask.class);
        if (!TextUtils.isEmpty(fromPage)) {
            if (fromPage.equals("home")) {
                intent.putExtra("pt_sel_type", 5);
            } else if (fromPage.equals("company")) {
                intent.putExtra("pt_sel_type", 6);
            } else if (fromPage.equals("user_add")) {
                intent.putExtra("pt_sel_type", 7);
            }
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Opens favorites selection with node_type 2 inside the FAV_SELECT bundle, under request code
     * 2. onActivityResult then reads the chosen name and center point from the NEARBY bundle.
     */
    private void openFavoriteSelect() {
        final Intent intent = new Intent(context, FavSelectTask.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("node_type", 2);
        intent.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);
        startActivityForResult(intent, 2);
    }


    /**
     * Builds a listener that does nothing the first time it is needed and reuses it afterward.
     * Each progress dialog shown by this page shares it, so cancelling a dialog runs no page code.
     */
    protected DialogInterface.OnCancelListener getCancelListener() {
        if (cancelListener == null) {
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            };
        }
        return cancelListener;
    }

    /**
     * Reads the caller's arguments before any view is built, because initViews and the listeners
     * rely on fromPage, address and fromType.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getPageArguments();
        if (bundle != null) {
            fromPage = getPageArguments().getString(
                    "from");
            address = getPageArguments().getString(
                    "addr");
            // fromType is read only when its key is present. startEndIndex is read only for the
            // add-new type with its key present; otherwise it keeps its current value, which is 0
            // on a new page.
            if (bundle.containsKey("traffic_remind_setting_page_from_type")) {
                fromType = bundle.getString("traffic_remind_setting_page_from_type");
            }
            if (!TextUtils.isEmpty(fromType) && TextUtils.equals(fromType, "traffic_remind_setting_page_from_type_add_new")
                    && bundle.containsKey("input_start_end")) {
                startEndIndex = bundle.getInt("input_start_end");
            }
        }

        // context is the hosting activity; the listeners and tasks use it for system services,
        // toasts and inflation.
        context = getActivity();

        // Clearing selectedPoint keeps a point from an earlier view from being used by the error
        // fallback in update.
        rootView = null;
        selectedPoint = null;

        return initViews();
    }

    /**
     * Inflates the layout and wires the widgets. listItems must exist before addMyLocationItem and
     * loadSearchHistory fill it, and the adapter is built on that same list. voiceButton is
     * assigned in initVoiceButton and is read by updateButtonVisibility whenever textWatcher runs.
     */
    private View initViews() {

        rootView = (LinearLayout) View.inflate(context, R.layout.shortcutsearch_layout, null);

        backButton = rootView.findViewById(R.id.iv_searchbox_search_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // page.
                final InputMethodManager inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                getTask().goBack();
            }
        });

        historySearchButton = (TextView) rootView.findViewById(R.id.tv_searchbox_history_search);
        historySearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        // This button, labelled save, starts disabled and hidden. updateButtonVisibility shows it
        // for non-empty text, textWatcher enables it once a keyword is typed, and a tap runs
        // doSearch.
        historySearchButton.setEnabled(false);
        historySearchButton.setVisibility(View.GONE);
        historySearchButton.setText(R.string.save);
        searchInput = (EditText) rootView.findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(textWatcher);

        // The send action or an Enter key-down runs doSearch. An Enter key-up returns false, so
        // one key press searches once.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action of a soft keyboard arrives without a key event
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {

                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        searchInput.setHint(R.string.please_input_name_or_address);

        cleanButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setOnClickListener(clearClickListener);
        cleanButton.setVisibility(View.GONE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_search_start);
        progressBar.setVisibility(View.GONE);

        // The initial list is the my-location row, then up to 20 history entries with full titles
        // in the neutral color tag.
        listItems = new ArrayList<HashMap<String, Object>>();
        addMyLocationItem();
        loadSearchHistory("");
        suggestionList = (ListView) rootView.findViewById(R.id.ListView_sug_search);

        adapter = new SpecialAdapter(context, listItems, R.layout.common_listitem_multiline, new String[]{
                "ItemTitle", "ItemText"}, new int[]{R.id.tv_listitem_multiline_title,
                R.id.tv_listitem_multiline_info});

        suggestionList.setOnItemSelectedListener(itemSelectedListener);
        suggestionList.setAdapter(adapter);
        suggestionList.setOnItemClickListener(itemClickListener);

        initVoiceButton();
        initMapSelectButton();
        initFavoriteButton();
        adapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Searches the trimmed input as a full place query; the tap is logged first in either case.
     * Empty text shows a toast and sends nothing. Otherwise it follows the same path as tapping a
     * row: hide the keyboard, set the analytics tag from fromPage, show a progress dialog and call
     * oneSearch. The answer arrives in update as code 1 or as an error code.
     */
    private void doSearch() {
        ControlLogStatistics.getInstance().addLog("myCommonPlacePG.save");
        String searchKey = searchInput.getText().toString().trim();

        if (TextUtils.isEmpty(searchKey)) {
            Toast.makeText(context, "请输入有效的查询地址", Toast.LENGTH_LONG).show();
        } else {

            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }

            HashMap<String, Object> customArgs = new HashMap<String, Object>();
            if (!TextUtils.isEmpty(fromPage)) {
                if (fromPage.equals("home")) {
                    customArgs.put("da_src", "poiSerchPG.setHomeBt");
                } else if (fromPage.equals("company")) {
                    customArgs.put("da_src", "poiSerchPG.setComBt");
                }
            }

            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", getCancelListener());
            SearchManager.getInstance().oneSearch(
                    new OneSearchWrapper(searchKey, String.valueOf(0),
                            0, MapInfoProvider.getMapInfo().getMapBound(),
                            (int) MapInfoProvider.getMapInfo().getMapLevel(), getCurrentPoint(), customArgs));
        }
    }

    /**
     * Swaps the save and voice buttons based on raw, untrimmed text. For example, an input of
     * three spaces shows the save button, but doSearch trims it to empty and shows a toast.
     */
    private void updateButtonVisibility() {
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            historySearchButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        } else {
            historySearchButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears listItems and inserts the my-location row with type 4, which SpecialAdapter draws
     * with the location icon and no subtitle. History and suggestions are appended afterward, so
     * this must run first in each rebuild.
     */
    private void addMyLocationItem() {
        listItems.clear();
        HashMap<String, Object> myLocation = new HashMap<String, Object>();
        myLocation.put("ItemTitle", "我的位置");
        myLocation.put("ItemText", "");
        myLocation.put("type", 4);
        listItems.add(myLocation);
    }

    /**
     * Appends history rows with type 0 after whatever listItems already holds; it does not clear
     * the list. It asks the history store for up to 20 matches and caps the loop at 20 again.
     * Titles go through highlightKeyword, and a missing extra value becomes an empty subtitle.
     * Nothing is added when the store or its list is null.
     */
    private void loadSearchHistory(String keyword) {

        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            ArrayList<FavHistoryInfo> mHisKey = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(keyword,
                    20);
            if (mHisKey != null) {
                int i = 0;
                for (i = 0; i < mHisKey.size() && i < 20; i++) {
                    String key = mHisKey.get(i).generateKey();
                    String value = highlightKeyword(key, keyword);
                    String text = mHisKey.get(i).strHisExtraValue;
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("ItemTitle", value);
                    item.put("ItemText", text);
                    item.put("type", 0);
                    listItems.add(item);
                }

            }
        }
    }

    /**
     * Wraps the matched prefix of mKey in a font tag for HTML display. For example, mKey "Park
     * Road" with highlightKey "Park" gives <font color="#333333">Park</font> Road. An empty
     * highlightKey wraps the whole key, and a key that does not start with highlightKey comes back
     * unchanged.
     */
    public String highlightKeyword(String mKey, String highlightKey) {
        StringBuilder tmp = new StringBuilder(mKey);

        String value = "";
        if (TextUtils.isEmpty(highlightKey)) {
            tmp.append("</font>");
            tmp.insert(0, "<font color=\"#333333\">");
            value = tmp.toString();

        } else {
            if (tmp.indexOf(highlightKey) == 0) {
                if (tmp.length() == highlightKey.length()) {
                    tmp.append("</font>");
                } else {
                    tmp.insert(highlightKey.length(), "</font>");
                }
                tmp.insert(0, "<font color=\"#333333\">");
            }
            value = tmp.toString();

        }
        return value;
    }

    /**
     * Empties the search box before the base class handles the restored state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        searchInput.getText().clear();
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Unregisters from search results and EventBus so no callbacks reach the page while it is
     * paused; onResume registers both again.
     */
    @Override
    public void onPause() {
        super.onPause();
        SearchResolver.getInstance().unRegSearchModel(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for search results and EventBus events, focuses the input and asks for the soft
     * keyboard so typing can start at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(this);
        InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput.requestFocus();

        inputMethodManager.showSoftInput(searchInput, 0);
        EventBus.getDefault().register(this);
    }

    /**
     * RouteData events of type 1028 close the progress dialog and leave the page; other types are
     * ignored.
     */
    public void onEventMainThread(RouteData msg) {
        switch (msg.type) {
            case 1028: {
                MProgressDialog.dismiss();
                goBack();
            }
            break;
            default:
        }
    }

    /**
     * Ends the loading state that textWatcher started: hides the progress bar, and shows the clean
     * button only when the trimmed text is non-empty.
     */
    private void updateCleanButton() {
        progressBar.setVisibility(View.GONE);
        String key = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            cleanButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a reverse geocode for the point, with custom argument "bt" set to 2, under a progress
     * dialog. Success arrives in update as code 11. Failure arrives as code 0, where error type 5
     * with selectedPoint set falls back to a fixed label.
     */
    private void reverseGeocode(int x, int y) {
        Point point = new Point(x, y);
        Bundle customArgs = new Bundle();
        customArgs.putInt("bt", 2);

        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", getCancelListener());

        SearchManager.getInstance().reverseGeocodeSearch(
                new ReverseGeocodeSearchWrapper(point, customArgs));
    }

    /**
     * Ignores results that carry no data. Both cases either return a traffic bundle when fromType
     * is the add-new type or save through saveSelectedPlace with an empty address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                // 点击地图选点
                case 1:
                    // Missing extras default to 0. The point is kept in selectedPoint so the
                    // reverse-geocode error fallback can still use it.
                    double ptx = data.getDoubleExtra("ptx", 0);
                    double pty = data.getDoubleExtra("pty", 0);
                    selectedPoint = new Point(ptx, pty);

                    String address = data.getStringExtra("address");
                    // A pick without an address is named by reverse geocoding, and the flow
                    // continues in update.
                    if (TextUtils.isEmpty(address)) {
                        reverseGeocode(selectedPoint.getIntX(), selectedPoint.getIntY());
                    } else {
                        if (TextUtils.equals(fromType, "traffic_remind_setting_page_from_type_add_new")) {
                            Bundle bundle = buildTrafficBundle(address, selectedPoint);
                            getTask().goBack(bundle);
                        } else {
                            String key = toGeoString(selectedPoint);
                            saveSelectedPlace(address, "", key);
                        }
                    }
                    break;
                // 点击收藏夹选点
                case 2:
                    // Nothing happens when the bundle is absent. The favorite's center coordinates
                    // are read as ints, which default to 0 when missing.
                    Bundle bundle = data.getBundleExtra("com.baidu.BaiduMap.NEARBY_BUNDLE");
                    if (bundle != null) {
                        if (TextUtils.equals(fromType, "traffic_remind_setting_page_from_type_add_new")) {
                            Bundle nearbyBundle = buildTrafficBundle(bundle.getString("nearby_name"),
                                    new Point(bundle.getInt("center_pt_x"), bundle.getInt("center_pt_y")));
                            getTask().goBack(nearbyBundle);
                        } else {
                            String key = toGeoString(new Point(bundle.getInt("center_pt_x"), bundle
                                    .getInt("center_pt_y")));
                            saveSelectedPlace(bundle.getString("nearby_name"), "", key);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Receives each search notification, where arg is an Integer result code. Dismissing the
     * dialog first closes the dialog from doSearch, a row tap or reverseGeocode whatever the
     * outcome.
     */
    @Override
    public void update(Observable o, Object arg) {
        MProgressDialog.dismiss();

        if (o instanceof SearchModel) {
            if (searchInput != null && searchInput.getText() != null
                    && !TextUtils.isEmpty(searchInput.getText().toString())) {
                cleanButton.setVisibility(View.VISIBLE);
            }

            int what = (Integer) arg;
            updateCleanButton();
            // The keyboard stays up for suggestion results (13) and errors (0). For other codes it
            // is hidden when it is active on the input.
            if (what != 13
                    && what != 0) {
                final InputMethodManager inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive(searchInput)) {
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }

            switch (what) {
                // The suggestion response cached under code 13 is merged into the list by
                // fillSuggestions.
                case 13:
                    ResultCache.Item items = SearchResolver.getInstance().querySearchResultCache(what);

                    SusvrResponse result = (SusvrResponse) items.messageLite;
                    fillSuggestions(result);
                    break;
                // The cached POI result is stored in poiResult and processed by a new
                // PoiSearchTask. A new object is required because an AsyncTask instance can be
                // executed only once.
                case 1:
                    MProgressDialog.dismiss();
                    items = SearchResolver.getInstance().querySearchResultCache(1);
                    poiResult = (PoiResult) items.messageLite;
                    new PoiSearchTask().execute();
                    break;
                case 0:
                    // Error path; the toast with the error text is shown in every case here. When
                    // the error type is 5 and a pending selectedPoint exists, the pick still
                    // completes under the fixed point label, either returned as a traffic bundle
                    // or saved.
                    int errorType = SearchResolver.getInstance().getSearchResultTypeWhenError();
                    int error = SearchResolver.getInstance().getSearchResultError();

                    if (errorType == 5 && selectedPoint != null) {
                        if (TextUtils.equals(fromType, "traffic_remind_setting_page_from_type_add_new")) {
                            Bundle bundle = buildTrafficBundle("地图上的点", selectedPoint);
                            getTask().goBack(bundle);
                        } else {
                            String key = toGeoString(selectedPoint);
                            saveSelectedPlace("地图上的点", "", key);
                        }
                    }
                    MToast.show(AppContext.getContext(), SearchResolver.getInstance().getSearchErrorInfo(error));

                    break;
                // Reverse-geocode result: its address and point are returned in a traffic bundle
                // or saved. A null result does nothing further.
                case 11:
                    AddrResult addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(
                            11, 1);
                    if (addrResult != null) {
                        if (TextUtils.equals(fromType, "traffic_remind_setting_page_from_type_add_new")) {
                            Bundle bundle = buildTrafficBundle(addrResult.address, addrResult.getPoint());
                            getTask().goBack(bundle);
                        } else {
                            String key = toGeoString(addrResult.getPoint());
                            saveSelectedPlace(addrResult.address, "", key);
                        }
                    }

                    break;
                // Any other code shows the text for the last search error.
                default:
                    MToast.show(AppContext.getContext(), SearchResolver.getInstance().getSearchErrorInfo(
                            SearchResolver.getInstance().getSearchResultError()));
                    break;
            }
        }

    }

    /**
     * Rebuilds the list as the my-location row, history filtered and highlighted by the current
     * key, and one type 1 row per suggestion, then refreshes the adapter. For example, key "Park"
     * with 3 history matches and 5 suggestions gives 1 + 3 + 5 = 9 rows. It returns false and
     * leaves the list untouched when the result is null, the trimmed input is empty, or there are
     * no suggestions.
     */
    private boolean fillSuggestions(SusvrResponse result) {
        updateCleanButton();

        boolean ok = false;
        if (result != null) {
            String key = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(key) && result.getPoiArrayCount() != 0) {
                addMyLocationItem();
                loadSearchHistory(key);
                for (int i = 0; i < result.getPoiArrayCount(); i++) {
                    HashMap<String, Object> one = new HashMap<String, Object>();
                    SusvrResponse.PoiElement item = result.getPoiArray(i);
                    one.put("ItemTitle", item.getPoiName());
                    one.put("ItemText", item.getSubTitle());
                    // The distance entry is added only when the suggestion carries a non-empty
                    // one.
                    if (!TextUtils.isEmpty(item.getDistance())) {
                        one.put("ItemDistance", item.getDistance());
                    }
                    one.put("type", 1);
                    listItems.add(one);
                }

                adapter.notifyDataSetChanged();

                ok = true;
            }
        }

        return ok;
    }

    /**
     * Returns the current location as an int point, truncating the doubles, or null when
     * LocationManager reports no valid location. Callers pass the null on to the search wrappers.
     */
    private Point getCurrentPoint() {
        Point mCurPt = null;

        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
            mCurPt = new Point((int) data.longitude, (int) data.latitude);
        }

        return mCurPt;
    }

    /**
     * Builds reminder entries for the home-to-company and company-to-home routes, using the new
     * place for one end and the stored node for the other, and sends them through
     * RoadConditionHttpClient. A user value of "1" submits and "2" updates; finishWithPlace passes
     * "2".
     */
    private void syncRouteCondition(String user, String name, String geo) {
        RoadConditionHttpClient httpClient = new RoadConditionHttpClient();
        List<RoadConditionRequest.RoadCondition> roadCondition = new ArrayList<RoadConditionRequest.RoadCondition>();
        RoadConditionRequest.RoadCondition home2company = new RoadConditionRequest.RoadCondition();
        String homeId = RouteConfig.getInstance().getConditionId("home");
        String companyId = RouteConfig.getInstance().getConditionId("company");

        boolean home2CompanyOpen = RouteConfig.getInstance().isRemindOpen("home");
        boolean company2HomeOpen = RouteConfig.getInstance().isRemindOpen("company");
        // If either reminder is off, the command becomes "1", so the request is a submit. For
        // example: both on keeps "2" and updates both entries; home on with company off gives "1"
        // and submits only home2company; both off leaves the list empty and the page goes back.
        if (!company2HomeOpen || !home2CompanyOpen) {
            user = "1";
        }

        // A missing stored id is replaced by a fresh one, so each entry carries an id.
        if (TextUtils.isEmpty(homeId)) {
            homeId = IdUtil.newId();
        }

        RoutePlanNode2 startNode = new RoutePlanNode2();
        RoutePlanNode2 endNode = new RoutePlanNode2();

        // From "home", the new place is the start and the stored company node is the end.
        // Otherwise the new place is the end and the stored home node is the start. company2home
        // below swaps the two.
        if (TextUtils.equals(fromPage, "home")) {
            startNode.setName(name);
            startNode.setPoint(GeoUtils.parseGeo(geo));
            endNode = RouteConfig.getInstance().getCompanyNode();
        } else {
            endNode.setName(name);
            endNode.setPoint(GeoUtils.parseGeo(geo));
            startNode = RouteConfig.getInstance().getHomeNode();
        }

        home2company.id = homeId;
        home2company.weekDays = RouteConfig.getInstance().getWeekDays("home");
        // When RouteConfig has no stored values, weekdays default to "1,2,3,4,5" and time to
        // "18:00"; company2home applies the same defaults.
        if (TextUtils.isEmpty(home2company.weekDays)) {
            home2company.weekDays = "1,2,3,4,5";
        }
        home2company.time = RouteConfig.getInstance().getRemindTime("home");
        if (TextUtils.isEmpty(home2company.time)) {
            home2company.time = "18:00";
        }
        home2company.destination = endNode;
        home2company.origin = startNode;
        home2company.direction = "2";
        home2company.command = user;
        if (home2CompanyOpen) {
            roadCondition.add(home2company);
        }

        RoadConditionRequest.RoadCondition company2home = new RoadConditionRequest.RoadCondition();
        if (TextUtils.isEmpty(companyId)) {
            companyId = IdUtil.newId();
        }
        company2home.id = companyId;
        company2home.weekDays = RouteConfig.getInstance().getWeekDays("company");
        if (TextUtils.isEmpty(company2home.weekDays)) {
            company2home.weekDays = "1,2,3,4,5";
        }
        company2home.time = RouteConfig.getInstance().getRemindTime("company");
        if (TextUtils.isEmpty(company2home.time)) {
            company2home.time = "18:00";
        }
        company2home.destination = startNode;
        company2home.origin = endNode;
        company2home.direction = "1";
        company2home.command = user;
        if (company2HomeOpen) {
            roadCondition.add(company2home);
        }

        // With no open reminder, the page is left. Otherwise RoadConditionHandler receives both
        // entries' ids, times, weekdays, open flags and nodes, even when only one entry was sent.
        if (roadCondition.size() == 0) {
            goBack();
        } else if (TextUtils.equals("1", user)) {
            httpClient
                    .submit(roadCondition,
                            new RoadConditionHandler(
                                    getActivity(), home2company.id,
                                    home2company.time, home2company.weekDays,
                                    company2home.id, company2home.time,
                                    company2home.weekDays, home2CompanyOpen,
                                    company2HomeOpen, startNode, endNode),
                            null);
        } else if (TextUtils.equals("2", user)) {
            httpClient
                    .update(roadCondition,
                            new RoadConditionHandler(
                                    getActivity(), home2company.id,
                                    home2company.time, home2company.weekDays,
                                    company2home.id, company2home.time,
                                    company2home.weekDays, home2CompanyOpen,
                                    company2HomeOpen, startNode, endNode));
        }
    }

    /**
     * True when editing an existing user-added place: the page received a non-empty old address
     * and fromPage is "user_add".
     */
    private boolean isUserAddMode() {
        return !TextUtils.isEmpty(address) && TextUtils.equals(fromPage, "user_add");
    }

    /**
     * Replaces oldAddr with addr and geo, shows a toast on DUPLICATE, then closes the dialog and
     * leaves the page whatever the state.
     */
    private void updateCommonPlace(String oldAddr, String addr, String geo) {
        CommonPlaceHelper.SaveState result = CommonPlaceHelper.updatePlace(oldAddr, addr, geo);
        if (result == CommonPlaceHelper.SaveState.DUPLICATE) {
            Toast.makeText(getActivity(), getString(R.string.user_add_duplicate), Toast.LENGTH_SHORT).show();
        }
        MProgressDialog.dismiss();
        getTask().goBack();
    }

    /**
     * Name and geo of the place being saved, held across the asynchronous shortcut update so the
     * ValueHolder handler can call finishWithPlace with them.
     */
    private String pendingName = "";

    private String pendingGeo = "";

    /**
     * Records the place and shows a sync dialog. A logged-in user saving home or company sends
     * both shortcuts to UserCenterManager: the filled one for the edited slot, and a fresh forHome
     * or forCompany(false) for the other. finishWithPlace then runs from the ValueHolder handler.
     * In other cases finishWithPlace runs directly. addr reaches only recordPlace.
     */
    private void saveSelectedPlace(String name, String addr, String geo) {
        pendingName = name;
        pendingGeo = geo;
        GeoUtils.recordPlace(name, addr, "", "", "");
        MProgressDialog.show(getActivity(), null, "正在同步。。", null);

        if (UserAccount.getInstance().isLogin()) {
            if (TextUtils.equals(fromPage, "home")) {
                ShortcutInfo homeInfo = ShortcutInfo.forHome(false);
                homeInfo.fillContent(name, geo);
                UserCenterManager.getInstance().updateShortcuts(homeInfo, ShortcutInfo.forCompany(false));
            } else if (TextUtils.equals(fromPage, "company")) {
                ShortcutInfo companyInfo = ShortcutInfo.forCompany(false);
                companyInfo.fillContent(name, geo);
                UserCenterManager.getInstance().updateShortcuts(ShortcutInfo.forHome(false), companyInfo);
            } else {
                finishWithPlace(name, geo);
            }
        } else {
            finishWithPlace(name, geo);
        }
    }

    /**
     * Continues a save when fromPage is "home", "company" or "user_add"; other values do nothing
     * here. The next step depends on whether both stored route nodes are complete.
     */
    public void finishWithPlace(String name, String geo) {
        if (!TextUtils.isEmpty(fromPage)
                && (TextUtils.equals(fromPage, "home") || TextUtils.equals(fromPage, "company")
                || TextUtils.equals(fromPage, "user_add"))) {
            // If the stored company or home node is missing, has no point or has an empty name, no
            // reminders are synced. The place is saved as a common place, or updated in user-add
            // mode, and the page is left.
            if (RouteConfig.getInstance().getCompanyNode() == null
                    || RouteConfig.getInstance().getCompanyNode().getPoint() == null
                    || TextUtils.isEmpty(RouteConfig.getInstance().getCompanyNode().getName())
                    || RouteConfig.getInstance().getHomeNode() == null
                    || RouteConfig.getInstance().getHomeNode().getPoint() == null
                    || TextUtils.isEmpty(RouteConfig.getInstance().getHomeNode().getName())) {
                if (isUserAddMode()) {
                    updateCommonPlace(address, name, geo);
                } else {
                    saveCommonPlace(name, geo);
                    MProgressDialog.dismiss();
                    getTask().goBack();
                }
            } else {
                // With both nodes complete, "home" and "company" sync reminders, while "user_add"
                // skips syncing and saves or updates the common place. For home and company this
                // method does not leave the page itself; syncRouteCondition does so when no
                // reminder is open.
                if (!TextUtils.equals(fromPage, "user_add")) {
                    syncRouteCondition("2", name, geo);
                }
                if (isUserAddMode()) {
                    updateCommonPlace(address, name, geo);
                } else if (TextUtils.equals(fromPage, "user_add")) {
                    saveCommonPlace(name, geo);
                    MProgressDialog.dismiss();
                    getTask().goBack();
                }
            }
        }
    }

    /**
     * Handles the shortcut update outcome. Kind 2 carries the saved shortcut list, which is stored
     * before finishing with the pending name and geo. Kind 3 shows a failure toast. The dialog is
     * dismissed after the switch in every case.
     */
    private void onEventMainThread(ValueHolder valueHolder) {
        switch (valueHolder.kind) {
            case 2:
                UserCenterManager.saveShortcuts((List) valueHolder.payload);
                finishWithPlace(pendingName, pendingGeo);
                break;
            case 3:
                MToast.show(getActivity(), "修改失败!");
                break;
        }
        MProgressDialog.dismiss();
    }

    /**
     * Turns poiResult into a list of pickable places on a background thread, then resolves one,
     * none or several results on the main thread.
     */
    private class PoiSearchTask extends AsyncTask {
        String[] names = null;
        String[] geos = null;
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        @Override
        protected Object doInBackground(Object[] params) {
            return collectPoiResults(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResults((Integer) result);
        }

        /**
         * Keeps entries with a non-empty name and geo whose POI type is neither 2 nor 4, copying
         * name, addr and geo into items. An exception stops the loop and leaves items with what
         * was collected so far. The returned code stays 0.
         */
        protected Integer collectPoiResults(Object... params) {
            int errorCode = 0;
            try {
                names = new String[poiResult.getContentsCount()];
                geos = new String[poiResult.getContentsCount()];
                for (int i = 0; i < poiResult.getContentsCount(); i++) {
                    PoiResult.Contents item = poiResult.getContents(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getGeo())) {
                        if (item.getPoiType() != 2 && item.getPoiType() != 4) {
                            names[i] = item.getName();
                            geos[i] = item.getGeo();
                            map.put("name", item.getName());
                            map.put("addr", item.getAddr());
                            map.put("geo", item.getGeo());
                            items.add(map);
                        }
                    }
                }
            } catch (Exception e) {
            }

            return errorCode;
        }

        /**
         * One item is used directly: returned in a traffic bundle with its parsed point, or saved
         * with its name, address and geo. An empty list shows a toast. Several items open a dialog
         * listing name and address. The SimpleAdapter over items is built up front for that
         * dialog.
         */
        protected void showResults(Integer result) {
            SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.commonplace_list_item,
                    new String[]{"name", "addr"}, new int[]{R.id.title, R.id.address});
            if (items != null) {
                if (items.size() == 1) {
                    if (TextUtils.equals(fromType, "traffic_remind_setting_page_from_type_add_new")) {

                        Bundle bundle = buildTrafficBundle(items.get(0).get("name"),
                                parseGeoPoint(items.get(0).get("geo")));
                        getTask().goBack(bundle);
                    } else {
                        saveSelectedPlace(items.get(0).get("name"), items.get(0).get("addr"), items.get(0).get("geo"));
                    }

                } else if (items.isEmpty()) {
                    Toast.makeText(context, "未找到结果，请确保名称无误后重试。", Toast.LENGTH_SHORT).show();
                } else {
                    new BMAlertDialog.Builder(context).setTitle("您要找的是：")
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the tapped row's index in items, because the dialog
                                    // adapter is built on that same list.
                                    if (TextUtils.equals(fromType, "traffic_remind_setting_page_from_type_add_new")) {
                                        Bundle bundle = buildTrafficBundle(items.get(which).get("name"),
                                                parseGeoPoint(items.get(which).get("geo")));
                                        getTask().goBack(bundle);
                                    } else {
                                        saveSelectedPlace(items.get(which).get("name"), items.get(which).get("addr")
                                                , items.get(which).get("geo"));
                                    }
                                }
                            }).show();
                }
            }
        }
    }


    /**
     * Draws the suggestion list. It keeps the same list as listItems, so getView reads the current
     * rows, and picks the look of each row from its "type" value.
     */
    public class SpecialAdapter extends SimpleAdapter {
        private Context context;

        private ArrayList<HashMap<String, Object>> items;

        public SpecialAdapter(Context context, ArrayList<HashMap<String, Object>> list, int resource, String[] from,
                              int[] to) {
            super(context, list, resource, from, to);
            this.context = context;
            this.items = list;
        }

        @Override
        public ViewBinder getViewBinder() {
            return super.getViewBinder();
        }

        @Override
        public void setViewBinder(ViewBinder viewBinder) {
            super.setViewBinder(viewBinder);
        }

        @Override
        public Object getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Reuses convertView with a ViewHolder cached in its tag. Newly inflated rows are set
         * non-clickable so taps reach the ListView's item click listener.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.common_listitem_multiline, parent, false);
                convertView.setClickable(false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_title);
                viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_info);
                viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.iv_listitem_multiline_left_image);
                viewHolder.dividerLine = (ImageView) convertView.findViewById(R.id.divider_line);
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            String title = "";
            String des = "";
            // Rows without a "type" entry draw as type 1. Title and text pass through
            // Html.fromHtml, so tags from highlightKeyword show as color rather than as literal
            // text.
            int type = 1;
            HashMap<String, Object> item = items.get(position);
            if (!TextUtils.isEmpty((String) item.get("ItemTitle"))) {
                title = (String) item.get("ItemTitle");
            }
            if (!TextUtils.isEmpty((String) item.get("ItemText"))) {
                des = (String) item.get("ItemText");
            }

            if (item.containsKey("type") && item.get("type") != null) {
                type = (Integer) item.get("type");
            }
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setGravity(Gravity.LEFT);
            viewHolder.titleView.setPadding(0, 0, 0, 0);
            viewHolder.infoView.setVisibility(View.VISIBLE);
            viewHolder.leftImage.setVisibility(View.VISIBLE);
            applyItemBackground(position, convertView, viewHolder);
            // The my-location row (type 4) gets its own text color and icon and hides the
            // subtitle. Other rows use the hint color, with the history icon for type 0 and the
            // search icon for other types.
            if (type == 4) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.route_my_location_text_color));
                viewHolder.titleView.setText(Html.fromHtml(title));
                viewHolder.leftImage.setImageResource(R.drawable.route_search_my_location);
                viewHolder.infoView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
                viewHolder.infoView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
                viewHolder.titleView.setText(Html.fromHtml(title));
                viewHolder.infoView.setText(Html.fromHtml(des));
                if (type == 0) {
                    viewHolder.leftImage.setImageResource(R.drawable.icon_poi_history);
                } else {
                    viewHolder.leftImage.setImageResource(R.drawable.icon_poisearch_search);
                }
            }
            return convertView;
        }

        /**
         * With a single row the background is left as is; otherwise a top, middle or bottom
         * selector is set. The divider ends up hidden in both branches, overriding the VISIBLE set
         * at inflation.
         */
        private void applyItemBackground(int position, View convertView, ViewHolder viewHolder) {
            if (getCount() == 1) {
                viewHolder.dividerLine.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(getItemBackgroundRes(position));
                viewHolder.dividerLine.setVisibility(View.GONE);
            }
        }

        /**
         * Picks the selector by position. With 4 rows: 0 gets top, 1 and 2 get middle, 3 gets
         * bottom. With 2 rows: top, then bottom.
         */
        private int getItemBackgroundRes(int position) {
            int res;
            if (position == 0) {
                res = R.drawable.common_listitem_top_selector;
            } else if (position == getCount() - 1) {
                res = R.drawable.common_listitem_bottom_selector;
            } else {
                res = R.drawable.common_listitem_middle_selector;
            }
            return res;
        }

        /**
         * Holds the four child views looked up once per inflated row.
         */
        private class ViewHolder {
            public TextView titleView;
            public TextView infoView;
            public ImageView leftImage;
            public ImageView dividerLine;
        }
    }
}
