/*
 * Routes map search requests between an online SearchEngine and two offline paths: the engine's
 * own offline mode, where the same params are resent with setOfflineSearch(true), and the local
 * OfflineSearch library for the qt values in OFFLINE_QT_TYPES inside cities that
 * ComponentDispatcher2 supports locally. setSearchOptionForced records the request's params,
 * keyword, page and center, then picks one path. Results come back through the wrapper listeners
 * made by wrapListener and kept in listenerMap. These wrappers retry failed online requests
 * offline, map offline ids back to the online id, update the mode and log timing statistics before
 * forwarding. Request ids, currentParams and the two start-time maps are single shared fields, so
 * each new request overwrites what the previous one left.
 */
package com.baidu.mapframework.search;

import android.text.TextUtils;

import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.switches.config.SwitchConfigManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.offlinesearch.OfflineSearch;
import com.baidu.offlinesearch.SearchException;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.BasicSearchDataProvider;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.newsearch.SearchEngineFactory;
import com.baidu.platform.comapi.newsearch.SearchInput;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.bus.PoiDetailParams;
import com.baidu.platform.comapi.newsearch.params.query.ReverseGeoCodeSearchParams;
import com.baidu.platform.comapi.newsearch.params.query.SuggestionSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.AreaSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.OneSearchParams;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultError;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.google.protobuf.micro.MessageMicro;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线/离线搜索代理
 */
public class OnlineOfflineSearcher implements PageCache {

	/**
	 * Engine used for online requests and for engine-side offline requests; the public methods
	 * that touch it return early or do nothing when it is null.
	 */
	SearchEngine searchEngine;
	private static final String LOG_TAG = "ProxySearcherImpl";
	/**
	 * Maps each caller listener to the engine wrapper built for it, so removeResultListener can
	 * unregister that same wrapper; the keys are also called directly by handleSearchError and
	 * notifyResult, bypassing the engine.
	 */
	private Map<SearchResultListener, com.baidu.platform.comapi.newsearch.SearchResultListener> listenerMap;
	/**
	 * Listeners told about a nonzero value passed to setCacheSize; as a HashSet it holds each
	 * equal listener once.
	 */
	private Set<IndexListener> offlineListeners;
	/**
	 * Id of the latest online request, read back from the SearchInput after sendRequest; only
	 * errors carrying this id are considered for offline retry.
	 */
	private int onlineRequestId;
	/**
	 * Id of the latest engine-side offline request from sendOfflineSearch; results with this id
	 * set offlineMode or go to handleSearchError.
	 */
	private int offlineRequestId;
	/**
	 * Set only when a request goes offline directly because there is no network; negative ids
	 * equal to it are not rewritten to onlineRequestId.
	 */
	private int offlineFallbackId;
	/**
	 * Id used for local OfflineSearch queries (or the online id substituted for them);
	 * setCacheSize cancels the local query under this id.
	 */
	private int currentRequestId;
	/**
	 * Online error kept by the wrapper so handleSearchError can report it when a later offline
	 * retry also fails.
	 */
	private RouteResultBase lastResult;
	/**
	 * Set true after an offline success or an online-to-offline switch, false after a result with
	 * a nonnegative id; while true, a paging request is cancelled online and sent offline.
	 */
	private boolean offlineMode;// 当前模式
	/**
	 * True while a local OfflineSearch query is outstanding, so setCacheSize knows to cancel it.
	 */
	private boolean offlineSearching = false;
	/**
	 * Value returned by getMode; it describes where the last handled result came from, not how the
	 * request was sent.
	 */
	private NetworkMode resultSource = NetworkMode.online;
	/**
	 * Params of the latest request; retries and sendOfflineSearch reuse this same object, which
	 * setOfflineSearch(true) mutates.
	 */
	private SearchParams currentParams;
	private String keyword;
	/**
	 * 11 for OneSearchParams and 21 for AreaSearchParams; other params types leave the previous
	 * value in place.
	 */
	private int searchType;
	/**
	 * Page number from One/Area params; 0 enables online timing, greater than 0 triggers the
	 * paging branch.
	 */
	private int pageIndex;
	/**
	 * Status codes written as "sta" by logOfflineStats.
	 */
	private static final int STA_ONLINE_SUCCESS = 1;
	private static final int STA_ONLINE_ERROR = 2;
	private static final int STA_OFFLINE_SUCCESS = 4;
	private static final int STA_OFFLINE_NO_RESULT = 5;

	/** 搜索中心点 */
	private int centerX;
	/**
	 * Passed to isSupportedCityLocal to decide whether the local offline data covers the search.
	 */
	private int centerY;
	/**
	 * Whether an online failure may be retried through the engine's offline mode.
	 */
	private boolean supportsOffline = false;
	/**
	 * Start times keyed by request id; each entry is removed once its statistic is logged.
	 */
	private HashMap<Integer, Long> onlineStartTimes;
	private HashMap<Integer, Long> offlineStartTimes;
	/**
	 * Builds request JSON for qt checks and local queries; it is separate from the provider handed
	 * to the engine by setSearchParams.
	 */
	private final SearchDataProvider searchDataProvider = new BasicSearchDataProvider();
	/**
	 * qt values that isSuggestionParams accepts, which select the local OfflineSearch path.
	 */
	private static final String[] OFFLINE_QT_TYPES = new String[]{
		"s",
		"bus",
		"cars",
		"bd2",
		"walkplan"
	};

	OnlineOfflineSearcher() {
		listenerMap = new HashMap<SearchResultListener, com.baidu.platform.comapi.newsearch.SearchResultListener>();
		offlineListeners = new HashSet<IndexListener>();
		onlineStartTimes = new HashMap<Integer, Long>();
		offlineStartTimes = new HashMap<Integer, Long>();
		searchEngine = SearchEngineFactory.getSearchEngine();
	}

	/**
	 * Same setup as the default constructor, but the argument is passed on to
	 * SearchEngineFactory.getSearchEngine.
	 */
	OnlineOfflineSearcher(int cachsesize) {
		listenerMap = new HashMap<SearchResultListener, com.baidu.platform.comapi.newsearch.SearchResultListener>();
		offlineListeners = new HashSet<IndexListener>();
		onlineStartTimes = new HashMap<Integer, Long>();
		offlineStartTimes = new HashMap<Integer, Long>();
		searchEngine = SearchEngineFactory.getSearchEngine(cachsesize);
	}

	@Override
	public NetworkMode getMode() {
		return resultSource;
	}

	/**
	 * Reports an offline failure straight to every listener in listenerMap. If the error carries
	 * offlineFallbackId, a new error with code 8 replaces lastResult. Otherwise an earlier
	 * lastResult, usually the online error that caused the retry, is forwarded as is. A code-8
	 * error with onlineRequestId is built only when lastResult is null. The wrapper returns right
	 * after calling this, so listeners are not notified a second time.
	 */
	private void handleSearchError(RouteResultError abstractSearchResult) {
		if (offlineFallbackId == abstractSearchResult.getRequestId()) {
			lastResult = new RouteResultError(offlineFallbackId, searchType, 8);
		}
		if (lastResult == null) {
			lastResult = new RouteResultError(onlineRequestId, searchType, 8);
		}
		for (SearchResultListener l : listenerMap.keySet()) { // 通知回调监听
			l.onGetResult(lastResult);
		}
		// 统计
		ControlLogStatistics.getInstance().addArg("index", pageIndex);
		ControlLogStatistics.getInstance().addArg("name", keyword);
		if (searchType == 11) {
			ControlLogStatistics.getInstance().addArg("type", 0);
		} else if (searchType == 21) {
			ControlLogStatistics.getInstance().addArg("type", 1);
		}
		ControlLogStatistics.getInstance().addArg("city",
				GlobalConfig.getInstance().getLastLocationCityCode());
		// Logged as code minus 20; for example the code 20 raised for a zero offline id logs 0,
		// and code 23 logs 3.
		ControlLogStatistics.getInstance().addArg("err", abstractSearchResult.getErrorCode() - 20);
		ControlLogStatistics.getInstance().addLog("offline_search_noresult");

		// The offline start time is discarded without a log entry, while an online start time, if
		// recorded, is logged as STA_OFFLINE_NO_RESULT with the time since the online request
		// began.
		if (offlineStartTimes != null && offlineStartTimes.containsKey(offlineRequestId)) {
			offlineStartTimes.remove(offlineRequestId);
		}
		if (onlineStartTimes != null && onlineStartTimes.containsKey(onlineRequestId)) {
			logOfflineStats(STA_OFFLINE_NO_RESULT, System.currentTimeMillis() - onlineStartTimes.get(onlineRequestId),
					abstractSearchResult.getErrorCode(), 0);
			onlineStartTimes.remove(onlineRequestId);
		}

	}

	@Override
	public void setSearchOption(SearchInput request) {
		// Offline retry is allowed only when the NSPoiOffline switch returns true.
		boolean isOfflineSearchEnabled = SwitchConfigManager.getInstance().getSwitch("NSPoiOffline", true);
		setSearchOptionForced(request, isOfflineSearchEnabled);
	}

	/**
	 * 发起港澳台离线搜索
	 * @param request
	 * @param isOnlineSearch 为true时结果使用在线请求id
	 * @return 离线请求id
	 */
	private int sendOfflineRequest(final SearchParams request, final boolean isOnlineSearch ) {
		// Stays 0 when request is null or the query throws; callers treat 0 as "not started".
		int requestId = 0;

		if (request != null) {
			String reqMsg = request.buildJson(searchDataProvider);
			Logger.d(LOG_TAG, "发起港澳台离线搜索");
			try {
				// Callback results reach listeners through notifyResult, not through the engine
				// wrappers, so wrapper bookkeeping does not run for them.
				OfflineSearch.SearchCallback cb = new OfflineSearch.SearchCallback() {

					@Override
					public void onSuccess(int reqId, int resultType, List<MessageMicro> msgs) {
						offlineSearching = false;
						// When retrying a failed online request, the result is relabelled with
						// onlineRequestId so listeners can match it to the request they sent.
						if( isOnlineSearch ){
							currentRequestId = onlineRequestId;
						}else{
							currentRequestId = reqId;
						}
						
						// 判断是列表还是详情
						if (msgs.size() > 1) {//point list
							notifyResult(searchEngine,
									new ListSearchResult(currentRequestId, resultType, msgs));
						} else if (msgs.size() == 1) {//point detail
							notifyResult(searchEngine,
									new RouteResultNormal(currentRequestId, resultType, msgs.get(0)));
						}
					}

					@Override
					public void onError(int reqId, int resultType, int errorCode) {
						offlineSearching = false;
						if( isOnlineSearch ){
							currentRequestId = onlineRequestId;
						}else{
							currentRequestId = reqId;
						}
						notifyResult(searchEngine,
								new RouteResultError(currentRequestId, resultType, errorCode));
					}

				};

				// Set before the query starts so setCacheSize can cancel it; both catch blocks
				// clear it again.
				offlineSearching = true;
				OfflineSearch offlineAPI = OfflineSearch.getInstance();
				requestId = offlineAPI.querySearch(reqMsg, cb);
			} catch (SearchException e) {
				offlineSearching = false;
			} catch (Exception e) {
				offlineSearching = false;
			}
		}
		return requestId;
	}

	/**
	 * 向监听者通知结果
	 * @param result
	 */
	private void notifyResult(SearchEngine searcher, RouteResultBase result) {
		// A null result is dropped.
		if(result != null){
			// Marks the source as intenationoffline only when the current params' qt is in
			// OFFLINE_QT_TYPES; otherwise resultSource keeps its previous value.
			if( isSuggestionParams(currentParams) ){
				resultSource = NetworkMode.intenationoffline;
			}
			for(SearchResultListener l : listenerMap.keySet()) {
				l.onGetResult(result);
			}
		}
	}

	/**
	 * 判断该param是否支持离线搜索
	 * @param request
	 * @return
	 */
	public boolean isOfflineSupported(SearchParams request){
		// True only for a non-empty JSON and one of the five params types that sendOfflineSearch
		// can resend with the offline flag.
		if (request != null && !TextUtils.isEmpty(request.buildJson(searchDataProvider))
				&& (request instanceof OneSearchParams
						|| request instanceof AreaSearchParams
						|| request instanceof PoiDetailParams
						|| request instanceof ReverseGeoCodeSearchParams 
						|| request instanceof SuggestionSearchParams 
						)) {
			return true;
		}

		return false;
	}

	/**
	 * 判断该param是否是sug请求
	 * @param request
	 * @return
	 */
	public boolean isSuggestionRequest(final SearchInput request){
		// True only when uri_param.qt equals "s"; a missing uri_param throws JSONException, which
		// yields false.
		if(request != null && request.getSearchParams() != null
				&& !TextUtils.isEmpty(request.getSearchParams().buildJson(searchDataProvider))){
			try {
				JSONObject jsonObject = new JSONObject(request.getSearchParams().buildJson(searchDataProvider));
				String qt = jsonObject.getJSONObject("uri_param").optString("qt");
				if (TextUtils.equals(qt, "s")) {
					return true;
				}else{
					return false;
				}
			} catch (JSONException e) {
			}
		}
		return false;
	}

	/**
	 * 判断该param的qt是否有港澳台离线搜索实现
	 * @param request
	 * @return
	 */
	public boolean isSuggestionParams(final SearchParams request) {
		// Accepts any qt listed in OFFLINE_QT_TYPES, so "bus" or "walkplan" also returns true;
		// unparsable JSON or a missing uri_param returns false.
		if (request != null) {
			String reqMsg = request.buildJson(searchDataProvider);
			if (!TextUtils.isEmpty(reqMsg)) {
				try {
					JSONObject jsonObject = new JSONObject(reqMsg);
					String qt = jsonObject.getJSONObject("uri_param").optString(
							"qt");
					for (String type : OFFLINE_QT_TYPES) {
						if (TextUtils.equals(qt, type)) {
							return true;
						}
					}
				} catch (JSONException e) {

				}
			}
		}

		return false;
	}

	@Override
	public void setSearchOptionForced(final SearchInput request, boolean isSupportOffline) {
		// A null request is ignored; currentParams is saved before the engine null check, so it is
		// updated even when nothing is sent.
		if (request == null) {
			return;
		}
		SearchParams params = request.getSearchParams();
		/* 保存请求可能使用的搜索参数 */
		currentParams = params;
		Logger.d(LOG_TAG, "sendRequest");
		if (searchEngine == null) {
			return;
		}

		if( params != null ){
			if (params instanceof OneSearchParams) {
				OneSearchParams op = (OneSearchParams)params;
				keyword = op.getWord();
				pageIndex = op.getPageNum();
				MapBound bound = op.getZoomBound();
				if (bound != null) {
					centerX = bound.getCenterPt().getIntX();
					centerY = bound.getCenterPt().getIntY();
				}
				// For One and Area searches supportsOffline is set from this request. It is also
				// cleared in the paging branch below and after a fallback in wrapListener. Other
				// params types only set it true, so for them it may carry over from earlier requests.
				supportsOffline = isSupportOffline && hasNoPlaceFilters(op.getExtraParams());
				// searchType 11 is later logged as "type" 0, and searchType 21 as "type" 1.
				searchType = 11;

			} else if (params instanceof AreaSearchParams) {
				AreaSearchParams ap = (AreaSearchParams)params;
				keyword = ap.getWord();
				pageIndex = ap.getPageNum();
				MapBound bound = ap.getAreaBound();
				if (bound != null) {
					centerX = bound.getCenterPt().getIntX();
					centerY = bound.getCenterPt().getIntY();
				}
				supportsOffline = isSupportOffline && hasNoPlaceFilters(ap.getExtraParams());
				searchType = 21;
			}
			// For reverse-geocode and POI-detail params, a disabled switch leaves any earlier
			// supportsOffline value untouched.
			if (params instanceof ReverseGeoCodeSearchParams && isSupportOffline) {
				supportsOffline = true;
			}

			if (params instanceof PoiDetailParams && isSupportOffline) {
				supportsOffline = true;
			}

			if (params instanceof SuggestionSearchParams) {
				if (isSupportOffline) {
					supportsOffline = true;
				}
			} else {
				// The bound centers set above are overwritten here, so for every params type
				// except SuggestionSearchParams the center ends up as the map center's longitude
				// and latitude truncated to int; suggestion params keep whatever center was stored
				// before.
				centerX = (int) MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
				centerY = (int) MapInfoProvider.getMapInfo().getMapCenter().getLatitude();
			}

			// When the current net mode string is "1", rp_filter=wifi is added unless that key
			// already exists; a missing extra-params map is created. This happens before the
			// request is sent, so the sent params include it.
			if( params instanceof OneSearchParams ){
				OneSearchParams op = (OneSearchParams)params;
				if(TaskManagerFactory.getTaskManager().getContext() != null
						&& NetworkUtil.getCurrentNetMode(TaskManagerFactory.getTaskManager()
								.getContext()).equals(Integer.toString(1))){
					if(op.getExtraParams() != null && !op.getExtraParams().containsKey("rp_filter")){
						op.getExtraParams().put("rp_filter", "wifi");
					}else if(op.getExtraParams() == null){
						Map<String,String> param = new HashMap<String,String>();
						param.put("rp_filter", "wifi");
						op.setExtraParams(param);
					}
				}
			}else if(params instanceof AreaSearchParams ){
				AreaSearchParams aop = (AreaSearchParams )params;
				if(TaskManagerFactory.getTaskManager().getContext() != null
						&& NetworkUtil.getCurrentNetMode(TaskManagerFactory.getTaskManager()
								.getContext()).equals(Integer.toString(1))){
					if(aop.getExtraParams() != null && !aop.getExtraParams().containsKey("rp_filter")){
						aop.getExtraParams().put("rp_filter", "wifi");
					}else if(aop.getExtraParams() == null){
						Map<String,String> param = new HashMap<String,String>();
						param.put("rp_filter", "wifi");
						aop.setExtraParams(param);
					}
				}
			}
		}
		// Paths are tried in order: with no network and a listed qt in a locally supported city,
		// the local library is used and its id (0 if it failed to start) goes onto the request;
		// with no network and a supported params type, the engine's offline mode is used;
		// otherwise the request goes online.
		if (!NetworkUtil.isNetworkAvailable(AppContext.getContext()) &&
				isSuggestionParams(request.getSearchParams()) && 
				ComponentDispatcher2.getInstance().isSupportedCityLocal(centerX, centerY)) {
			// 港澳台 offline search
			currentRequestId = sendOfflineRequest(request.getSearchParams(),false);
			request.setRequestId(this.currentRequestId);
		} else if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())
				&& isOfflineSupported(params)) {
			Logger.d(LOG_TAG, "没网，转离线");
			sendOfflineSearch();
			request.setRequestId(offlineRequestId);
			Logger.d(LOG_TAG, "send:" + System.currentTimeMillis());
			// Recording this id keeps direct offline results under their own negative id in
			// handleListResult and handleSingleResult.
			offlineFallbackId = offlineRequestId;
			// 请求id为0时按失败处理
			if (offlineRequestId == 0) {
				this.handleSearchError(new RouteResultError(0, searchType,
						20));
			}

		} else { // 在线搜索
			searchEngine.sendRequest(request);
			// Timing is kept only for first-page qt "s" requests without place filters, keyed by
			// the id the engine put on the request.
			if (isSuggestionRequest(request) && hasNoPlaceFilters(((OneSearchParams)request.getSearchParams()).getExtraParams())
					&& onlineStartTimes != null && pageIndex == 0) {
				onlineStartTimes.put(request.getRequestId(), System.currentTimeMillis());
			}
			if (request != null) {
				onlineRequestId = request.getRequestId();
				Logger.d(LOG_TAG, "发起在线搜索：onlineRequestId=" + onlineRequestId);
				// On a later page, if an earlier result left offlineMode on, the online request is
				// cancelled and the page goes offline. Otherwise supportsOffline is cleared, so a
				// failure on this page is not retried offline.
				if (supportsOffline && pageIndex > 0) {
					if (offlineMode) {
						searchEngine.cancelRequest(onlineRequestId);
						// 翻页时处于离线模式则立刻发起离线请求
						sendOfflineSearch();
					} else {
						supportsOffline = false;
					}
				}
			}
		}
	}

	/**
	 * 验证参数里面有没有玩乐条件(包括 品牌搜索、行业搜索)
	 * 
	 * @return 没有这些条件时返回true
	 */
	private boolean hasNoPlaceFilters(Map<String, String> cond_map) {
		// A null map counts as having no filters; any one of the eight keys below makes the result
		// false.
		if(cond_map == null){
			return true;
		}
		if (cond_map.containsKey("pl_brand_id")
				|| cond_map.containsKey("pl_sub_type")
				|| cond_map.containsKey("pl_sort_type")
				|| cond_map.containsKey("pl_sort_rule")
				|| cond_map.containsKey("pl_wise_price_section")
				|| cond_map.containsKey("pl_groupon_section")
				|| cond_map.containsKey("pl_support_imax_section")
				|| cond_map.containsKey("pl_movie_book_section")) {
			return false;
		}
		return true;
	}

	@Override
	public void setCacheSize(int n) {
		// Uses n as a request id: the engine request with that id is cancelled, any outstanding
		// local query is cancelled by currentRequestId, and index listeners get n unless it is 0.
		if (searchEngine != null) {
			searchEngine.cancelRequest(n);
		}
		if (offlineSearching) {
			OfflineSearch offlineAPI = OfflineSearch.getInstance();
			offlineAPI.cancel(currentRequestId);
		}
		//通知索引站监听者
		if(n != 0){
			Set<IndexListener> tmp = offlineListeners;
			for(IndexListener l : tmp) {
				l.onIndexChanged(n);
			}
		}
	}

	@Override
	public void addResultListener(SearchResultListener l) {
		// Without an engine, no wrapper is made and the listener is not stored in listenerMap, so
		// it also misses direct notifications.
		if (searchEngine != null) {
			com.baidu.platform.comapi.newsearch.SearchResultListener result = wrapListener(l);
			searchEngine.addResultListener(result);
		}
	}

	@Override
	public void removeResultListener(SearchResultListener l) {
		// Unregisters the wrapper stored for l, which is the latest one if l was added more than
		// once.
		if(searchEngine != null && listenerMap !=null && listenerMap.containsKey(l)){
			searchEngine.removeResultListener(listenerMap.get(l));
			listenerMap.remove(l);
		}
	}

	/**
	 * Builds the engine-facing wrapper that does retry, id mapping and statistics before passing
	 * each result on to l alone; each registered listener has its own wrapper.
	 */
	private com.baidu.platform.comapi.newsearch.SearchResultListener wrapListener(final SearchResultListener l){
		com.baidu.platform.comapi.newsearch.SearchResultListener result = 
				new com.baidu.platform.comapi.newsearch.SearchResultListener() {

			@Override
			public void onGetResult(RouteResultBase abstractSearchResult) {
				if (abstractSearchResult != null) {

					final int curRequestId = abstractSearchResult.getRequestId();
					/*
					 *	收到搜索结果的时候可以判断将当前mode设置为什么 
					 * */

					if (abstractSearchResult instanceof RouteResultError) {
						Logger.d(LOG_TAG, "收到Error：id=" + abstractSearchResult.getRequestId());
						// Only errors for the latest online request are considered for retry. Code
						// 11 is never retried. Both retry branches return without forwarding the
						// error, so the listener sees only the later offline answer, unless the
						// local offline query could not be started.
						if (curRequestId == onlineRequestId) {

							// Stored so handleSearchError can report this online error if the
							// offline retry fails too.
							lastResult = abstractSearchResult;

							// Local offline data is tried first; the engine's offline mode is
							// tried only when the qt or city check fails.
							if (isRetryableError((RouteResultError)abstractSearchResult)
									&& isSuggestionParams(currentParams)
									&& ComponentDispatcher2.getInstance().isSupportedCityLocal(centerX,
											centerY)) {
								// 在线失败，改用港澳台本地离线数据
								currentRequestId = sendOfflineRequest(currentParams,true);
								if (currentRequestId != 0) {
									return;
								}
							} else if (supportsOffline
									&& isRetryableError((RouteResultError)abstractSearchResult)
									&& isOfflineSupported(currentParams)) {
								// 在线搜索失败，切换离线
								sendOfflineSearch(true);
								// Clearing supportsOffline prevents a second retry; offlineMode
								// makes the next page go straight offline.
								supportsOffline = false;
								offlineMode = true;

								// curRequestId equals onlineRequestId here, so for result type 11
								// this removal and put restart the online clock at the moment of
								// fallback, and a later STA_OFFLINE_SUCCESS measures from the
								// retry.
								if (onlineStartTimes != null
										&& onlineStartTimes
										.containsKey(onlineRequestId)) {
									onlineStartTimes.remove(onlineRequestId);
								}
								if (abstractSearchResult.getResultType() == 11
										&& onlineStartTimes != null) {
									onlineStartTimes.put(curRequestId,
											System.currentTimeMillis());
								}
								return;
							} else {
								// No retry was possible, so a timed type-11 request is logged as
								// STA_ONLINE_ERROR and its entry removed.
								if (abstractSearchResult.getResultType() == 11
										&& onlineStartTimes != null
										&& onlineStartTimes
										.containsKey(curRequestId)) {
									logOfflineStats(
											STA_ONLINE_ERROR,
											System.currentTimeMillis()
													- onlineStartTimes
															.get(curRequestId),
											((RouteResultError) abstractSearchResult)
													.getErrorCode(), 0);
									onlineStartTimes.remove(curRequestId);
								}
							}
						}
					}

					if (curRequestId == offlineRequestId) {
						if (abstractSearchResult instanceof RouteResultError) {
							Logger.d(
									LOG_TAG,
									"收到离线搜索结果：type=SearchError, id="
											+ abstractSearchResult.getRequestId()
											+ ",code="
											+ ((RouteResultError) abstractSearchResult)
													.getErrorCode());
							// Returning here skips the forward below, because handleSearchError
							// has already notified every listener.
							handleSearchError((RouteResultError)abstractSearchResult);
							return;
						} else {
							// Logs two timings: the time from the online start, as
							// STA_OFFLINE_SUCCESS, and the time from the offline start, as
							// offline_search_success.
							offlineMode = true;
							Logger.d(LOG_TAG, "收到离线搜索结果： type="
									+ abstractSearchResult.getResultType() + ",id="
									+ abstractSearchResult.getRequestId());

							if (onlineStartTimes != null
									&& onlineStartTimes
											.containsKey(onlineRequestId)) {
								long time = System.currentTimeMillis()
										- onlineStartTimes.get(onlineRequestId);
								logOfflineStats(STA_OFFLINE_SUCCESS, time, 0, 0);
								onlineStartTimes.remove(onlineRequestId);
							}
							if (offlineStartTimes != null
									&& offlineStartTimes
											.containsKey(offlineRequestId)) {
								long tm = System.currentTimeMillis()
										- offlineStartTimes
												.get(offlineRequestId);
								ControlLogStatistics.getInstance().addArg("tm",
										(int) tm);
								ControlLogStatistics.getInstance().addLog(
										"offline_search_success");
								offlineStartTimes.remove(offlineRequestId);
							}
						}
					}

					// These handlers may rewrite the request id and set resultSource before
					// forwarding; their exceptions are swallowed so the result is still passed to
					// l.
					try {
						if (abstractSearchResult instanceof ListSearchResult) { 
							// 搜索结果处理				
							handleListResult((ListSearchResult)abstractSearchResult);
						} else if(abstractSearchResult instanceof RouteResultNormal) {
							handleSingleResult((RouteResultNormal)abstractSearchResult);
						}
					} catch (Exception e) {
					}
					l.onGetResult(abstractSearchResult);			
				}
			}
		};
		
		// A later put for the same listener replaces the stored wrapper.
		try {
			listenerMap.put(l, result);
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * 错误码不是11时可以转离线重试
	 * @param searchError
	 * @return
	 */
	private boolean isRetryableError(RouteResultError searchError){	
		// Any code other than 11 can be retried offline; for example 8 returns true and 11 returns
		// false.
		int code = searchError.getErrorCode();
		
		if( code !=  11){
			return true;
		}else{
			return false;
		}
		
	}
	
	private void sendOfflineSearch() {
		// Engine-side offline request that is not a fallback; the statistics record "offline" as
		// 0.
		sendOfflineSearch(false);
	}

	private void sendOfflineSearch(boolean isOnline2Off) {
		Logger.d(LOG_TAG, "sendOfflineSearch");
		// Each of the five supported types gets its offline flag set on currentParams itself, is
		// resent in a new SearchInput, and has its id read back into offlineRequestId.
		if (currentParams != null) {
			if (currentParams instanceof OneSearchParams) {
				((OneSearchParams) currentParams).setOfflineSearch(true);
				final SearchInput request = new SearchInput(currentParams);
				searchEngine.sendRequest(request);
				if (request != null) {
					offlineRequestId = request.getRequestId();
				}
				Logger.d(LOG_TAG, "sendOfflineSearch:OneSearch, id=" + offlineRequestId);
			} else if(currentParams instanceof AreaSearchParams) {
				((AreaSearchParams) currentParams).setOfflineSearch(true);
				final SearchInput request = new SearchInput(currentParams);
				searchEngine.sendRequest(request);
				if (request != null) {
					offlineRequestId = request.getRequestId();
				}
				Logger.d(LOG_TAG, "sendOfflineSearch:AreaSearch, id=" + offlineRequestId);
			} else if (currentParams instanceof SuggestionSearchParams) {
				((SuggestionSearchParams) currentParams).setOfflineSearch(true);
				final SearchInput request = new SearchInput(currentParams);
				searchEngine.sendRequest(request);
				if (request != null) {
					offlineRequestId = request.getRequestId();
				}
				Logger.d(LOG_TAG, "sendOfflineSearch:SuggestionSearch, id=" + offlineRequestId);
			} else if (currentParams instanceof ReverseGeoCodeSearchParams) {

				((ReverseGeoCodeSearchParams) currentParams).setOfflineSearch(true);
				final SearchInput request = new SearchInput(currentParams);
				searchEngine.sendRequest(request);
				if (request != null) {
					offlineRequestId = request.getRequestId();
				}
				Logger.d(LOG_TAG, "sendOfflineSearch:ReverseGeoCodeSearch, id=" + offlineRequestId);
			} else if (currentParams instanceof PoiDetailParams) {

				((PoiDetailParams) currentParams).setOfflineSearch(true);
				final SearchInput request = new SearchInput(currentParams);
				searchEngine.sendRequest(request);
				if (request != null) {
					offlineRequestId = request.getRequestId();
				}
				Logger.d(LOG_TAG, "sendOfflineSearch:PoiDetailSearch, id=" + offlineRequestId);
			}
			// The start time is keyed by offlineRequestId so the wrapper can log
			// offline_search_success when the result arrives.
			offlineStartTimes.put(offlineRequestId, System.currentTimeMillis());
		}

		boolean isNeedLog = false;
		// Statistics are sent only for One ("type" 0), Area ("type" 1) and reverse-geocode ("type"
		// 2) params.
		if (currentParams instanceof OneSearchParams) {// 需要log统计
			isNeedLog = true;
			ControlLogStatistics.getInstance().addArg("type", 0);
			Map<String, String> map = ((OneSearchParams) currentParams).getExtraParams();
			// The sug value is logged as an int; a non-numeric value is skipped.
			if (map != null && !map.isEmpty() && map.containsKey("sug")) {
				try {
					ControlLogStatistics.getInstance().addArg("sug",
							Integer.valueOf(map.get("sug")).intValue());
				} catch (NumberFormatException e) {
				}
			}
		} else if (currentParams instanceof AreaSearchParams) {// 需要log统计
			isNeedLog = true;
			ControlLogStatistics.getInstance().addArg("type", 1);
			Map<String, String> map = ((AreaSearchParams) currentParams).getExtraParams();
			if (map != null && map.size() > 0 && map.containsKey("sug")) {
				try {
					ControlLogStatistics.getInstance().addArg("sug",
							Integer.valueOf(map.get("sug")).intValue());
				} catch (NumberFormatException e) {
				}
			}

		} else if (currentParams instanceof ReverseGeoCodeSearchParams) {
			isNeedLog = true;
			ControlLogStatistics.getInstance().addArg("type", 2);
		}

		if (isNeedLog) {
			ControlLogStatistics.getInstance().addArg("index", pageIndex);
			ControlLogStatistics.getInstance().addArg("name", keyword);
			// true when called as a fallback from a failed online request, which logs "offline" as
			// 1.
			if (isOnline2Off) {
				ControlLogStatistics.getInstance().addArg("offline", 1);
			} else {
				ControlLogStatistics.getInstance().addArg("offline", 0);
			}
			ControlLogStatistics.getInstance().addArg("city",
					GlobalConfig.getInstance().getLastLocationCityCode());
			ControlLogStatistics.getInstance().addLog("offline_search");
		}
	}

	@Override
	public void setSearchParams(final SearchDataProvider searchParams) {
		// Only the engine gets this provider; the local searchDataProvider used for JSON building
		// is unchanged.
		if (searchEngine != null) {
			searchEngine.setDataProvider(searchParams);
		}
	}

	@Override
	public void setOnline(boolean isOnline) { // 无需实现
		return;
	}
	
	private void handleListResult(ListSearchResult listResult) {
		// The message at index 1 is first run through handleSingleResult, which updates mode and
		// online timing; for example a list of three messages processes messages.get(1), and a
		// list of one message skips this step.
		if(listResult.getMessages().size() > 1) {
			handleSingleResult(new RouteResultNormal(listResult.getRequestId(), listResult.getResultType(),
					listResult.getMessages().get(1)));
		}
		// id为负数时为离线补充回来的数据
		if (listResult.getRequestId() < 0) {
			if (offlineFallbackId != listResult.getRequestId()) {
				Logger.d(LOG_TAG, "设置回在线id, id=" + onlineRequestId);
				// Offline results that came from a retry are relabelled with the online id the
				// caller is waiting for.
				listResult.setRequestId(onlineRequestId);
			}
			resultSource = NetworkMode.offline;
		}
	}

	private void handleSingleResult(RouteResultNormal abstractSearchResult) {
		int currentType = abstractSearchResult.getResultType();
		final int currentRequestId = abstractSearchResult.getRequestId();
		abstractSearchResult.getMessageLite();
		// id为负数时为离线补充回来的数据
		if (currentRequestId < 0) {
			if (offlineFallbackId != currentRequestId) {
				Logger.d(LOG_TAG, "设置回在线id, id=" + onlineRequestId);
				abstractSearchResult.setRequestId(onlineRequestId);

			}
			resultSource = NetworkMode.offline;
			return;
		} else {
			/*
			 *	正常数据，修改当前mode为在线网络状态 
			 * */
			offlineMode = false;
			resultSource = NetworkMode.online;

			if (currentType == 11
					&& onlineStartTimes != null
					&& onlineStartTimes.containsKey(currentRequestId)) {
				logOfflineStats(
						STA_ONLINE_SUCCESS,
						System.currentTimeMillis()
								- onlineStartTimes.get(currentRequestId), 0, 0);
				onlineStartTimes.remove(currentRequestId);
			}
		}
	}

	
	
	/**
	 * 搜索状态及耗时统计
	 */
	private void logOfflineStats(int sta, long tm, int err, int offline) {
		// tm is sent as a string and the other values as ints; every caller here passes 0 for
		// offline.
		ControlLogStatistics.getInstance().addArg("sta", sta);
		ControlLogStatistics.getInstance().addArg("tm", "" + tm);
		ControlLogStatistics.getInstance().addArg("err", err);
		ControlLogStatistics.getInstance().addArg("offline", offline);
		ControlLogStatistics.getInstance().addLog("poneS");
	}

	@Override
	public void addIndexListener(IndexListener listener) {
		// Listeners added here are notified from setCacheSize.
		offlineListeners.add(listener);
	}

	@Override
	public void removeIndexListener(IndexListener listener) {
		offlineListeners.remove(listener);
	}

}
