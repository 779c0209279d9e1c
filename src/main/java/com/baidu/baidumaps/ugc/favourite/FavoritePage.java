/*
 * Shows the user's saved places and saved routes as paged lists of ten rows, plus a third tab of
 * followed shops that is fed by a pull-to-refresh list and EventBus events. The list data sits in
 * parallel ArrayLists: keys, names, floors, contents, times, sync flags, path types and icons.
 * Background AsyncTasks fill these through loadPoiList or loadRouteList, and the UI thread copies
 * them into listItems for SpecialAdapter. Each task then posts a numbered message to the static
 * PageHandler, which updates toasts, the edit button and the empty view. Opening an item either
 * uses JSON cached on the favorite or starts a search, and update() stores the returned result on
 * the favorite before navigating to a detail page. Sync uploads the current tab through
 * SyncEngine, started by the sync button or by autoSync on Wi-Fi.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.util.BackgroundExecutor;
import com.baidu.baidumaps.component.ComponentDispatcher;
import com.baidu.baidumaps.favoritesync.AccountPreferences;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.favoritesync.FavoriteSyncNotifier;
import com.baidu.baidumaps.favoritesync.FavoriteSyncStrategy;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.page.RouteResultBusCityCrossDetailPage;
import com.baidu.baidumaps.route.page.RouteResultBusDetailPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusStrategyMapper;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteBundleParser;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidumaps.ugc.UgcToast;
import com.baidu.baidumaps.ugc.favourite.widget.FavShopItemLayout;
import com.baidu.baidumaps.ugc.favourite.widget.FavShopListAdapter;
import com.baidu.baidumaps.ugc.usercenter.controller.FavouriteStatus;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Inf;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.pulltofresh.HeaderLoadingLayout;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.sync.SyncEngine;
import com.baidu.platform.comapi.util.ByteArrayConverter;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The page implements Observer so that update() can receive search results, route dispatcher
 * results and favorite sync notifications. onResume registers all three sources and onPause
 * removes them, so these callbacks reach the page while it is resumed.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint({ "UseSparseArrays", "ParserError" })
public class FavoritePage extends BaseGPSOffPage implements Observer {

	private static final String TAG = FavoritePage.class.getSimpleName();

	// Holds the page through a WeakReference, so a queued message does not keep a destroyed page
	// alive. The message kind is in what and its status is in arg1: 1 is POI sync done, 2 is route
	// sync done, 3 is load done, 4 is single delete done, 5 is batch delete done, 6 is rename
	// done, and 7 is sent when the list became empty.
	private static class PageHandler extends Handler {
		private final WeakReference<FavoritePage> pageRef;

		private PageHandler(final FavoritePage activity) {
			this.pageRef = new WeakReference<FavoritePage>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final FavoritePage thisPage = this.pageRef.get();
			// The message is dropped once the page is gone or detached, because each case touches
			// the page's views or its context.
			if (thisPage == null || thisPage.getActivity() == null) {
				return;
			}

			boolean success;
			final int result = msg.arg1;
			switch (msg.what) {
			// POI sync result from SyncTask. Result 0 saves the current time as the last sync time
			// and shows it, -1 and -2 each get their own toast, and SyncFlag is cleared before the
			// result is checked.
			case 1:
				isSyncing = false;
				if (thisPage.progressDialog != null) {
					thisPage.progressDialog.dismiss();
					thisPage.progressDialog = null;
				}
				thisPage.tabType = 0;
				thisPage.refreshListState();
				SyncFlag.clearSyncing();
				if (result == 0) {
					UgcToast.showToast(thisPage.appContext, "地点同步已完成");
					thisPage.saveSyncTime();
					thisPage.refreshSyncTimeText();
				} else {
					if (result == -1) {
						UgcToast.showToast(thisPage.appContext, "地点同步失败");
					} else if (result == -2) {
						UgcToast.showToast(thisPage.appContext, "地点收藏已满");
					}
				}
				break;
			// Route sync result. The completion toast appears only when SyncFlag shows that the
			// user pressed sync, so automatic syncs finish quietly. A result of -100 starts
			// another sync at once through startSync.
			case 2:
				isSyncing = false;
				if (thisPage.progressDialog != null) {
					thisPage.progressDialog.dismiss();
					thisPage.progressDialog = null;
				}
				thisPage.tabType = 1;
				thisPage.refreshListState();
				if (result == 0) {
					if (SyncFlag.isSyncing()) {
						SyncFlag.clearSyncing();
						UgcToast.showToast(thisPage.appContext, "路线同步已完成");
					}
					thisPage.saveSyncTime();
					thisPage.refreshSyncTimeText();
				} else if (result == -1) {
					UgcToast.showToast(thisPage.appContext, "路线同步失败");
				} else if (result == -100) {
					thisPage.startSync();
				} else if (result == -2) {
					UgcToast.showToast(thisPage.appContext, "路线收藏已满");
				}
				break;
			case 3:
				// On the first load, checks the radio button for the tab that chooseDefaultTab
				// picked. settingTab is raised around check() so that tabChangeListener ignores
				// this programmatic change and does not start a second load.
				if (!thisPage.initialized) {
					thisPage.settingTab = true;
					if (thisPage.tabType == 0) {
						thisPage.radioGroup
								.check(R.id.btn_favorite_addr);
					} else {
						thisPage.radioGroup
								.check(R.id.btn_favorite_route);
					}
					thisPage.initialized = true;
					thisPage.settingTab = false;
				}
				if (thisPage.progressDialog != null) {
					thisPage.progressDialog.dismiss();
					thisPage.progressDialog = null;
				}
				thisPage.refreshListState();
				break;
			// Single delete from DeleteTask mode 0, where 1 means deleteItem succeeded. Edit mode
			// is left and the button text reset whatever the result.
			case 4:
				thisPage.refreshListState();
				success = false;
				if (result == 1) {
					success = true;
				}
				if (success) {
					UgcToast.showToast(thisPage.appContext,
							"删除成功");
				} else {
					UgcToast.showToast(thisPage.appContext, "删除失败");
				}
				thisPage.editButton.setText(thisPage.appContext
						.getResources().getString(R.string.favorite_edit));
				thisPage.editMode = false;
				break;
			// Batch delete from DeleteTask mode 1. Delete mode and its checkboxes are also hidden
			// when the current tab is on its first page. For example, with posPageIndex 0 the POI
			// tab returns to normal rows, while on page 2 the checkboxes stay visible.
			case 5:
				thisPage.refreshListState();
				success = false;
				if (result == 1) {
					success = true;
				}
				if (success) {
					UgcToast.showToast(thisPage.appContext,
							"删除成功");
				} else {
					UgcToast.showToast(thisPage.appContext, "删除失败");
				}
				if ((thisPage.tabType == 0 && thisPage.posPageIndex <= 0)
						|| (thisPage.tabType == 1 && thisPage.routePageIndex <= 0)) {
					thisPage.showNormal = true;
					thisPage.setDeleteMode(false);
				}
				thisPage.editButton.setText(thisPage.appContext
						.getResources().getString(R.string.favorite_edit));
				thisPage.editMode = false;
				break;
			// Rename result from RenameTask. Only a result of 1 refreshes the list; results 0 and
			// -1 each show a different toast.
			case 6:
				if (result == 1) {
					thisPage.refreshListState();
					UgcToast.showToast(thisPage.appContext, "重命名成功");
				} else if (result == 0) {
					UgcToast.showToast(thisPage.appContext, "重命名失败");
				} else if (result == -1) {
					UgcToast.showToast(thisPage.appContext, "同名或名称为空");
				}
				break;
			// Sent by deleteItem when the last key of the tab was removed, with arg1 0, which
			// disables and greys the edit button.
			case 7:
				thisPage.editButton.setEnabled(result == 1);
				if (result == 1) {
					thisPage.editButton.setTextColor(0xff000000);
				} else {
					thisPage.editButton.setTextColor(0xFF999999);
				}
				break;
			}
		}
	}

	// Set only by the sync button and cleared when a POI sync finishes or a route sync reports success. It is what tells
	// a manual sync from an automatic one.
	private static class SyncFlag {
		private static boolean syncing;

		private static void markSyncing() {
			syncing = true;
		}

		private static void clearSyncing() {
			syncing = false;
		}

		private static boolean isSyncing() {
			return syncing;
		}
	}

	// Deletes off the UI thread and reports the outcome through PageHandler. Mode 0 deletes the
	// row at selectedIndex and reports message 4; mode 1 deletes every checked row and reports
	// message 5.
	private class DeleteTask extends AsyncTask<Integer, Object, Integer> {

		private int mode;

		protected Integer runDelete(final Integer... params) {
			int sucFlag = -1;
			// The mode is stored in a field because onPostExecute needs it to pick the message
			// kind.
			this.mode = params[0];
			if (this.mode == 0) {
				sucFlag = deleteItem(selectedIndex);
				switch (tabType) {
				case 0:
					loadPoiList();
					break;
				case 1:
					loadRouteList();
					break;
				default:
					break;
				}
			} else if (this.mode == 1) {
				final ArrayList<Integer> delIndex = adapter
						.getCheckedIndexes();
				int ret = 0;
				for (int i = 0, ct = delIndex.size(); i < ct; i++) {
					// Each removal shifts the later rows of the page lists left by one, so the
					// i-th checked row now sits at its original index minus i. For example,
					// checked rows 2 and 5 become deletes of index 2 and then index 4. The loop
					// stops at the first delete that returns 0, and the last result becomes the
					// task result.
					ret = deleteItem(delIndex.get(i) - i);
					if (ret == 0) {
						break;
					}
				}

				// Reloads the tab from storage so that the page lists match what is left after the
				// deletes.
				switch (tabType) {
				case 0:
					loadPoiList();
					break;
				case 1:
					loadRouteList();
					break;
				default:
					break;
				}
				sucFlag = ret;
			}
			return sucFlag;
		}

		protected void onDeleteResult(final Integer result) {
			// listItems is rebuilt here on the UI thread before the message is posted, so the
			// handler's refreshListState sees the new row count.
			refreshListFromData(tabType);
			final Message msg = Message.obtain();
			if (this.mode == 0) {
				msg.what = 4;
			} else if (this.mode == 1) {
				msg.what = 5;
			}
			msg.arg1 = result;
			syncHandler.sendMessage(msg);
		}

		@Override
		protected Integer doInBackground(final Integer... params) {
			return runDelete(params);
		}

		@Override
		protected void onPostExecute(final Integer result) {
			onDeleteResult(result);
		}
	}

	// Renames the favorite whose key is params[0] to the name in params[1], reports message 6, and
	// shows a progress toast from onPreExecute until onRenameResult.
	private class RenameTask extends
			AsyncTask<String, Object, Integer> {

		@Override
		protected void onPreExecute() {
			UgcToast.showProgress(appContext, null,
					"正在重命名...", -1);
			super.onPreExecute();
		}

		protected Integer renameInBackground(final String... params) {
			final String oldKey = params[0];
			final String name = params[1];
			int flag = -1;
			if (tabType == 0) {
				flag = poiFavs.reName(oldKey, name);
			} else {
				flag = routeFavs.reName(oldKey, name);
			}
			// A result of 1 from reName is the only case in which the cache entry is refreshed and
			// the list reloaded. Here favHelper is asked for the key with the flag true, while the
			// list loaders pass false.
			if (flag == 1) {
				switch (tabType) {
				case 0:
					favHelper.getPoi(oldKey, poiFavs, true);
					loadPoiList();
					break;
				case 1:
					favHelper.getRoute(oldKey, routeFavs, true);
					loadRouteList();
					break;
				default:
					break;
				}
			}

			return flag;
		}

		protected void onRenameResult(final Integer result) {
			UgcToast.dismissProgress();
			final Message msg = Message.obtain();
			msg.arg1 = result;
			msg.what = 6;
			refreshListFromData(tabType);
			syncHandler.sendMessage(msg);
		}

		@Override
		protected Integer doInBackground(final String... params) {
			return renameInBackground(params);
		}

		@Override
		protected void onPostExecute(final Integer result) {
			onRenameResult(result);
		}
	}

	// Loads the current tab's page lists on a worker thread and then reports message 3. On the
	// first load, chooseDefaultTab runs first and may switch the tab to routes.
	private class LoadTask extends AsyncTask<Integer, Object, Integer> {
		protected Integer loadInBackground(final Integer... params) {

			// skipReload is set when the back key is pressed on the loading dialog (progress type
			// 1000). In that case this load leaves the lists as they are.
			if (!skipReload) {
				if (!initialized) {
					chooseDefaultTab();
				}
				switch (tabType) {
				case 0:
					loadPoiList();
					break;
				case 1:
					loadRouteList();
					break;
				default:
					break;
				}
			}
			return 0;
		}

		protected void onLoadResult(final Integer result) {
			final Message msg = Message.obtain();
			msg.what = 3;
			if (!skipReload) {
				refreshListFromData(tabType);
				syncHandler.sendMessage(msg);
			} else {
				// The skip is one-shot. Clearing it here lets the next load run; message 3 is
				// still sent so the dialog is dismissed and the list state is refreshed.
				skipReload = false;
				syncHandler.sendMessage(msg);
			}
		}

		@Override
		protected Integer doInBackground(final Integer... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(final Integer result) {
			onLoadResult(result);
		}
	}

	// Applies a server sync response to the store of the current tab and reloads its list.
	// syncMode records which tab was handled, so the message kind (1 or 2) matches the data that
	// was written.
	private class SyncTask extends AsyncTask<String, Object, Integer> {
		int syncMode = 0;

		protected Integer syncInBackground(final String... params) {
			final String resultJson = params[0];
			if (tabType == 0) {
				syncMode = 0;
			} else {
				syncMode = 1;
			}
			int isSyncSucc = -1;
			// When the response is null or the sync was cancelled, nothing is written and the
			// result stays -1.
			if (resultJson != null && !syncCancelled) {
				if (tabType == 0) {
					isSyncSucc = poiFavs.handleSyncResult(resultJson,
							poiSyncList);
					loadPoiList();
				} else {
					isSyncSucc = routeFavs.handleSyncResult(resultJson,
							routeSyncList);
					loadRouteList();
				}

			}
			return isSyncSucc;
		}

		protected void onSyncResult(final Integer result) {
			refreshListFromData(tabType);
			final Message msg = Message.obtain();
			msg.arg1 = result;
			if (syncMode == 0) {
				msg.what = 1;
			} else if (syncMode == 1) {
				msg.what = 2;
			}
			// After a cancel from the back key or from onPause, no message is sent, so the handler
			// does not show toasts or save a sync time.
			if (!syncCancelled) {
				syncHandler.sendMessage(msg);
			}
		}

		@Override
		protected Integer doInBackground(final String... params) {
			return syncInBackground(params);
		}

		@Override
		protected void onPostExecute(final Integer result) {
			onSyncResult(result);
		}
	}

	private RadioGroup radioGroup;

	private RelativeLayout normalLayout;

	private RelativeLayout newLayout;
	private LinearLayout loginLayout;
	private TextView noShopText;
	private ImageView redPoint;
	private TextView loginText;
	private PullToRefreshListView pullRefreshList;
	private ListView shopListView;
	private FavShopListAdapter shopAdapter;
	// Requests the shop list and shop removals. Its results come back to this page as FavListEvent
	// and FavOperationResult on EventBus.
	private FavoriteListRequest favShopManager;

	// The next fields hold copies of AccountPreferences flags, read in checkSyncState, onResume
	// and the auto-login dialog.
	private int syncState;
	private int loginState;
	private int lastSyncState;
	private int autoLoginState;

	private int mapLevel;
	// Starts at -1 before any load. After a load it is posPageIndex*10 plus the rows read for that
	// page, or 0 when nothing was read, and updatePageButtons turns it into a page count.
	private int totalPosCount = -1;
	private int totalRouteCount = -1;
	// Zero-based page of each tab, with ten rows per page. A key index is always the page times
	// ten plus the row within the page.
	private int posPageIndex = 0;
	private int routePageIndex = 0;
	private boolean loginRequested = false;
	private ImageButton nextPageButton = null;
	private ImageButton prevPageButton = null;
	private TextView pageText = null;
	private RelativeLayout footerView = null;
	private ListView favListView = null;

	// Rows backing SpecialAdapter, each a map keyed by the adapter's from-names plus SyncSt. They
	// are rebuilt from the page lists and hold at most ten entries.
	private ArrayList<HashMap<String, Object>> listItems = null;
	private SpecialAdapter adapter = null;
	private BMAlertDialog renameDialog = null;
	private BMAlertDialog confirmDialog = null;
	private View syncBar = null;
	private TextView accountText = null;
	private TextView syncTimeText = null;
	private Button syncButton = null;
	private View batchDelBar = null;
	private Button delAllButton = null;
	private Button cancelAllButton = null;
	private Button selAllButton = null;
	private HashMap<String, Integer> checkedMap = new HashMap<String, Integer>();
	private ImageView backButton = null;
	private TextView editButton = null;
	private boolean editMode = false;
	private boolean showNormal = true;
	private FavoritePois poiFavs = null;
	private View emptyView = null;
	private TextView emptyHintText = null;
	private FavoriteRoutes routeFavs = null;
	private int tabType = 0; // 0 for poi, 1 for route, 2 for shops
	private boolean firstLoad = true;
	// Holds every valid key of the current tab, while nameList and the other page lists hold only
	// the rows of the current page. So a row r on page p maps to keyList index p*10+r.
	private ArrayList<String> keyList = null;
	private ArrayList<String> nameList = null;
	private ArrayList<String> floorList = null;
	private ArrayList<String> contentList = null;
	private ArrayList<String> timeList = null;
	private ArrayList<Boolean> syncFlagList = null;
	private ArrayList<Integer> pathTypeList = null;
	private ArrayList<Integer> iconList = null;

	// pendingNav is compared with FROM_NONE in update() to choose between opening a detail page
	// and navigating to MapFramePage with the favorite key.
	public static int FROM_NONE = 0;
	public static int FROM_ACTIVE = 1;
	// Stays -100 until openPoiDetail or searchRoute starts a lookup. Case 11 in update() ignores
	// results while it still holds this value.
	private int pendingNav = -100;
	private String confirmMsg = null;
	// Row within the current page that was last clicked or long-pressed. Later lookups, renames
	// and search results use it to find the key.
	private int selectedIndex = 0;
	private int editIndex = 0;
	private boolean showDelete = false;
	private Context appContext = null;
	private View rootView = null;
	private AccountPreferences prefStore = null;
	private SyncEngine syncEngine = null;
	private ArrayList<FavSyncRoute> routeSyncList = null;
	private ArrayList<FavSyncPoi> poiSyncList = null;
	// Nodes of the route search in flight. When the result arrives, update() copies their types
	// into the stored route and then sets both to null.
	private RouteNode2 searchStart = new RouteNode2();
	private RouteNode2 searchEnd = new RouteNode2();
	private EditText nameEdit = null;
	private String editKey = null;
	private ProgressDialog progressDialog = null;
	// Kind of the open progress dialog: 20 for a sync and 1000 for a tab load. It decides what the
	// back key cancels.
	private int progressType = -1;
	// Static, so its value is shared by every instance of the page. doSync does nothing while it
	// is true, and it is cleared by sync notifications, the handler, onPause and onBackPressed.
	private static boolean isSyncing = false;
	// Set when a sync is cancelled. SyncTask checks it both before writing the response and before
	// posting its message.
	private boolean syncCancelled = false;
	private boolean skipReload = false;
	private boolean skipOne = false;
	// True once the tab radio button has been set for the loaded data, or from the start when the
	// page is reached by navigating back.
	private boolean initialized = false;
	// Cache in front of the favorite stores, used by the list loaders and updated on rename and
	// delete.
	private FavDataCache favHelper = null;
	// Raised while the code checks a radio button itself, so tabChangeListener can tell that
	// change apart from a user tap.
	private boolean settingTab = false;
	// Keeps tabChangeListener inactive until the first onResume has loaded the data. onDestroy
	// sets it back to true.
	private boolean firstResume = true;
	// Static and replaced in initData whenever a page is created, so the tasks post to the handler
	// of the most recently created page.
	private static PageHandler syncHandler = null;

	// A POI or route tap shows the loading dialog and starts a LoadTask. A shop tap only refreshes
	// the login views, because the shop list loads through favShopManager. Each tap then switches
	// the layouts and may start an automatic sync.
	private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final RadioGroup group, final int checkedId) {
			if (!settingTab && !firstResume) {
				skipReload = false;
				switch (checkedId) {
				case R.id.btn_favorite_addr:
					ControlLogStatistics.getInstance().addLog(
							"FavoritePG.favoritePoiButton");
					tabType = 0;
					showTabLoading(0);
					break;
				case R.id.btn_favorite_route:
					ControlLogStatistics.getInstance().addLog(
							"FavoritePG.favoriteRouteButton");
					tabType = 1;
					showTabLoading(1);
					break;
				case R.id.btn_favorite_shop:
					tabType = 2;
					reloadTab(2);
					break;
				}
                // refreshTabView runs after tabType is set, so the shop layout appears for tab 2
                // and the normal layout for the others.
                refreshTabView();
				autoSync();
			}
		}
	};

	private void refreshTabView() {
		if (tabType == 2) {
			normalLayout.setVisibility(View.GONE);
			newLayout.setVisibility(View.VISIBLE);
			// 首次进入第三个tab 并且已经登录  直接刷新
			if (firstLoad && UserAccount.getInstance().isLogin()) {
				firstLoad = false;
				pullRefreshList.setRefreshing();
				favShopManager.requestList();
			}
			// The shop tab hides the edit button, because delete mode and its checkboxes apply
			// only to the POI and route lists.
			editButton.setVisibility(View.GONE);
		}else {
			normalLayout.setVisibility(View.VISIBLE);
			newLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		}
	}


	// The order matters: showItemMenu passes the clicked position to onContextAction, where 0
	// renames, 1 opens the detail and 2 deletes.
	final String[] posMenuItems = {"\u91cd\u547d\u540d", // rename
			"\u67e5\u770b\u8be6\u60c5", // detail
			"\u5220\u9664\u6536\u85cf" // delete
	};

	// showShopMenu matches the clicked label text, not the position.
	final String[] shopMenuItems = {"\u5220\u9664", // delete
			"\u53d6\u6d88" // cancel
	};
	private BMAlertDialog posDialog;
	private BMAlertDialog itemDialog;
	private String dialogChoice = "";
	// Toggles edit mode. While it is on, showNormal is false, so row clicks do not open details
	// while the checkboxes are visible. When the button is disabled, a click only forces the
	// normal state back.
	View.OnClickListener editClick = new View.OnClickListener() {
		@Override
		public void onClick(final View paramView) {
			ControlLogStatistics.getInstance().addLog(
					"FavoritePG.editorButton");
			if (editButton.isEnabled()) {
				// The assignment flips editMode, and the branch then tests the new value.
				if (editMode = !editMode) {
					editButton.setText(appContext.getResources().getString(
							R.string.favorite_complete));
					showNormal = false;
				} else {
					editButton.setText(appContext.getResources().getString(
							R.string.favorite_edit));
					showNormal = true;
				}
				setDeleteMode(editMode);
			} else {
				editButton.setText(appContext.getResources().getString(
						R.string.favorite_edit));
				showNormal = true;
				setDeleteMode(false);
			}
		}
	};
	View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(final View paramView) {
			ControlLogStatistics.getInstance().addLog("FavoritePG.back");
			getTask().goBack(null);
		}
	};
	// Without a network it only shows a toast. When logged in, it marks SyncFlag so the route sync
	// completion toast will appear, and then starts the sync. Otherwise it opens the login screen.
	View.OnClickListener syncClick = new View.OnClickListener() {
		@Override
		public void onClick(final View paramView) {
			if (!NetworkUtil.isNetworkAvailable(getActivity()
					.getApplicationContext())) {
				UgcToast.showToast(appContext,
						"网络未连接，检查网络后重试");
				return;
			}
			ControlLogStatistics.getInstance().addLog(
					"FavoritePG.synchronousButton");
			if (UserAccount.getInstance().isLogin()) {
				if (tabType == 0) {
					ControlLogStatistics.getInstance().addLog(
							"FavoritePG.siteSync");
				} else {
					ControlLogStatistics.getInstance().addLog(
							"FavoritePG.lineSync");
				}
				syncCancelled = false;
				SyncFlag.markSyncing();
				startSync();
			} else {
				startLogin();
			}
		}
	};
	@SuppressLint("ParserError")
	View.OnClickListener unselectAllClick = new View.OnClickListener() {
		@Override
		public void onClick(final View paramView) {
			ControlLogStatistics.getInstance().addLog(
					"FavoritePG.unselect_all");
			// Writes false for every position instead of clearing the map, so rows that were
			// already drawn read an explicit unchecked state when they are redrawn.
			final HashMap<Integer, Boolean> delIndex = (HashMap<Integer, Boolean>) adapter
					.getCheckedPositions();
			for (int i = 0, sz = adapter.getCount(); i < sz; i++) {
				delIndex.put(i, false);
			}

			adapter.notifyDataSetChanged();
		}
	};
	View.OnClickListener selectAllClick = new View.OnClickListener() {
		@Override
		public void onClick(final View paramView) {
			ControlLogStatistics.getInstance()
					.addLog("FavoritePG.select_all");

			final HashMap<Integer, Boolean> delIndex = (HashMap<Integer, Boolean>) adapter
					.getCheckedPositions();
			for (int i = 0, sz = adapter.getCount(); i < sz; i++) {
				delIndex.put(i, true);
			}
			adapter.notifyDataSetChanged();
		}
	};
	// Does nothing when no row is checked. Otherwise it asks for confirmation, and DeleteTask mode
	// 1 reads the checked indexes again when it runs.
	View.OnClickListener deleteClick = new View.OnClickListener() {
		@Override
		public void onClick(final View paramView) {
			ControlLogStatistics.getInstance().addLog(
					"FavoritePG.delete_button");
			final ArrayList<Integer> delIndex = adapter.getCheckedIndexes();
			if (delIndex == null || delIndex.size() == 0) {
				return;
			}

			final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,
						final int which) {
					new DeleteTask().execute(1);
				}
			};

			if (tabType == 0) {
				confirmMsg = "\u786e\u8ba4\u8981\u5220\u9664\u6240\u9009\u6807\u8bb0\u70b9\uff1f";
			} else {
				confirmMsg = "\u786e\u8ba4\u8981\u5220\u9664\u6240\u9009\u8def\u7ebf\uff1f";
			}

			confirmDialog = new BMAlertDialog.Builder(appContext).setTitle("提示")
					.setMessage(confirmMsg)
					.setPositiveButton("确定", okButtonListener).setNegativeButton("取消", null)
					.create();
			confirmDialog.show();
		}
	};

	// There is no upper bound here; updatePageButtons disables this button on the last page. The
	// reload then reads keys starting from the new page times ten.
	View.OnClickListener nextPageClick = new View.OnClickListener() {
		@Override
		public void onClick(final View paramView) {
			if (tabType == 0) {
				ControlLogStatistics.getInstance().addLog(
						"FavoritePG.posNextPageBt");
				++posPageIndex;
			} else if (tabType == 1) {
				ControlLogStatistics.getInstance().addLog(
						"FavoritePG.lineNextPageBt");
				++routePageIndex;
			}
			reloadTab(tabType);
		}
	};
	// The page index never goes below zero, so on the first page this only reloads the same page.
	View.OnClickListener prevPageClick = new View.OnClickListener() {
		@Override
		public void onClick(final View paramView) {
			if (tabType == 0) {
				ControlLogStatistics.getInstance().addLog(
						"FavoritePG.posPrevPageBt");
				if (posPageIndex > 0) {
					--posPageIndex;
				}
			} else if (tabType == 1) {
				ControlLogStatistics.getInstance().addLog(
						"FavoritePG.linePrevPageBt");
				if (routePageIndex > 0) {
					--routePageIndex;
				}
			}
			reloadTab(tabType);
		}
	};

	// Menu item ids 0 to 2 reach onContextAction through onContextItemSelected. The menu is built
	// only when selectedIndex points into the current page.
	View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(final ContextMenu menu, final View v,
				final ContextMenu.ContextMenuInfo menuInfo) {
			if (selectedIndex >= 0 && selectedIndex < nameList.size()) {
				menu.setHeaderTitle(nameList.get(selectedIndex));
				menu.add(0, 0, 0, "\u91cd\u547d\u540d"); // rename
				menu.add(0, 1, 0, "\u67e5\u770b\u8be6\u60c5"); // detail
				menu.add(0, 2, 0, "\u5220\u9664\u6536\u85cf"); // delete
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		// The page cannot work without arguments, because they carry map_level and the shortcut
		// keys read in onCreateView, so it goes straight back.
		if (args == null) {
			getTask().goBack(null);
			return;
		}
		readArguments(args);
		initData(getActivity());
	}

	private void readArguments(final Bundle args) {
		mapLevel = args.getInt("map_level");
	}

	// Picks the POI tab when the store has any valid POI, otherwise the route tab when it has any
	// valid route, and otherwise the POI tab. It runs inside LoadTask before the first load.
	private void chooseDefaultTab() {

		boolean hasPoi = false;
		boolean hasRoute = false;
		ArrayList<String> mKey = new ArrayList<String>();
		if (poiFavs == null) {
			poiFavs = FavoritePois.getPoiInstance();
		}
		if (poiFavs != null) {
			mKey = poiFavs.getFavPoiValidGenInfo();
		}
		if (mKey != null && mKey.size() > 0) {
			hasPoi = true;
		}

		if (hasPoi) {
			tabType = 0;
		} else {
			ArrayList<String> mKey1 = new ArrayList<String>();
			if (routeFavs == null) {
				routeFavs = FavoriteRoutes.getRouteInstance();
			}
			if (routeFavs != null) {
				mKey1 = routeFavs.getFavRouteValidGenInfo();
			}
			if (mKey1 != null && mKey1.size() > 0) {
				hasRoute = true;
			}
			if (hasRoute) {
				tabType = 1;
			} else {
				tabType = 0;
			}
		}
	}

	// Creates the stores and helpers once per page and binds the shared static handler to this
	// instance.
	private void initData(final Context context) {
		appContext = context;
		if (prefStore == null) {
			prefStore = new AccountPreferences();
		}
		if (poiFavs == null) {
			poiFavs = FavoritePois.getPoiInstance();
		}
		if (routeFavs == null) {
			routeFavs = FavoriteRoutes.getRouteInstance();
		}
		if (syncEngine == null) {
			syncEngine = SyncEngine.getInstance();
		}
		syncHandler = new PageHandler(this);
		favHelper = new FavDataCache();
		favShopManager = new FavoriteListRequest();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(R.layout.favorite, container, false);
		// An empty click listener makes the root consume taps on blank areas, so they do not fall
		// through to views beneath the page.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Swallow clicks on the page background
			}
		});
        // Registered here and unregistered in onDestroyView. While registered, the
        // onEventMainThread methods receive the shop and placeholder events.
        EventBus.getDefault().register(this);

		favListView = (ListView) rootView
				.findViewById(R.id.ListView_favorite);
		emptyView = rootView.findViewById(R.id.emptyList);
		emptyHintText = (TextView) rootView
				.findViewById(R.id.fav_empty_hint_text);
		backButton = (ImageView) rootView.findViewById(R.id.btn_fav_cancel);
		editButton = (TextView) rootView.findViewById(R.id.btn_fav_edit);
		// Stays disabled and grey until a load finds rows; refreshListState, switchTab and message
		// 7 change it later.
		editButton.setEnabled(false);
		editButton.setTextColor(0xFF999999);
		backButton.setOnClickListener(backClick);
		editButton.setOnClickListener(editClick);
		footerView = (RelativeLayout) inflater.inflate(
				R.layout.favourite_listfoot, null);
		footerView.setFocusable(false);
		// The footer is added before setAdapter, as older ListView versions require. For the same
		// reason, updatePageButtons calls setAdapter again after adding the footer back.
		favListView.addFooterView(footerView);

		nextPageButton = (ImageButton) footerView
				.findViewById(R.id.BtnNextPage);
		prevPageButton = (ImageButton) footerView.findViewById(R.id.BtnPrePage);
		pageText = (TextView) footerView.findViewById(R.id.cur_page);
		nextPageButton.setOnClickListener(nextPageClick);
		prevPageButton.setOnClickListener(prevPageClick);

		final FrameLayout bottom = (FrameLayout) rootView
				.findViewById(R.id.fav_bottom_bar);
		syncBar = (RelativeLayout) bottom
				.findViewById(R.id.syncinfo);
		accountText = (TextView) syncBar.findViewById(R.id.account_info);
		syncTimeText = (TextView) syncBar.findViewById(R.id.sync_info);
		syncButton = (Button) syncBar.findViewById(R.id.btnSync);
		refreshSyncTimeText();

		normalLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fav_normal);
		newLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fav_new);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.ll_login);
		noShopText = (TextView) rootView.findViewById(R.id.tv_no_shop);
		redPoint = (ImageView) rootView.findViewById(R.id.iv_red_point);
		// Shows the red dot when FavouriteStatus asks for the third-tab prompt.
		if (FavouriteStatus.getInstance().shouldPromptThird()) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}
		loginText = (TextView)rootView.findViewById(R.id.iv_login);
		loginText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startLogin();
			}
		});
		/* --------------------------------------------------门店 分享 ---------------------------------------------------------*/
		pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_fav_shop);
		pullRefreshList.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
		shopListView = pullRefreshList.getRefreshableView();

		final HeaderLoadingLayout headerLayout = (HeaderLoadingLayout) pullRefreshList.getHeaderLayout();
		headerLayout
				.setBackgroundResource(android.R.color.transparent);
		pullRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				favShopManager.requestList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		// Shop row callbacks open the notice list or notice detail through ComponentDispatcher, or
		// show the delete menu for that shop's uid.
		shopAdapter = new FavShopListAdapter(getActivity(), new FavShopItemLayout.OnItemActionListener() {
			@Override
			public void onOpenList(final FavFollowItem model) {
				ControlLogStatistics.getInstance().addArg("uid",model.getUid());
				ControlLogStatistics.getInstance().addLog("FavoritePG.enterList");
				ComponentDispatcher.openNoticeListPage(model.getUid(), model.getTitle(), model.getIcon(),"favorite");
			}

			@Override
			public void onOpenDetail(final FavFollowItem model) {
				try {
					ControlLogStatistics.getInstance().addArg("uid",model.getUid());
					ControlLogStatistics.getInstance().addLog("FavoritePG.enterDetail");
					// The detail opens the first message of the shop. Its URL is parsed as JSON to
					// read msgid, and a parse error is caught, so a bad item just does nothing.
					if (model.getMessages().size() > 0) {
						FavFollowItem.FollowMessage msg = model.getMessages().get(0);
						String msgId = new JSONObject(msg.getMessageUrl()).optString("msgid");
						ComponentDispatcher.openNoticeDetailPage(msgId, model.getTitle(), model.getIcon(), "favorite");
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onShowMenu(final FavFollowItem model) {
				showShopMenu(model.getUid());
			}
		});
		shopListView.setAdapter(shopAdapter);

		/* ----------------------------------------------------门店分享end----------------------------------------------------- */
		batchDelBar = bottom.findViewById(R.id.fav_bat_del);
		delAllButton = (Button) rootView.findViewById(R.id.btnDelAll);
		cancelAllButton = (Button) rootView.findViewById(R.id.btnCancelAll);
		selAllButton = (Button) rootView.findViewById(R.id.btnSelAll);
		favListView.setOnCreateContextMenuListener(contextMenuListener);

		radioGroup = (RadioGroup) rootView
				.findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(tabChangeListener);

		listItems = new ArrayList<HashMap<String, Object>>();
		adapter = new SpecialAdapter(appContext, listItems,
				R.layout.list_items_verticalline, new String[] { "ItemImage",
						"ItemTitle", "ItemText", "ItemDistance", "BtnDefault",
						"ItemFloor" }, new int[] { R.id.ItemImage,
						R.id.ItemTitle, R.id.ItemText, R.id.ItemDistance,
						R.id.BtnDefault, R.id.ItemFloor });
		favListView.setAdapter(adapter);
		favListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(final AdapterView<?> arg0,
							final View arg1, final int arg2, final long arg3) {
						// A negative id comes from the footer row, which has no data, so a long
						// press on it is consumed and ignored.
						if (arg3 < 0) {
							return true;
						}
						selectedIndex = (int) arg3;
						showItemMenu(selectedIndex);
						return true;
					}
				});
		favListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> arg0,
							final View arg1, final int arg2, final long arg3) {
						// In delete mode showNormal is false, so a tap only toggles the row's
						// checkbox and does not open the item.
						if (showNormal && arg3 >= 0) {
							selectedIndex = (int) arg3;
							onItemClicked(selectedIndex);
						}
					}
				});
		delAllButton.setOnClickListener(deleteClick);
		selAllButton.setOnClickListener(selectAllClick);
		cancelAllButton.setOnClickListener(unselectAllClick);
		syncButton.setOnClickListener(syncClick);
		setDeleteMode(false);
		// A page reached by going back keeps its tab instead of having PageHandler pick a default
		// tab again.
		initialized = isNavigateBack();
		checkSyncState();
		if (!isNavigateBack()) {
			final Bundle bundle = getArguments();
			// A non-empty nav_short_cut argument forces the route tab. For nav_custom_fav, the
			// code first tries to open the route stored under favKey. If that route is missing or
			// cannot be opened from its saved data, it parses the route from the bundle and
			// searches for it.
			if (bundle != null && bundle.containsKey("nav_short_cut")
					&& !TextUtils.isEmpty(bundle.getString("nav_short_cut"))) {
				tabType = 1;
				radioGroup.check(R.id.btn_favorite_route);

				if (TextUtils.equals(bundle.getString("nav_short_cut"),
						"nav_custom_fav")) {
					final String favKey = bundle.getString("favKey");
					final FavoriteRoutes favoriteRoutes = FavoriteRoutes
							.getRouteInstance();
					FavSyncRoute syncRoute = favoriteRoutes
							.getFavRouteInfo(favKey);
					boolean flag = true;
					if (syncRoute != null) {
						flag = GeoUtils.openFavRoute(getActivity(),
								15, syncRoute);
					}

					if (!flag || syncRoute == null) {
						syncRoute = RouteBundleParser.parseFavRoute(bundle);
						searchRoute(syncRoute);
					}
				}
			}
		}
		return rootView;
	}

	// The title comes from nameList at selectedIndex, which the long-click listener sets to index
	// just before calling this method.
	private void showItemMenu(final int index) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		posDialog = new BMAlertDialog.Builder(getActivity()).setContentCenter(true)
				.setItems(posMenuItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						posDialog.dismiss();
						onContextAction(which);
					}
				})
				.setTitle(nameList.get(selectedIndex))
				.create();
		posDialog.show();
	}

	private void showShopMenu(final String uid) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		itemDialog = new BMAlertDialog.Builder(getActivity()).setContentCenter(true)
				.setItems(shopMenuItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogChoice = shopMenuItems[which];
						// Delete shows a blocking progress dialog and asks favShopManager to
						// cancel the shop. The FavOperationResult event handler dismisses that
						// dialog.
						if (TextUtils.equals(dialogChoice, "删除")) {
							MProgressDialog.show(getActivity(), null,
									"正在同步。。", null);
							favShopManager.cancelFavorite(uid);
						} else if (TextUtils.equals(dialogChoice, "取消")) {
							dismissItemDialog();
						}
					}
				})
				.create();
		itemDialog.show();
	}

	// Does nothing when no dialog was built or the activity is finishing.
	private void dismissItemDialog() {
		if (itemDialog == null || (getActivity() != null && getActivity().isFinishing())) {
			return;
		}
		itemDialog.dismiss();
	}

	private void checkSyncState() {
		syncState = prefStore.getIsFirstUseFav();
		// The first-use flag of 1 is consumed here when the login flag is not 1. The code then
		// either records that the user is logged in or offers the login screen.
		if (syncState == 1 && prefStore.getIsLogin() != 1) {
			syncState = 0;
			prefStore.setIsFirstUseFav(syncState);
			if (UserAccount.getInstance().isLogin()) {
				prefStore.setIsLogin(1);
			} else {
				final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface arg0,
							final int arg1) {
						if (!NetworkUtil.isNetworkAvailable(getActivity()
								.getApplicationContext())) {
							UgcToast.showToast(appContext,
									"网络未连接，检查网络后重试");
						} else {
							final Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				};
				confirmDialog = new BMAlertDialog.Builder(appContext).setTitle("提示")
						.setMessage(R.string.login_sug)
						.setPositiveButton("确认", okButtonListener).setNegativeButton("取消", null)
						.create();
				confirmDialog.show();
			}
		} else {
			// A fresh login is flagged in preferences. The current tab is reloaded at once and the
			// flag is reset so that this happens once.
			loginState = prefStore.getIsLoginJust();
			if (loginState == 1) {
				switchTab(tabType);
				loginState = 0;
				prefStore.setIsLoginJust(loginState);
			}
		}
	}

	private void startLogin() {
		ControlLogStatistics.getInstance().addLog("FavoritePG.loginButton");
		// Besides opening the login screen, it records that a login was requested.
		loginRequested = true;
		final Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	// Replaces any open progress dialog. inettype controls what the back key does: 20 cancels the
	// running sync and clears the shared syncing flag, and 1000 marks the pending load to be
	// skipped.
	public void showProgress(final Context context, final String title,
			final String message, final int inettype) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressType = inettype;
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface arg0, final int arg1,
					final KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK && progressType != -1) {
					switch (progressType) {
					case 20:
						syncCancelled = true;
						SyncEngine.getInstance().cancelSync();
						setSyncing(false);
						break;
					case 1000:
						if (!skipOne) {
							skipReload = true;
						} else {
							skipOne = false;
						}
						break;
					}
				}
				// Returning false leaves the back key to the dialog's default handling after the
				// side effects above.
				return false;
			}
		});
		// Each new progress dialog clears the cancel flag, so a cancel from an earlier dialog does
		// not block the next sync result.
		syncCancelled = false;
		progressDialog.show();
	}

	// doSync runs on the background executor and its exceptions are swallowed, while the progress
	// dialog is shown at once on the calling thread. The engine's answer arrives later in update()
	// through FavoriteSyncNotifier.
	private void startSync() {
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					doSync();
				} catch (final Exception e) {
				}
			}
		});
		syncCancelled = false;
		showProgress(appContext, null, "正在同步...", 20);
	}

	// Synchronized and guarded by isSyncing, so a second call during a running sync returns
	// without sending anything.
	private synchronized void doSync() {
		if (!isSyncing) {
			// This local list shadows the keyList field, so the keys of the displayed page are not
			// replaced during a sync.
			ArrayList<String> keyList;
			// The engine gets the current account value before the upload starts.
			syncBdussToEngine();
			if (tabType == 0) {
				keyList = new ArrayList<String>();
				if (poiFavs == null) {
					poiFavs = FavoritePois.getPoiInstance();
				}
				if (poiFavs != null) {
					keyList = poiFavs.getFavPoiGenInfo();
				}
				// The upload list is rebuilt from scratch. When the store has no keys it stays
				// null, and null is what reaches syncPois.
				if (poiSyncList != null) {
					poiSyncList = null;
				}
				if (keyList != null && keyList.size() > 0) {
					if (poiSyncList == null) {
						poiSyncList = new ArrayList<FavSyncPoi>();
					}
					for (int index = 0; index < keyList.size(); index++) {
						final String key = keyList.get(index);
						final FavSyncPoi syncPoi = poiFavs
								.getFavPoiInfo(key);
						// Items whose action type is 3 are left out of the upload.
						if (syncPoi != null
								&& syncPoi.getActionType() != 3) {
							syncPoi.poiStyle = 13;
							poiSyncList.add(syncPoi);
						}
					}
				}
				// The store's data version goes along with the list so the engine can send only
				// the changes.
				if (poiFavs != null) {
					isSyncing = true;
					syncEngine.syncPois(poiSyncList, poiFavs.getDataVersion());
				}
			} else if (tabType == 1) {
				keyList = new ArrayList<String>();
				if (routeFavs == null) {
					routeFavs = FavoriteRoutes.getRouteInstance();
				}
				if (routeFavs != null) {
					keyList = routeFavs.getFavRouteGenInfo();
				}
				if (routeSyncList != null) {
					routeSyncList = null;
				}
				if (keyList != null && keyList.size() > 0) {
					if (routeSyncList == null) {
						routeSyncList = new ArrayList<FavSyncRoute>();
					}
					for (int index = 0; index < keyList.size(); index++) {
						final String key = keyList.get(index);
						final FavSyncRoute syncRoute = routeFavs
								.getFavRouteInfo(key);
						if (syncRoute != null
								&& syncRoute.getActionType() != 3) {
							routeSyncList.add(syncRoute);
						}
					}
				}
				if (routeFavs != null) {
					isSyncing = true;
					syncEngine.syncRoutes(routeSyncList,
							routeFavs.getDataVersion());
				}
			}
			isSyncing = true;
		}
	}

	private void openItem(final int index) {
		if (tabType == 0) {
			openPoiDetail(index);
		} else {
			openRouteDetail(index);
		}
	}

	// Deletes one favorite of the current tab by its row within the page. The key index is page*10
	// plus the row; for example, page 2 and row 3 give key 23. On success, the key and the page
	// rows are removed and the cache entry is dropped, and the method returns 1. It returns 0 when
	// the key is out of range or the store refuses.
	private synchronized int deleteItem(final int index) {
		int i = 0;
		if (tabType == 0) {
			final int newIndex = posPageIndex * 10 + index;
			if (keyList != null && newIndex < keyList.size()) {
				final String key = keyList.get(newIndex);
				if (poiFavs.deleteFavPoi(key)) {
					i = 1;
				}
				if (i == 1) {
					keyList.remove(newIndex);
					nameList.remove(index);
					if (floorList != null && index < floorList.size()) {
						floorList.remove(index);
					}
					contentList.remove(index);
					timeList.remove(index);
					syncFlagList.remove(index);
					iconList.remove(index);

					// When the last key is gone, message 7 greys the edit button and the page
					// lists are set to null. The next load then creates them again.
					if (keyList.size() == 0) {
						final Message msg = Message.obtain();
						msg.arg1 = 0;
						msg.what = 7;
						syncHandler.sendMessage(msg);
						keyList = null;
						nameList = null;
						floorList = null;
						contentList = null;
						timeList = null;
						syncFlagList = null;
						iconList = null;
					}

					favHelper.removePoi(key);
				}
			}
		} else {
			final int newIndex = routePageIndex * 10 + index;
			if (keyList != null && newIndex < keyList.size()) {
				final String key = keyList.get(newIndex);
				if (routeFavs.deleteFavRoute(key)) {
					i = 1;
				}
				if (i == 1) {
					keyList.remove(newIndex);
					nameList.remove(index);
					if (floorList != null && index < floorList.size()) {
						floorList.remove(index);
					}
					syncFlagList.remove(index);
					pathTypeList.remove(index);
					iconList.remove(index);

					if (keyList.size() == 0) {
						final Message msg = Message.obtain();
						msg.arg1 = 0;
						msg.what = 7;
						syncHandler.sendMessage(msg);

						keyList = null;
						nameList = null;
						floorList = null;
						syncFlagList = null;
						pathTypeList = null;
						iconList = null;
					}

					favHelper.removeRoute(key);
				}
			}
		}
		return i;
	}

	// Swaps the batch delete bar and the sync bar, clears checkedMap, and redraws the rows.
	// SpecialAdapter shows or hides the checkboxes from showDelete.
	private void setDeleteMode(final boolean bShowDel) {
		checkedMap.clear();
		showDelete = bShowDel;
		if (batchDelBar != null) {
			batchDelBar.setVisibility(bShowDel ? LinearLayout.VISIBLE
					: LinearLayout.GONE);
		}
		if (syncBar != null) {
			syncBar.setVisibility(bShowDel ? LinearLayout.GONE
					: LinearLayout.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		super.onContextItemSelected(item);
		final int id = item.getItemId();
		onContextAction(id);
		return true;
	}

	// Shared by the context menu and the item dialog. For a delete, the confirmation runs
	// DeleteTask mode 0 on selectedIndex.
	private void onContextAction(int id) {
		switch (id) {
		case 0:
			if (tabType == 0) {
				ControlLogStatistics.getInstance().addLog(
						"favorite_site_rename");
			} else if (tabType == 1) {
				ControlLogStatistics.getInstance().addLog(
						"favorite_line_rename");
			}
			showRenameDialog();
			break;
		case 1:
			ControlLogStatistics.getInstance().addLog(
					"favorite_submenu_detail_click");
			onItemClicked(selectedIndex);
			break;
		case 2:
			final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,
						final int which) {
					new DeleteTask().execute(0);
				}
			};
			if (tabType == 0) {
				confirmMsg = "\u786e\u8ba4\u8981\u5220\u9664\u8be5\u6807\u8bb0\u70b9\uff1f";
			} else {
				confirmMsg = "\u786e\u8ba4\u8981\u5220\u9664\u8be5\u8def\u7ebf\uff1f";
			}
			confirmDialog = new BMAlertDialog.Builder(appContext).setTitle("提示")
					.setMessage(confirmMsg)
					.setPositiveButton("确定", okButtonListener).setNegativeButton("取消", null)
					.create();
			confirmDialog.show();
			break;
		}
	}

	// Works out the global key index of the selected row and opens a one-line editor filled with
	// the current name. The OK button starts disabled and becomes enabled once the text is
	// non-empty and differs from the current name. On OK, an empty name or one over 50 characters
	// reopens the dialog with a toast; any other name starts RenameTask.
	public synchronized void showRenameDialog() {
		nameEdit = new EditText(appContext);
		nameEdit.setSingleLine();
		if (tabType == 0) {
			// For example, row 4 on page 1 edits the key at index 14.
			editIndex = posPageIndex * 10 + selectedIndex;
		} else {
			editIndex = routePageIndex * 10 + selectedIndex;
		}
		// When the index is past the end of keyList, no dialog is shown.
		if (editIndex < keyList.size()) {
			editKey = keyList.get(editIndex);
			nameEdit.setText(nameList.get(selectedIndex));
			nameEdit.setSelectAllOnFocus(true);
			final TextWatcher watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
					// Keeps the text as it was before each change, so the emoji branch can restore
					// it.
					if (!emojiBlocked)
						lastText = s.toString();
				}

				@Override
				public void onTextChanged(final CharSequence s,
						final int start, final int before, final int count) {
					if (!emojiBlocked) {
						// Only insertions of 2 to 9 characters into an unchanged span are checked.
						// Characters outside the basic plane arrive as two chars, so a single
						// typed character of that kind is still checked.
						if (count >= 2 && count < 10 && before == 0) {
							if (containsEmoji(s.subSequence(start,
									start + count).toString())) {
								emojiBlocked = true;
								Toast.makeText(appContext,
										"\u4e0d\u652f\u6301\u8f93\u5165Emoji\u8868\u60c5\u7b26\u53f7",
										Toast.LENGTH_SHORT).show();
								nameEdit.setText(lastText);
								final CharSequence text = nameEdit.getText();
								if (text instanceof Spannable) {
									final Spannable spanText = (Spannable) text;
									Selection.setSelection(spanText,
											text.length());
								}
							}
						}
					} else {
						// Restoring the text fires this watcher again. The flag makes that nested
						// call skip the check and then resets the flag.
						emojiBlocked = false;
					}
				}

				@Override
				public void afterTextChanged(final Editable arg0) {
					final String text = nameEdit.getText().toString().trim();
					// The OK button stays disabled while the trimmed text is empty or equals the
					// row's current name.
					if ((selectedIndex >= 0 && selectedIndex < nameList.size() && nameList
							.get(selectedIndex).equals(text))
							|| text.length() == 0) {
						renameDialog.getButton(
								DialogInterface.BUTTON_POSITIVE).setEnabled(
								false);
					} else {
						if (text.length() > 50) {
							nameEdit.setTextKeepState(text
									.substring(0, 30));

							UgcToast.showToast(
									appContext,
									"名称长度不能超过50");
						}
						renameDialog.getButton(
								DialogInterface.BUTTON_POSITIVE).setEnabled(
								true);
					}
				}
			};
			nameEdit.addTextChangedListener(watcher);
			final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface arg0, final int arg1) {
					final String name = nameEdit.getText().toString();
					if (name.length() == 0) {
						showRenameDialog();
						UgcToast.showToast(appContext, "名称不能为空");
					} else if (name.length() > 50) {
						showRenameDialog();
						UgcToast.showToast(
								appContext,
								"名称长度超过50");
					} else {
						new RenameTask().execute(editKey, name);
					}
				}
			};
			renameDialog = new BMAlertDialog.Builder(appContext).setTitle("修改名称")
					.setView(nameEdit).setPositiveButton("确定", okButtonListener)
					.setNegativeButton("取消", null).show();
			// The button exists once the dialog is shown, so it is disabled only after show().
			renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
					false);
		}
	}

	// Returns true when any char is one of a fixed set of values or is rejected by isValidChar.
	public static boolean containsEmoji(final String source) {
		final int len = source.length();
		for (int i = 0; i < len; i++) {
			final char codePoint = source.charAt(i);
			if (codePoint == 0xd83c
					|| codePoint == 0xd83d || codePoint == 0x274c
					|| codePoint == 0x2615 || codePoint == 0x26bd
					|| codePoint == 0x2753 || codePoint == 0x2728
					|| codePoint == 0x2b50 || codePoint == 0x26a1
					|| codePoint == 0x2601 || codePoint == 0x2b55
					|| codePoint == 0x26c4 || !isValidChar(codePoint)) {
				return true;
			}
		}
		return false;
	}

	// Accepts NUL, tab, line feed, carriage return and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. A
	// surrogate half fails this test, so any character outside the basic plane makes containsEmoji
	// return true.
	private static boolean isValidChar(final char codePoint) {
		return codePoint == 0x0 // 0x0000
				|| codePoint == 0x9 // 0x0009
				|| codePoint == 0xA // 0x000A
				|| codePoint == 0xD // 0x000D
				|| codePoint >= 0x20 && codePoint <= 0xD7FF
				|| codePoint >= 0xE000 && codePoint <= 0xFFFD
				|| codePoint >= 0x10000 && codePoint <= 0x10FFFF;
	}

	// The progress type 1000 lets the back key mark the load as skipped while LoadTask runs.
	private void showTabLoading(final int tabType) {
		showProgress(appContext, null, "正在加载...", 1000);
		skipReload = false;
		reloadTab(tabType);
	}

	// The shop tab (2) only refreshes the login views. The other tabs start a LoadTask with the
	// skip flag cleared.
	private void reloadTab(final int tabType) {
		refreshLoginView();
		if (tabType != 2) {
			skipReload = false;
			new LoadTask().execute(1);
		}
	}

	// Shows the account name or the not-logged-in text. It also shows the shop list only to a
	// logged-in user and the login prompt otherwise.
	private void refreshLoginView() {
		if (UserAccount.getInstance().isLogin()) {
			accountText.setText(UserAccount.getInstance().getDisplayName());
			syncButton.setText(R.string.sync);
			loginLayout.setVisibility(View.GONE);
			pullRefreshList.setVisibility(View.VISIBLE);
		} else {
			accountText.setText(R.string.not_login_txt);
			syncButton.setText(R.string.login);
			loginLayout.setVisibility(View.VISIBLE);
			pullRefreshList.setVisibility(View.GONE);
		}
	}

	// Reloads the tab synchronously on the calling thread and rebuilds the rows. It is used right
	// after a login, when the lists must be current before the page is shown. When the current
	// page has no rows and is past the first page, it steps back one page and calls itself again
	// until it finds rows or reaches page 0.
	protected synchronized boolean switchTab(final int tabType) {
		this.tabType = tabType;
		reloadList(this.tabType);
		if (UserAccount.getInstance().isLogin()) {
			accountText.setText(UserAccount.getInstance().getDisplayName());
			syncButton.setText(R.string.sync);
		} else {
			accountText.setText(R.string.not_login_txt);
			syncButton.setText(R.string.login);
		}
		if (listItems != null && listItems.size() > 0) {
			listItems.clear();
		}
		final HashMap<Integer, Boolean> delMap = (HashMap<Integer, Boolean>) adapter
				.getCheckedPositions();
		if (delMap != null) {
			delMap.clear();
		}
		// Rows exist only when the loader created the page lists. Otherwise the edit button is
		// disabled.
		if ((nameList != null) && (syncFlagList != null)) {
			int endIndex;
			if (nameList.size() > 10) {
				endIndex = 10;
			} else {
				endIndex = nameList.size();
			}
			editButton.setEnabled(true);
			editButton.setTextColor(0xff000000);
			final ArrayList<HashMap<String, Object>> mSyncItems = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < endIndex; i++) {
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", iconList.get(i));
				map.put("ItemTitle", nameList.get(i));
				if (floorList != null && i < floorList.size()) {
					map.put("ItemFloor", floorList.get(i));
				}
				map.put("ItemText", timeList.get(i));
				map.put("BtnDefault",
						R.drawable.btn_list_detail);
				map.put("SyncSt", syncFlagList.get(i));
				mSyncItems.add(map);
			}
			if (mSyncItems.size() != 0) {
				listItems.addAll(0, mSyncItems);
			}
		} else {
			editButton.setEnabled(false);
			editButton.setTextColor(0xFF999999);
		}
		int pageIndex = -1;
		if (this.tabType == 0) {
			pageIndex = posPageIndex;
		} else if (this.tabType == 1) {
			pageIndex = routePageIndex;
		}
		// Here listItems is empty, so the code picks the empty hint from the tab and the login
		// state.
		if (listItems == null || listItems.size() < 1) {
			if (pageIndex > 0) {
				--pageIndex;
				setPageIndex(this.tabType, pageIndex);
				switchTab(this.tabType);
				return true;
			}

			if (UserAccount.getInstance().isLogin()) {
				if (this.tabType == 0) {
					emptyHintText
							.setText(R.string.fav_empty_hint_for_pos_loginned);
				} else if (this.tabType == 1) {
					emptyHintText
							.setText(R.string.fav_empty_hint_for_way_loginned);
				}
			} else {
				if (this.tabType == 0) {
					emptyHintText
							.setText(R.string.fav_empty_hint_for_pos_notlogin);
				} else if (this.tabType == 1) {
					emptyHintText
							.setText(R.string.fav_empty_hint_for_way_notlogin);
				}
			}
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		if (listItems.size() > 0) {
			favListView.setSelection(0);
		}
		updatePageButtons(this.tabType);
		return true;
	}

	// Turns the tab's total into a page count rounded up and enables the prev and next buttons for
	// the current page. The footer is hidden when neither button is usable.
	private void updatePageButtons(final int tabType) {
		int totalRoutePage = 0;
		int pageIndex = 0;
		if (tabType == 0) {
			if (posPageIndex <= 0) {
				posPageIndex = 0;
			}
			totalRoutePage = totalPosCount;
			pageIndex = posPageIndex;
		} else if (tabType == 1) {
			if (routePageIndex <= 0) {
				routePageIndex = 0;
			}
			totalRoutePage = totalRouteCount;
			pageIndex = routePageIndex;
		}

		// The loaders read at most eleven rows, so the total reaches one row past the page when
		// more exist. For example, with 25 POIs: page 0 reads 11 rows, so the total is 11 and
		// there are 2 pages; page 1 gives 21 and 3 pages; page 2 reads 5 rows, so the total is 25,
		// and since pageIndex 2 equals 3-1, next is disabled.
		int totalPage = totalRoutePage / 10;
		if ((totalRoutePage % 10) > 0) {
			++totalPage;
		}

		// On page 0 the prev button is disabled. Next is then disabled as well when the total is
		// ten or fewer.
		if (pageIndex == 0) {
			prevPageButton.setEnabled(false);
			nextPageButton.setEnabled(true);
		} else if (pageIndex == totalPage - 1) {
			prevPageButton.setEnabled(true);
			nextPageButton.setEnabled(false);
		} else {
			prevPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
		}

		if (pageIndex == 0 && totalRoutePage <= 10) {
			nextPageButton.setEnabled(false);
		}

		// The footer is removed from the ListView, not just hidden, so no empty footer row takes
		// space.
		if (!nextPageButton.isEnabled() && !prevPageButton.isEnabled()) {
			if (footerView.getVisibility() == View.VISIBLE) {
				favListView.removeFooterView(footerView);
				footerView.setVisibility(View.GONE);
			}
		} else {
			// Adding the footer back needs setAdapter again for older ListView versions.
			if (footerView.getVisibility() == View.GONE) {
				favListView.addFooterView(footerView);
				favListView.setAdapter(adapter);
			}
			pageText.setText("\u7b2c" + (pageIndex + 1) + "\u9875"); // Page
			footerView.setVisibility(View.VISIBLE);
		}
	}

	private void setPageIndex(final int tabType, final int pageIndex) {
		if (this.tabType == 0) {
			posPageIndex = pageIndex;
		} else if (this.tabType == 1) {
			routePageIndex = pageIndex;
		}
	}

	// Runs on worker threads from the tasks and on the UI thread from reloadList. Synchronized
	// keeps two loads from filling the lists at once. It clears the page lists, reads all valid
	// keys into keyList, and then reads rows through favHelper from page*10 onward.
	private synchronized void loadPoiList() {
		if (contentList != null) {
			contentList.clear();
		}
		if (timeList != null) {
			timeList.clear();
		}
		if (syncFlagList != null) {
			syncFlagList.clear();
		}
		if (nameList != null) {
			nameList.clear();
		}
		if (floorList != null) {
			floorList.clear();
		}
		if (iconList != null) {
			iconList.clear();
		}
		// The store is fetched again here, so the list reflects the current store instance.
		poiFavs = null;
		if (poiFavs == null) {
			poiFavs = FavoritePois.getPoiInstance();
		}
		if (poiFavs != null) {
			keyList = poiFavs.getFavPoiValidGenInfo();
		}
		// With no valid keys, the total becomes 0 and the page lists are left empty.
		if (null == keyList || keyList.size() <= 0) {
			if (keyList != null) {
				keyList.clear();
			}
			if (contentList != null) {
				contentList.clear();
			}
			if (timeList != null) {
				timeList.clear();
			}
			if (syncFlagList != null) {
				syncFlagList.clear();
			}
			if (nameList != null) {
				nameList.clear();
			}
			if (floorList != null) {
				floorList.clear();
			}
			if (iconList != null) {
				iconList.clear();
			}
			totalPosCount = 0;
			return;
		}
		int index;
		int count = 0;
		// For example, posPageIndex 2 starts reading at key 20.
		int startIndex = posPageIndex * 10;// 10 items for each page
		for (index = startIndex; index < keyList.size(); index++) {
			final String tmpStr = keyList.get(index);
			// Keys that the cache cannot resolve are skipped without counting, so a page can reach
			// further into keyList than ten keys.
			final FavSyncPoi favPoi = favHelper.getPoi(tmpStr, poiFavs, false);
			if (null == favPoi) {
				continue;
			}
			if (null == nameList) {
				nameList = new ArrayList<String>();
			}
			++count;
			nameList.add(favPoi.poiName);
			if (null == contentList) {
				contentList = new ArrayList<String>();
			}
			if (null != favPoi.content) {
				contentList.add(favPoi.content);
			} else {
				contentList.add("");
			}
			if (floorList == null) {
				floorList = new ArrayList<String>();
			}
			if (!TextUtils.isEmpty(favPoi.floorId)) {
				floorList.add(favPoi.floorId);
			} else {
				floorList.add("");
			}
			if (null == timeList) {
				timeList = new ArrayList<String>();
			}
			// addTimesec is parsed as epoch milliseconds and shown as a date. A value that does
			// not parse becomes an empty string, so each row still adds one entry to each list and
			// the lists stay aligned by row.
			if (null != favPoi.addTimesec) {
				try {
					final SimpleDateFormat temp = new SimpleDateFormat(
							"yyyy-MM-dd");
					final Date date = new Date(
							Long.parseLong(favPoi.addTimesec));
					final String str = temp.format(date);
					timeList.add(str);
				} catch (final Exception exp) {
					timeList.add("");
				}
			} else {
				timeList.add("");
			}
			if (null == syncFlagList) {
				syncFlagList = new ArrayList<Boolean>();
			}
			// The icon follows the sync state of the favorite.
			syncFlagList.add(favPoi.isSync);
			if (null == iconList) {
				iconList = new ArrayList<Integer>();
			}
			if (favPoi.isSync) {
				iconList.add(R.drawable.poi_sync_st02);
			} else {
				iconList.add(R.drawable.poi_sync_st01);
			}

			// The eleventh row is read but not shown; it only makes the total show that another
			// page exists.
			if (count == 11) {
				break;
			}
		}

		// When nothing was read, nameList is still null, which is what refreshListFromData and
		// switchTab test to decide that there are no rows.
		if (null == nameList) {
			if (null != keyList) {
				keyList.clear();
			}
			if (null != contentList) {
				contentList.clear();
			}
			if (null != timeList) {
				timeList.clear();
			}
			if (null != syncFlagList) {
				syncFlagList.clear();
			}
			if (null != nameList) {
				nameList.clear();
			}
			if (null != floorList) {
				floorList.clear();
			}
			if (null != iconList) {
				iconList.clear();
			}
			totalPosCount = 0;
		} else {
			totalPosCount = posPageIndex * 10 + count;
		}
	}

	// Reads the route tab in the same way as loadPoiList. Route rows add no floor or content
	// entries. Their icon comes from pathType: 0 and 5 use the car icon, 1, 6 and 7 the bus icon,
	// 2 the foot icon, and other types the POI icon, in the synced or unsynced variant.
	private synchronized void loadRouteList() {
		if (pathTypeList != null) {
			pathTypeList.clear();
		}
		if (timeList != null) {
			timeList.clear();
		}
		if (syncFlagList != null) {
			syncFlagList.clear();
		}
		if (nameList != null) {
			nameList.clear();
		}
		if (iconList != null) {
			iconList.clear();
		}
		if (routeFavs == null) {
			routeFavs = FavoriteRoutes.getRouteInstance();
		}
		if (routeFavs != null) {
			keyList = routeFavs.getFavRouteValidGenInfo();
		}
		if (null == keyList || keyList.size() <= 0) {

			if (keyList != null) {
				keyList.clear();
			}
			if (pathTypeList != null) {
				pathTypeList.clear();
			}
			if (timeList != null) {
				timeList.clear();
			}
			if (syncFlagList != null) {
				syncFlagList.clear();
			}
			if (nameList != null) {
				nameList.clear();
			}
			if (floorList != null) {
				floorList.clear();
			}
			if (iconList != null) {
				iconList.clear();
			}
			totalRouteCount = 0;
			return;
		}
		int index;
		int count = 0;
		// For example, routePageIndex 3 starts reading at key 30.
		int startIndex = 0;
		if (routePageIndex > 0) {
			startIndex = routePageIndex * 10;
		}
		for (index = startIndex; index < keyList.size(); index++) {
			final String tmpStr = keyList.get(index);
			final FavSyncRoute favRoute = favHelper.getRoute(tmpStr,
					routeFavs, false);
			if (null == favRoute) {
				continue;
			}
			if (null == nameList) {
				nameList = new ArrayList<String>();
			}
			++count;
			nameList.add(favRoute.pathName);
			if (syncFlagList == null) {
				syncFlagList = new ArrayList<Boolean>();
			}
			if (pathTypeList == null) {
				pathTypeList = new ArrayList<Integer>();
			}
			if (iconList == null) {
				iconList = new ArrayList<Integer>();
			}

			pathTypeList.add(favRoute.pathType);
			syncFlagList.add(favRoute.isSync);
			int resId = favRoute.isSync ? R.drawable.poi_sync_st02
					: R.drawable.poi_sync_st01;
			switch (favRoute.pathType) {
			case 0:
			case 5: // car
				resId = favRoute.isSync ? R.drawable.car_sync_st02
						: R.drawable.car_sync_st01;
				break;
			case 1:
			case 6:
			case 7: // bus
				resId = favRoute.isSync ? R.drawable.bus_sync_st02
						: R.drawable.bus_sync_st01;
				break;
			case 2: // foot
				resId = favRoute.isSync ? R.drawable.ft_sync_st02
						: R.drawable.ft_sync_st01;
				break;
			}
			iconList.add(resId);

			if (count == 11) {
				break;
			}

			if (null == timeList) {
				timeList = new ArrayList<String>();
			}
			if (null != favRoute.addTimesec) {
				try {
					final Format format = new SimpleDateFormat("yyyy-MM-dd",
							Locale.getDefault());
					final Date date = new Date(
							Long.parseLong(favRoute.addTimesec));
					final String str = format.format(date);
					timeList.add(str);
				} catch (final Exception exp) {
					timeList.add("");
				}
			} else {
				timeList.add("");
			}
		}

		if (null == nameList) {
			if (null != keyList) {
				keyList.clear();
			}
			if (null != pathTypeList) {
				pathTypeList.clear();
			}
			if (null != timeList) {
				timeList.clear();
			}
			if (null != syncFlagList) {
				syncFlagList.clear();
			}
			if (null != nameList) {
				nameList.clear();
			}
			if (null != floorList) {
				floorList.clear();
			}
			if (null != iconList) {
				iconList.clear();
			}
			totalRouteCount = 0;
		} else {
			// For example, on page 1 with 11 rows read, the total is 21.
			totalRouteCount = routePageIndex * 10 + count;
		}
	}

	// Copies up to ten rows from the page lists into listItems and redraws the list. Each field is
	// checked against its own list size, because the route loader does not fill every list. When
	// the current page has no rows and is past the first page, it steps back one page and starts
	// another LoadTask.
	private synchronized void refreshListFromData(final int tabType) {
		if (listItems != null && listItems.size() > 0) {
			listItems.clear();
		}
		final HashMap<Integer, Boolean> delMap = (HashMap<Integer, Boolean>) adapter
				.getCheckedPositions();
		if (delMap != null) {
			delMap.clear();
		}
		if ((nameList != null) && (syncFlagList != null)) {
			int endIndex;
			if (nameList.size() > 10) {
				endIndex = 10;
			} else {
				endIndex = nameList.size();
			}
			for (int i = 0; i < endIndex; i++) {
				final HashMap<String, Object> map = new HashMap<String, Object>();
				// The i+1 checks skip a field when its list is shorter than nameList rather than
				// failing.
				if (iconList.size() >= (i + 1)) {
					map.put("ItemImage", iconList.get(i));
				}
				if ((floorList != null) && (floorList.size() >= (i + 1))) {
					map.put("ItemFloor", floorList.get(i));
				}
				if (nameList.size() >= (i + 1)) {
					map.put("ItemTitle", nameList.get(i));
				}
				if (timeList.size() >= (i + 1)) {
					map.put("ItemText", timeList.get(i));
				}
				map.put("BtnDefault",
						R.drawable.btn_list_detail);
				if (syncFlagList.size() >= (i + 1)) {
					map.put("SyncSt", syncFlagList.get(i));
				}
				listItems.add(map);
			}
		}
		int pageIndex = -1;
		if (this.tabType == 0) {
			pageIndex = posPageIndex;
		} else if (this.tabType == 1) {
			pageIndex = routePageIndex;
		}
		adapter.notifyDataSetChanged();
		// The step back goes through a LoadTask, so the previous page loads off the UI thread.
		if (listItems == null || listItems.size() < 1) {
			if (pageIndex > 0) {
				--pageIndex;
				setPageIndex(this.tabType, pageIndex);
				final LoadTask loadTask = new LoadTask();
				loadTask.execute(1);
			}
		}
	}

	// Synchronous version of LoadTask plus refreshListFromData, used by switchTab. It steps back
	// through empty pages recursively and stops at page 0.
	private synchronized void reloadList(final int tabType) {
		// Setting the page lists to null makes the loader create them again, so no rows from the
		// other tab remain.
		nameList = null;
		floorList = null;
		contentList = null;
		timeList = null;
		syncFlagList = null;
		iconList = null;
		switch (tabType) {
		case 0:
			loadPoiList();
			break;
		case 1:
			loadRouteList();
			break;
		}

		if (listItems != null && listItems.size() > 0) {
			listItems.clear();
		}
		final HashMap<Integer, Boolean> delMap = (HashMap<Integer, Boolean>) adapter
				.getCheckedPositions();
		if (delMap != null) {
			delMap.clear();
		}
		if ((nameList != null) && (syncFlagList != null)) {
			int endIndex;
			if (nameList.size() > 10) {
				endIndex = 10;
			} else {
				endIndex = nameList.size();
			}
			for (int i = 0; i < endIndex; i++) {
				final HashMap<String, Object> map = new HashMap<String, Object>();
				if (iconList.size() >= (i + 1)) {
					map.put("ItemImage", iconList.get(i));
				}
				if (nameList.size() >= (i + 1)) {
					map.put("ItemTitle", nameList.get(i));
				}
				if (floorList != null && floorList.size() >= i + 1) {
					map.put("ItemFloor", floorList.get(i));
				}
				if (timeList.size() >= (i + 1)) {
					map.put("ItemText", timeList.get(i));
				}
				map.put("BtnDefault",
						R.drawable.btn_list_detail);
				if (syncFlagList.size() >= (i + 1)) {
					map.put("SyncSt", syncFlagList.get(i));
				}
				listItems.add(map);
			}
		}
		int pageIndex = -1;
		if (this.tabType == 0) {
			pageIndex = posPageIndex;
		} else if (this.tabType == 1) {
			pageIndex = routePageIndex;
		}
		if (listItems == null || listItems.size() < 1) {
			if (pageIndex > 0) {
				--pageIndex;
				setPageIndex(this.tabType, pageIndex);
				reloadList(this.tabType);
			}
		}
		adapter.notifyDataSetChanged();

	}

	// Stops listening for results and cancels a running sync, including its dialog, so no result
	// is applied to a paused page. It then asks FavoriteSyncHelper to sync the type of the tab
	// that was open.
	@Override
	public void onPause() {
		super.onPause();
		SearchResolver.getInstance().unRegSearchModel(this);
		FavoriteSyncNotifier.getInstance().deleteObserver(this);
		RouteResultDispatcher.getInstance().deleteObserver(this);
		if (isSyncing) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			syncCancelled = true;
			SyncEngine.getInstance().cancelSync();
			isSyncing = false;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (tabType == 0) {
			FavoriteSyncHelper.getInstance()
					.requestSync(FavoriteSyncHelper.FavoriteType.POI);
		} else if (tabType == 1) {
			FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.FavoriteType.ROUTE);
		}
	}

	// Registers the three result sources that onPause removes.
	@Override
	public void onResume() {
		super.onResume();
		SearchResolver.getInstance().regSearchModel(this);
		FavoriteSyncNotifier.getInstance().addObserver(this);
		RouteResultDispatcher.getInstance().addObserver(this);

		// The first resume loads the current tab, or sets up the shop tab. firstResume is cleared
		// after this, which activates tabChangeListener.
		if (firstResume) {
			if (tabType != 2) {
				showTabLoading(tabType);
			} else {
				firstLoad = true;
				refreshTabView();
			}
			firstResume = false;
		} else {
			// Later resumes, such as after returning from login, refresh the login views. When a
			// logged-in user has an empty shop list on the shop tab, it is requested again.
			refreshLoginView();
			if (tabType == 2 && UserAccount.getInstance().isLogin()) {
				pullRefreshList.setVisibility(View.VISIBLE);
				if (favShopManager.getFavItems() != null && favShopManager.getFavItems().size() == 0) {
					pullRefreshList.setRefreshing();
					favShopManager.requestList();
				}
			}
		}
		loginState = prefStore.getIsLoginJust();
		lastSyncState = prefStore.getIsLogin();
		// 仅仅wifi环境下自动同步
		autoSync();
	}

	// Syncs only on Wi-Fi and when logged in, and only when FavoriteSyncStrategy flags the current
	// tab. The flag is cleared right after the sync starts, so each flag triggers one sync.
	private void autoSync() {
		if (NetworkUtil
				.isWifiConnected(BaiduMapApplication.getInstance()
						.getApplicationContext())) {
			if (UserAccount.getInstance().isLogin()) {
				// 按收藏tab的同步需求执行同步
				if (tabType == 0) {
					if (FavoriteSyncStrategy.getInstance().needPoiSync()) {
						syncCancelled = false;
						startSync();
						FavoriteSyncStrategy.getInstance().clearPoiFlag();
					}
				} else if (tabType == 1) {
					if (FavoriteSyncStrategy.getInstance().needRouteSync()) {
						syncCancelled = false;
						startSync();
						FavoriteSyncStrategy.getInstance().clearRouteFlag();
					}
				}
			}
		}
	}

	// Shows the red dot when FavouriteStatus asks for the first prompt while the shop tab is not
	// open.
	private void onEventMainThread(FavPlaceholder event) {
		if (FavouriteStatus.getInstance().shouldPromptFirst()
				&& tabType != 2) {
			redPoint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (renameDialog != null) {
			renameDialog.dismiss();
			renameDialog = null;
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		// Reset so that tabChangeListener ignores changes until the next first resume.
		firstResume = true;
		super.onDestroy();
	}

	// SimpleAdapter over listItems that also keeps a checkbox state per row position. Checked
	// positions survive view recycling because they are kept in the map rather than in the views.
	public class SpecialAdapter extends SimpleAdapter {
		public List<HashMap<String, Object>> listData = null;
		public HashMap<Integer, Boolean> checkedPositions;

		public SpecialAdapter(final Context mContext,
				final ArrayList<HashMap<String, Object>> mListItem,
				final int listItems, final String[] from, final int[] to) {
			super(mContext, mListItem, listItems, from, to);
			listData = mListItem;
			checkedPositions = new HashMap<Integer, Boolean>();
		}

		@Override
		public ViewBinder getViewBinder() {
			return super.getViewBinder();
		}

		@Override
		public void setViewBinder(final ViewBinder viewBinder) {
			super.setViewBinder(viewBinder);
		}

		@Override
		public Object getItem(final int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(final int position) {
			return super.getItemId(position);
		}

		/**
		 * Returns the live map as Object. The page casts it to HashMap and changes it directly for
		 * select all, unselect all and clearing.
		 */
		public Object getCheckedPositions() {
			return checkedPositions;
		}

		/**
		 * Lists the positions marked true in ascending order. DeleteTask relies on this order when
		 * it shifts the indexes.
		 */
		public ArrayList<Integer> getCheckedIndexes() {
			final ArrayList<Integer> ret = new ArrayList<Integer>();
			for (int i = 0, sz = getCount(); i < sz; i++) {
				if (checkedPositions.containsKey(i)
						&& checkedPositions.get(i)) {
					ret.add(i);
				}
			}
			return ret;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final View view = super.getView(position, convertView, parent);
			final ImageButton btn = (ImageButton) view
					.findViewById(R.id.BtnDefault);
			btn.setFocusable(false);
			// The position is stored as a tag because views are recycled. The listeners read the
			// tag to find their row instead of relying on the view.
			btn.setTag(position);
			final int pos = position;

			// The per-row detail button is hidden, so rows open through the item click listener.
			btn.setVisibility(View.GONE);

			final CheckBox box = (CheckBox) view
					.findViewById(R.id.fav_list_ItemCheck);
			// The checkbox is shown in delete mode. It takes its state from the map, and a row
			// with no entry shows unchecked.
			if (box != null) {
				box.setVisibility(showDelete ? View.VISIBLE : View.GONE);
				box.setTag(position);
				if (this.checkedPositions.containsKey(pos)
						&& box.getVisibility() == View.VISIBLE) {
					box.setChecked(this.checkedPositions.get(pos));
				} else {
					if (box.getVisibility() == View.VISIBLE) {
						box.setChecked(false);
					}
				}
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							final CompoundButton buttonView,
							final boolean isChecked) {
						final int pos = (Integer) buttonView.getTag();
						checkedPositions.put(pos, isChecked);
					}
				});
			}

			final HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
			if (map != null) {
				final ImageView imageView = (ImageView) view
						.findViewById(R.id.ItemImage);
				final TextView textAddr = (TextView) view
						.findViewById(R.id.ItemText);
				final TextView textFloor = (TextView) view
						.findViewById(R.id.ItemFloor);
				imageView.setVisibility(View.VISIBLE);
				// super.getView has already bound the texts, so empty date and floor texts are
				// hidden. The floor is shown only on the POI tab.
				if (textAddr.getText().toString().length() > 0) {
					textAddr.setVisibility(View.VISIBLE);
				} else {
					textAddr.setVisibility(View.GONE);
				}
				if (tabType == 0) {
					if (textFloor.getText().toString().length() > 0) {
						textFloor.setVisibility(View.VISIBLE);
					} else {
						textFloor.setVisibility(View.GONE);
					}
				} else {
					textFloor.setVisibility(View.GONE);
				}
			}

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final Object tag = v.getTag();
					if (tag != null) {
						if (Integer.class.isInstance(tag)) {
							selectedIndex = (Integer) tag;
							openItem(selectedIndex);
						}
					}
				}
			});

			return view;
		}
	}

	// Lets code outside the page clear or set the shared syncing flag.
	public static void setSyncing(final boolean isSync) {
		isSyncing = isSync;
	}

	// The first back press leaves batch delete mode and stays on the page.
	@Override
	public boolean onBackPressed() {
		if (batchDelBar != null
				&& batchDelBar.getVisibility() == LinearLayout.VISIBLE) {
			ControlLogStatistics.getInstance()
					.addLog("favorite_edit_back");
			editMode = false;
			editButton.setText(appContext.getResources().getString(
					R.string.favorite_edit));
			showNormal = true;
			setDeleteMode(false);
			return true;
		} else {
			// While a sync is running, back cancels it before leaving, so its result is not
			// applied after the page is gone.
			if (isSyncing) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				syncCancelled = true;
				SyncEngine.getInstance().cancelSync();
				isSyncing = false;
				editMode = false;
				super.onBackPressed();
				return true;
			}
		}
		editMode = false;
		return super.onBackPressed();
	}

	// The source sets the path. FavoriteSyncNotifier sends sync codes, and the other sources send
	// search result types as an Integer. A search result is matched to its favorite through
	// selectedIndex and the tab's page index.
	@Override
	public synchronized void update(final Observable observable, final Object data) {
	    // 根据observable的属性进行源区分
		boolean searchAlarm = true;
		boolean syncAlarm = false;
		if (observable instanceof FavoriteSyncNotifier) {
			syncAlarm = true;
			searchAlarm = false;
		} else if (observable instanceof SearchModel
				|| observable instanceof RouteResultDispatcher) {
			searchAlarm = true;
		}
		final Integer type = (Integer) data;
		// The search progress toast from openPoiDetail or searchRoute is dismissed for every
		// notification.
		UgcToast.dismissProgress();
		if (searchAlarm) {
			switch (type) {
			// Type 0 carries an error, which is read from SearchResolver and shown.
			case 0: {
				final int iError = SearchResolver.getInstance()
						.getSearchResultError();
				showSearchError(iError);
				break;
			}
			// POI detail result. The code copies place fields into a FavPoiInfo, stores it as JSON
			// on the favorite, and opens the detail page or the map.
			case 6: {
				final ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(
								6);
				Inf inf = null;
				if (item != null) {
					inf = (Inf)item.messageLite;
				}
				// The row can change while the search runs, so the key index is bounds-checked
				// first.
				final int newIndex = posPageIndex * 10 + selectedIndex;
				if (keyList == null || keyList.isEmpty()
						|| newIndex < 0 || newIndex >= keyList.size()) {
					break;
				}
				final String key = keyList.get(newIndex);
				final FavSyncPoi syncPoiInfo = poiFavs
						.getFavPoiInfo(key);
				if (syncPoiInfo == null) {
					break;
				}
				final FavPoiInfo poiInfo = new FavPoiInfo();

				PoiDetailInfo poiDetail = null;
				if (inf != null) {
					poiDetail = PoiPBConverter.convertPoiDetailInfo(0, inf);
				}
				// The place name, rating, price, comment count and image are copied only when the
				// detail has place parameters with src_name and type 0. An empty address on the
				// favorite is filled from the detail either way.
				if (poiDetail != null && poiDetail.getDeepDetail() != null) {
					final HashMap<String, Object> placeParams = poiDetail.getDeepDetail().placeParam;
					if (placeParams != null
							&& placeParams.containsKey("src_name") && poiDetail.type == 0 ) {
						poiInfo.placeName = (String) placeParams
								.get("src_name");
						if (placeParams.containsKey("overall_rating")) {
							poiInfo.placeRate = (String) placeParams
									.get("overall_rating");
						}
						if (placeParams.containsKey("price")) {
							poiInfo.placePrice = (String) placeParams
									.get("price");
						}
						if (placeParams.containsKey("comment_num")
								&& (!placeParams.get("comment_num").equals(""))) {
							poiInfo.commentNum = Integer
									.valueOf((String) placeParams
											.get("comment_num"));
						}
						if (placeParams.containsKey("image")) {
							poiInfo.imageUrl = (String) placeParams
									.get("image");
						}
					}
					if (syncPoiInfo.content == null
							|| "".equals(syncPoiInfo.content)) {
						syncPoiInfo.content = poiDetail.addr;
					}
				}

				// The encoded result is kept on the favorite, so the next open finds poiJsonData
				// and needs no new search.
				poiInfo.resultType = 6;
				if (inf != null) {
					poiInfo.jsonResult = ByteArrayConverter.encode(inf.toByteArray());
				}
				final String str = FavPoiInfoUtils
						.buildFavPoiInfoToJson(poiInfo);
				syncPoiInfo.poiJsonData = str;
				final boolean isUpdate = poiFavs.updateDetailFavPoiInfo(
						key, syncPoiInfo);
				// Navigation happens only when the store accepted the update.
				if (isUpdate) {
					if (pendingNav == FROM_NONE) {
						openPoiDetailPage(syncPoiInfo.poiJsonData,
								poiInfo, key, syncPoiInfo);
					} else {
						final Context context = getActivity();
						final Bundle dataExtras = new Bundle();
						dataExtras.putString("favKey", key);
						TaskManagerFactory.getTaskManager().navigateTo(
								context, MapFramePage.class.getName(),
								dataExtras);
					}
				}
				break;
			}

			case 10:
			// Bus route results, type 10 or 19, go to the matching bus detail page. Other page
			// settings go to MapFramePage.
			case 19: {
				String jsonString;
				jsonString = (String) SearchResolver.getInstance()
						.querySearchResult(type, 0);
				final int newIndex = routePageIndex * 10
						+ selectedIndex;
				if (keyList == null || keyList.isEmpty()
						|| newIndex < 0 || newIndex >= keyList.size()) {
					break;
				}
				final String key = keyList.get(newIndex);
				FavSyncRoute syncRoute = routeFavs.getFavRouteInfo(key);

				if (syncRoute != null) {
					// The node types chosen in searchRoute are saved into the stored route with
					// the result JSON.
					if (syncRoute.startNode != null && searchStart != null) {
						syncRoute.startNode.type = searchStart.type;
					}
					if (syncRoute.endNode != null && searchEnd != null) {
						syncRoute.endNode.type = searchEnd.type;
					}

					syncRoute.routeJsonData = jsonString;

					final boolean isUpdate = routeFavs
							.updateDetailFavRouteInfo(key, syncRoute);
					// The search nodes are used once, so they are cleared for the next search.
					searchStart = null;
					searchEnd = null;
					if (isUpdate) {
						if (pendingNav == FROM_NONE) {
							if (type == 10) {
								RouteSearchManager.getInstance()
										.processSearchResult(jsonString,
												10, false, null);
							} else if (type == 19) {
								RouteSearchManager.getInstance()
										.handleSearchResult(jsonString,
												19, false, null);
							}
							openBusDetail(type, jsonString, syncRoute, null);
						} else {
							navigateRouteResult(jsonString, syncRoute, type);
						}
					} else {
						UgcToast.showToast(appContext,
								"保存数据有错误");
					}
				}
				break;
			}
			case 9:
			// Types 9 and 18 are the walk and car results that openRouteDetailMap and
			// navigateRouteResult also use. A route without both nodes is skipped, because the
			// detail page needs them.
			case 18: {
				final String jsonString = (String) SearchResolver
						.getInstance().querySearchResult(type,
								0);
				final int newIndex = routePageIndex * 10
						+ selectedIndex;
				if (keyList == null || keyList.isEmpty()
						|| newIndex < 0 || newIndex >= keyList.size()) {
					break;
				}
				final String key = keyList.get(newIndex);
				final FavSyncRoute syncRoute = routeFavs.getFavRouteInfo(key);
				if (syncRoute == null || syncRoute.startNode == null
						|| syncRoute.endNode == null) {
					break;
				}
				syncRoute.routeJsonData = jsonString;
				if (syncRoute.startNode != null && searchStart != null) {
					syncRoute.startNode.type = searchStart.type;
				}
				if (syncRoute.endNode != null && searchEnd != null) {
					syncRoute.endNode.type = searchEnd.type;
				}
				final boolean isUpdate = routeFavs.updateDetailFavRouteInfo(
						key, syncRoute);
				searchStart = null;
				searchEnd = null;
				if (isUpdate) {
					if (pendingNav == FROM_NONE) {
						openRouteDetailMap(jsonString, syncRoute);
					} else {
						navigateRouteResult(jsonString, syncRoute, type);
					}
				} else {
					UgcToast.showToast(appContext,
							"保存数据有错误");
				}
				break;
			}
			case 11: {
				// Results are applied only after this page started a lookup, that is, once
				// pendingNav no longer holds -100.
				if (pendingNav != -100) {
					final String jsonString = (String) SearchResolver
							.getInstance().querySearchResult(type,
									0);
					final int newIndex = posPageIndex * 10
							+ selectedIndex;
					if (keyList == null || keyList.isEmpty()
							|| newIndex < 0
							|| newIndex >= keyList.size()) {
						break;
					}
					final String key = keyList.get(newIndex);
					final FavSyncPoi syncPoiInfo = poiFavs
							.getFavPoiInfo(key);
					if (syncPoiInfo == null) {
						break;
					}

					// The result is stored with result type 44, and openPoiDetailPage passes that
					// type on as search_type.
					final FavPoiInfo poiInfo = new FavPoiInfo();
					poiInfo.resultType = 44;
					poiInfo.jsonResult = jsonString;
					final String str = FavPoiInfoUtils
							.buildFavPoiInfoToJson(poiInfo);
					syncPoiInfo.poiJsonData = str;
					// An empty address on the favorite is filled by parsing the result into an
					// AddrResult.
					if (syncPoiInfo.content == null
							|| "".equals(syncPoiInfo.content)) {
						final AddrResult result = new AddrResult();
						ResultHelper.parseStringToAddrResult(jsonString, result);
						syncPoiInfo.content = result.address;
					}
					final boolean isUpdate = poiFavs.updateDetailFavPoiInfo(
							key, syncPoiInfo);
					if (isUpdate) {
						if (pendingNav == FROM_NONE) {
							final Bundle bundle = new Bundle();
							bundle.putInt("city_id", syncPoiInfo.cityid);
							bundle.putString("poi_addr", syncPoiInfo.content);
							bundle.putString("uid", syncPoiInfo.poiId);
							bundle.putString("poi_name", syncPoiInfo.poiName);
							bundle.putInt("poi_type", syncPoiInfo.poiStyle);
							bundle.putInt("poi_x",
									syncPoiInfo.pt.getIntX());
							bundle.putInt("poi_y",
									syncPoiInfo.pt.getIntY());
							bundle.putString("JsonData", poiInfo.jsonResult);
							bundle.putInt("search_type", poiInfo.resultType);

							if (LocationManager.getInstance()
									.isLocationValid()) {
								bundle.putInt("loc_x",
												(int) LocationManager.getInstance()
														.getCurLocation(null).longitude);
								bundle.putInt("loc_y",
												(int) LocationManager.getInstance()
														.getCurLocation(null).latitude);
							}

							bundle.putString("FavKey", key);
							bundle.putString("fav_poi_name",
									syncPoiInfo.poiName);

							bundle.putInt("fromfav", 1);
							bundle.putInt("havafav", 1);
							final Context context = getActivity();
							TaskManagerFactory.getTaskManager().navigateTo(
									context,
									PoiDetailMapPage.class.getName(), bundle);
						} else {
							final Context context = getActivity();
							final Bundle dataExtras = new Bundle();
							dataExtras.putString("favKey", key);
							TaskManagerFactory.getTaskManager().navigateTo(
									context, MapFramePage.class.getName(),
									dataExtras);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		} else if (syncAlarm) {
			// The progress dialog is dismissed first, because code 2 opens a new one for SyncTask.
			final FavoriteSyncNotifier model = (FavoriteSyncNotifier) observable;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			switch (type) {
			// Code 1 passes the response to the engine and ends the sync. Code 2 applies the
			// response to the store through SyncTask. Codes 3, 4 and 5 end the sync with a toast
			// or the auto-login dialog.
			case 1:
				final String result = model.getResultJson();
				SyncEngine.getInstance().updateData(result);
				isSyncing = false;
				break;
			case 2:
				final String resultJson = model.getResultJson();
				showProgress(appContext, null, "正在加载...", 20);
				new SyncTask().execute(resultJson);
				break;
			case 5:
				isSyncing = false;
				UgcToast.showToast(appContext, "同步失败");
				break;
			case 4:
				showAutoLoginExpired();
				isSyncing = false;
				break;
			case 3:
				isSyncing = false;
				UgcToast.showToast(appContext, "收藏夹已满");
				break;
			default:
				isSyncing = false;
				UgcToast.dismissProgress();
				break;
			}
		}
	}

	// Stores the current time in milliseconds as a decimal string, which refreshSyncTimeText
	// parses back.
	private void saveSyncTime() {
		final SharedPreferences sp = getActivity().getSharedPreferences(
				"map_pref", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		final long time = System.currentTimeMillis();
		editor.putString("PREF_LAST_SYNC_TIME", "" + time);
		editor.commit();
	}

	// An empty string means that no sync has been saved yet.
	private String loadSyncTime() {
		final SharedPreferences sp = getActivity().getSharedPreferences(
				"map_pref", Context.MODE_PRIVATE);
		return sp.getString("PREF_LAST_SYNC_TIME", "");
	}

	// For example, a stored value of a millisecond count is shown as a date and time with seconds.
	// With no stored value, the no-sync text is shown.
	private void refreshSyncTimeText() {
		final String time = loadSyncTime();
		if (time.length() > 0) {
			final Format format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss",
					Locale.getDefault());
			final Date date = new Date(Long.valueOf(time));
			final String str = format.format(date);
			syncTimeText.setText("上次同步时间：" + str);
		} else {
			syncTimeText.setText("上次同步时间：无");
		}
	}

	// When logged in, it passes the account's getBduss value to SyncEngine if the engine holds
	// none or a different one. doSync calls this before each upload.
	private void syncBdussToEngine() {
		if (UserAccount.getInstance().isLogin()) {
			final String bdussSavedInEngine = SyncEngine.getInstance().getBduss();

			if (TextUtils.isEmpty(bdussSavedInEngine)
					|| !bdussSavedInEngine.equals(UserAccount.getInstance()
							.getBduss())) {
				SyncEngine.getInstance().updateData(
						UserAccount.getInstance().getBduss());
			}
		}
	}

	// Maps a search error code to a toast. Code 3 is silent. Codes without a case show the network
	// toast when offline, or a generic error toast otherwise.
	private void showSearchError(final int iError) {
		switch (iError) {
		case 404:
			UgcToast.showToast(appContext,
					"网络错误404");
			break;
		case 8:
			UgcToast.showToast(getActivity(),
							"网络暂时无法连接，请稍后重试");
			break;
		case 1:
			UgcToast.showToast(appContext,
					"用户请求取消");
			break;
		case 2:
			UgcToast.showToast(appContext,
					"网络未连接，请检查网络设置后重试");
			break;
		case 3:
			break;
		case 11:
			UgcToast.showToast(appContext,
							"未找到相关结果");
			break;

		default:
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				UgcToast.showToast(appContext,
						"网络未连接，请检查网络设置后重试");
				break;
			}
			UgcToast.showToast(appContext, "未定义错误");
			break;
		}
	}

	// Updates the edit button, the empty hint and the page buttons from the current listItems
	// without reloading. PageHandler uses it after the tasks have rebuilt the rows.
	private boolean refreshListState() {
		if (listItems != null && listItems.size() > 0) {
			editButton.setEnabled(true);
			editButton.setTextColor(0xff000000);
		} else {
			editButton.setEnabled(false);
			editButton.setTextColor(0xFF999999);
		}

		if (listItems == null || listItems.size() < 1) {
			if (UserAccount.getInstance().isLogin()) {
				if (tabType == 0) {
					emptyHintText
							.setText(R.string.fav_empty_hint_for_pos_loginned);
				} else if (tabType == 1) {
					emptyHintText
							.setText(R.string.fav_empty_hint_for_way_loginned);
				}
			} else {
				if (tabType == 0) {
					emptyHintText
							.setText(R.string.fav_empty_hint_for_pos_notlogin);
				} else if (tabType == 1) {
					emptyHintText
							.setText(R.string.fav_empty_hint_for_way_notlogin);
				}
			}
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		if (listItems != null && listItems.size() > 0) {
			favListView.setSelection(0);
		}

		updatePageButtons(tabType);
		return true;
	}

	private boolean emojiBlocked;
	private String lastText;

	// Shown for sync code 4. OK opens login when online. Cancel reloads the POI tab and stores a
	// login flag of 0 and a logout flag of 1, writing each only when it differs.
	public void showAutoLoginExpired() {
		final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface arg0, final int arg1) {
				if (!NetworkUtil.isNetworkAvailable(getActivity()
						.getApplicationContext())) {
					UgcToast.showToast(appContext,
							"网络未连接，检查网络后重试");
				} else {
					final Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		};
		// Each preference is written only when it does not already hold the new value.
		final DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface arg0, final int arg1) {
				reloadTab(0);
				lastSyncState = prefStore.getIsLogin();
				if (lastSyncState == 1) {
					lastSyncState = 0;
					prefStore.setIsLogin(lastSyncState);
				}
				autoLoginState = prefStore.getIsLogout();
				if (autoLoginState == 0) {
					autoLoginState = 1;
					prefStore.setIsLogout(autoLoginState);
				}
			}
		};
		confirmDialog = new BMAlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage(R.string.autologin_expired_tip)
				.setPositiveButton("确认", okButtonListener)
				.setNegativeButton("取消", cancelButtonListener).create();
		confirmDialog.show();
	}

	// Rows of the shop tab do not reach this method, because that tab uses its own list.
	private void onItemClicked(final int index) {
		if (tabType == 0) {
			openPoiDetail(index);
		} else if (tabType == 1) {
			openRouteDetail(index);
		}
	}

	// index is only logged; the key comes from selectedIndex, which the callers set first. The
	// route opens from its stored data through GeoUtils, and when that returns false it is
	// searched again.
	private synchronized void openRouteDetail(final int index) {
		ControlLogStatistics.getInstance().addArg("listitem_index", index);
		ControlLogStatistics.getInstance().addLog("FavoritePG.routeListCell");
		ControlLogStatistics.getInstance()
				.addLog("FavoritePG.favRouteCell");
		final int newIndex = routePageIndex * 10 + selectedIndex;

		if (keyList != null && newIndex < keyList.size()) {
			final String key = keyList.get(newIndex);
			final FavSyncRoute syncRoute = routeFavs.getFavRouteInfo(key);
			boolean flag = true;
			// A missing stored route does nothing.
			if (syncRoute != null) {
				flag = GeoUtils.openFavRoute(getActivity(), mapLevel, syncRoute);
				if (!flag) {
					searchRoute(syncRoute);
				}
			}
		}
	}

	// Rebuilds the search nodes from the stored route and starts a car, bus or foot search chosen
	// by pathType. The result returns to update(), and setting pendingNav to FROM_NONE makes it
	// open a detail page.
	private void searchRoute(final FavSyncRoute syncRoute) {
		pendingNav = FROM_NONE;

		searchStart = new RouteNode2();
		searchStart.keyword = syncRoute.startNode.name;
		searchStart.pt = new Point(syncRoute.startNode.pt.getIntX(),
				syncRoute.startNode.pt.getIntY());
		searchStart.uid = syncRoute.startNode.uId;
		searchStart.type = syncRoute.startNode.type;
		// Untyped node: pick the type by whether it has coordinates
		if (searchStart.type == 0) {
			// Both coordinates must be nonzero. For example, (0, 5000) gives type 2.
			if (searchStart.pt.getIntX() != 0 && searchStart.pt.getIntY() != 0) {
				searchStart.type = 1;
			} else {
				searchStart.type = 2;
			}
		}

		searchEnd = new RouteNode2();
		searchEnd.keyword = syncRoute.endNode.name;
		searchEnd.pt = new Point(syncRoute.endNode.pt.getIntX(),
				syncRoute.endNode.pt.getIntY());
		searchEnd.uid = syncRoute.endNode.uId;
		searchEnd.type = syncRoute.endNode.type;
		if (searchEnd.type == 0) {
			if (searchEnd.pt.getIntX() != 0 && searchEnd.pt.getIntY() != 0) {
				searchEnd.type = 1;
			} else {
				searchEnd.type = 2;
			}
		}

		UgcToast.showProgress(appContext, null,
				"正在搜索您所需的信息...", 0);

		switch (syncRoute.pathType) {
		case 0:
		case 5: // car
			// When navigation routing is enabled, car routes are computed through NavMapAdapter
			// nodes that carry the stored city ids.
			if (RouteConfig.getInstance().isNaviRouteEnabled()) {
				final HashMap<String, Object> param = new HashMap<String, Object>();
				if (LocationManager.getInstance().isLocationValid()) {
					param.put(
							"loc",
									"("
											+ (int) LocationManager.getInstance().getCurLocation(
											LocationChangeListener.CoordType.CoordType_BD09).longitude
											+ ","
											+ (int) LocationManager.getInstance().getCurLocation(
											LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
				}
				syncRoute.userPrefer = RouteUtil.getUserPrefer(syncRoute);

				final RouteNode startNode = NavMapAdapter
						.getInstance()
						.getRouteNode(
								searchStart.pt == null ? null
										: NavMapAdapter.getInstance()
												.getGeoPoint(searchStart.pt,
														false),
								searchStart.keyword, searchStart.uid);
				startNode.mCityID = syncRoute.startNode.cityId;
				startNode.mFromType = 1;

				final RouteNode endNode = NavMapAdapter
						.getInstance()
						.getRouteNode(
								searchEnd.pt == null ? null
										: NavMapAdapter.getInstance()
												.getGeoPoint(searchEnd.pt,
														false),
								searchEnd.keyword, searchEnd.uid);
				endNode.mCityID = syncRoute.endNode.cityId;
				endNode.mFromType = 1;
				RouteSearchManager.getInstance().calcNaviRoute(startNode,
						endNode, null, syncRoute.userPrefer);
			} else {
				// Otherwise, the car search gets the user preference and, when the location is
				// valid, the current location as a "(x,y)" string.
				final int routeType = 1;
				final HashMap<String, Object> param = new HashMap<String, Object>();
				if (LocationManager.getInstance().isLocationValid()) {
					param.put(
							"loc",
										"("
												+ (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
												+ ","
												+ (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
				}
				syncRoute.userPrefer = RouteUtil.getUserPrefer(syncRoute);
				param.put("prefer", syncRoute.userPrefer);
						SearchManager.getInstance().routePlanByCar(
								new RoutePlanByCarSearchWrapper(searchStart,
										null, searchEnd, String
												.valueOf(syncRoute.cityId),
										String
												.valueOf(syncRoute.startNode.cityId),
										String
												.valueOf(syncRoute.endNode.cityId),
										null, mapLevel, 0, routeType, param));
			}
			break;

		// Bus searches use empty city ids for missing nodes and a strategy mapped from planKind.
		case 1:
		case 6: // bus
			String startCityID = "";
			if (syncRoute.startNode != null) {
				startCityID = String.valueOf(syncRoute.startNode.cityId);
			}
			String endCityID = "";
			if (syncRoute.endNode != null) {
				endCityID = String.valueOf(syncRoute.endNode.cityId);
			}
			final RoutePlanByBusStrategy sy = BusStrategyMapper.fromPlanKind(syncRoute.planKind);
			final HashMap<String, Object> param3 = new HashMap<String, Object>();
			if (LocationManager.getInstance().isLocationValid()) {
				param3.put(
						"loc",
						"("
								+ (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
								+ ","
								+ (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
			}
			SearchManager.getInstance().routePlanByBus(
					new RoutePlanByBusSearchWrapper(searchStart, searchEnd,
							String.valueOf(syncRoute.cityId), startCityID,
							endCityID, null, mapLevel, sy, 5, 0, "", param3));
			break;
			// Same search as cases 1 and 6, except that one argument is 1 instead of 0.
			case 7: // bus
			String startCityID2 = "";
			if (syncRoute.startNode != null) {
				startCityID2 = String.valueOf(syncRoute.startNode.cityId);
			}
			String endCityID2 = "";
			if (syncRoute.endNode != null) {
				endCityID2 = String.valueOf(syncRoute.endNode.cityId);
			}
			final RoutePlanByBusStrategy sy2 = BusStrategyMapper.fromPlanKind(syncRoute.planKind);
			final HashMap<String, Object> param2 = new HashMap<String, Object>();
			if (LocationManager.getInstance().isLocationValid()) {
				param2.put(
						"loc",
						"("
								+ (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
								+ ","
								+ (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
			}
			SearchManager.getInstance().routePlanByBus(
					new RoutePlanByBusSearchWrapper(searchStart, searchEnd,
							String.valueOf(syncRoute.cityId), startCityID2,
							endCityID2, null, mapLevel, sy2, 5, 1, "", param2));
			break;
		// The foot search reads both node city ids directly, so it expects the stored route to
		// have both nodes.
		case 2: // foot
			final HashMap<String, Object> param4 = new HashMap<String, Object>();
			if (LocationManager.getInstance().isLocationValid()) {
				param4.put(
						"loc",
						"("
								+ (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
								+ ","
								+ (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
			}
			SearchManager.getInstance().routePlanByFoot(
					new RoutePlanByFootSearchWrapper(searchStart, searchEnd,
							null, String.valueOf(syncRoute.cityId), String
									.valueOf(syncRoute.startNode.cityId),
							String.valueOf(syncRoute.endNode.cityId), null,
							mapLevel, param4));
			break;
		}
	}

	// Loads the result into RouteSearchManager and rebuilds the last search parameters from the
	// stored nodes, so the result page can search again. It then opens MapFramePage: non-bus
	// routes use routeType 9 or 18, as in openRouteDetailMap, and bus routes use 14 with the
	// stored bus index.
	private void navigateRouteResult(final String jsonString,
			final FavSyncRoute syncRoute, final int resultType) {
		int type;
		// Path types 1, 6 and 7 are the bus types, as in loadRouteList, and they take the else
		// branch.
		if (syncRoute.pathType != 1 && syncRoute.pathType != 6
				&& syncRoute.pathType != 7) {
			if (syncRoute.pathType != 5 && syncRoute.pathType != 0) {
				type = 9;
			} else {
				type = 18;
			}
			RouteSearchManager.getInstance().processSearchResult(jsonString,
					type, false, null);
			final Context context = getActivity();
			final Bundle dataExtras = new Bundle();
			final RouteSearchParam param = new RouteSearchParam();
			param.mStartNode.type = syncRoute.startNode.type;
			param.mStartNode.keyword = syncRoute.startNode.name;
			param.mStartNode.uid = syncRoute.startNode.uId;
			param.mStartNode.pt
					.setIntX(syncRoute.startNode.pt.getIntX());
			param.mStartNode.pt
					.setIntY(syncRoute.startNode.pt.getIntY());
			param.mStartCityId = syncRoute.startNode.cityId;
			param.mEndNode.type = syncRoute.endNode.type;
			param.mEndNode.keyword = syncRoute.endNode.name;
			param.mEndNode.uid = syncRoute.endNode.uId;
			param.mEndNode.pt.setIntX(syncRoute.endNode.pt.getIntX());
			param.mEndNode.pt.setIntY(syncRoute.endNode.pt.getIntY());
			param.mEndCityId = syncRoute.endNode.cityId;
			param.mMapLevel = mapLevel;
			param.mCurrentCityId = syncRoute.cityId;
			param.mCarStrategy = syncRoute.planKind;
			// Car routes keep planKind as the car strategy. The bus branch maps it to a bus
			// strategy instead.
			RouteSearchManager.getInstance().setLastSearchParam(param);

			dataExtras.putInt("routeType", type);
			dataExtras.putInt("fromfav", 1);
			TaskManagerFactory.getTaskManager().navigateTo(context,
					MapFramePage.class.getName(), dataExtras);
		} else {
			// Bus results are processed as type 10 whatever type was received.
			RouteSearchManager.getInstance().processSearchResult(jsonString,
					10, false, null);
			final Context context = getActivity();
			final Bundle dataExtras = new Bundle();
			final RouteSearchParam param = new RouteSearchParam();
			param.mStartNode.type = syncRoute.startNode.type;
			param.mStartNode.keyword = syncRoute.startNode.name;
			param.mStartNode.uid = syncRoute.startNode.uId;
			param.mStartNode.pt
					.setIntX(syncRoute.startNode.pt.getIntX());
			param.mStartNode.pt
					.setIntY(syncRoute.startNode.pt.getIntY());
			param.mStartCityId = syncRoute.startNode.cityId;
			param.mEndNode.type = syncRoute.endNode.type;
			param.mEndNode.keyword = syncRoute.endNode.name;
			param.mEndNode.uid = syncRoute.endNode.uId;
			param.mEndNode.pt.setIntX(syncRoute.endNode.pt.getIntX());
			param.mEndNode.pt.setIntY(syncRoute.endNode.pt.getIntY());
			param.mEndCityId = syncRoute.endNode.cityId;
			param.mMapLevel = mapLevel;
			param.mCurrentCityId = syncRoute.cityId;
			param.mBusStrategy = BusStrategyMapper.fromPlanKind(syncRoute.planKind);

			RouteSearchManager.getInstance().setLastSearchParam(param);

			dataExtras.putInt("routeType", 14);
			dataExtras.putInt("fromfav", 1);
			dataExtras.putInt("busIndex", syncRoute.busId);
			TaskManagerFactory.getTaskManager().navigateTo(context,
					MapFramePage.class.getName(), dataExtras);
		}
	}

	// Type 10 opens the bus detail page and type 19 opens the cross-city page. Any other type
	// builds the bundle but navigates nowhere.
	private void openBusDetail(final int busType, final String jsonString,
			final FavSyncRoute syncRoute, final Bus bus) {
		final Context context = getActivity();
		final Bundle bundle = GeoUtils.buildBusDetailBundle(busType, jsonString,
				syncRoute, bus, mapLevel);
		if (busType == 10) {
			TaskManagerFactory.getTaskManager().navigateTo(context,
					RouteResultBusDetailPage.class.getName(), bundle);
		} else if (busType == 19) {
			TaskManagerFactory.getTaskManager().navigateTo(context,
					RouteResultBusCityCrossDetailPage.class.getName(), bundle);
		}
	}

	// Keeps the JSON in the walk or car slot of RouteSearchManager, processes it as type 9 or 18,
	// and opens the route detail map marked as coming from favorites.
	private void openRouteDetailMap(final String jsonString,
			final FavSyncRoute syncRoute) {
		int type;
		// Any path type other than 0 or 5 is treated as walking here.
		if (syncRoute.pathType != 5 && syncRoute.pathType != 0) {
			RouteSearchManager.getInstance().walkJsonString = jsonString;
			type = 9;
		} else {
			type = 18;
			RouteSearchManager.getInstance().carJsonString = jsonString;
		}

		RouteSearchManager.getInstance().processSearchResult(jsonString, type,
				false, null);
		final Context context = getActivity();
		final Bundle bundle = new Bundle();

		final RouteSearchParam param = new RouteSearchParam();
		param.mStartNode.type = syncRoute.startNode.type;
		param.mStartNode.keyword = syncRoute.startNode.name;
		param.mStartNode.uid = syncRoute.startNode.uId;
		param.mStartNode.pt.setIntX(syncRoute.startNode.pt.getIntX());
		param.mStartNode.pt.setIntY(syncRoute.startNode.pt.getIntY());
		param.mStartCityId = syncRoute.startNode.cityId;
		param.mEndNode.type = syncRoute.endNode.type;
		param.mEndNode.keyword = syncRoute.endNode.name;
		param.mEndNode.uid = syncRoute.endNode.uId;
		param.mEndNode.pt.setIntX(syncRoute.endNode.pt.getIntX());
		param.mEndNode.pt.setIntY(syncRoute.endNode.pt.getIntY());
		param.mEndCityId = syncRoute.endNode.cityId;
		param.mMapLevel = mapLevel;
		param.mCurrentCityId = syncRoute.cityId;
		syncRoute.userPrefer = RouteUtil.getUserPrefer(syncRoute);
		param.mCarStrategy = syncRoute.planKind;
		// The last search parameters let the detail page search the same route again.
		RouteSearchManager.getInstance().setLastSearchParam(param);

		bundle.putInt("result_type", type);
		bundle.putBoolean("is_from_favorite_page", true);
		TaskManagerFactory.getTaskManager().navigateTo(context,
				RouteResultDetailMapPage.class.getName(), bundle);
	}

	// index is only logged, and the key comes from selectedIndex. With cached JSON the detail page
	// opens at once. Without it, a lookup starts and update() opens the page when the result
	// arrives.
	private synchronized void openPoiDetail(final int index) {
		ControlLogStatistics.getInstance().addArg("listitem_index", index);
		ControlLogStatistics.getInstance().addLog("FavoritePG.poilistCell");
		ControlLogStatistics.getInstance().addLog("FavoritePG.favPoiCell");
		final int newIndex = posPageIndex * 10 + selectedIndex;
		if (keyList != null && newIndex < keyList.size()) {
			final String key = keyList.get(newIndex);
			final FavSyncPoi syncPoiInfo = poiFavs.getFavPoiInfo(key);
			if (syncPoiInfo != null) {
				if (!syncPoiInfo.hasPoiJsonData()) {
					UgcToast.showProgress(appContext, null,
							"正在搜索您所需的信息...", 0);
					// A non-empty uid starts a detail search by uid.
					if (syncPoiInfo.poiId != null
							&& !syncPoiInfo.poiId.equals("")) {
						SearchManager.getInstance().poiDetailSearch(
								new PoiDetailSearchWrapper(syncPoiInfo.poiId,
										null));
					} else if (syncPoiInfo.poiId != null
							&& syncPoiInfo.poiId.equals("")
							&& syncPoiInfo.pt.getIntX() == 0
							&& syncPoiInfo.pt.getIntY() == 0) {
						// An empty uid with point (0, 0) leaves nothing to search, so only a toast
						// is shown.
						UgcToast.showToast(appContext, "此点收藏已经废弃");
					} else {
						// In the other cases, such as a null uid, the point is reverse-geocoded,
						// and the result comes back as type 11.
						final Bundle extParams = new Bundle();
						extParams.putInt("bt", 4);
						SearchManager.getInstance().reverseGeocodeSearch(
								new ReverseGeocodeSearchWrapper(syncPoiInfo.pt,
										extParams));
					}
					// Marks that a lookup is pending, so update() opens the detail page for the
					// result.
					pendingNav = FROM_NONE;
				} else {
					// Cached data is parsed back into a FavPoiInfo, so the page gets the same
					// fields that a fresh lookup would provide.
					final String jsonData = syncPoiInfo.poiJsonData;
					final FavPoiInfo poiInfo = FavPoiInfoUtils
							.parseJsonToFavPoiInfo(jsonData);
					openPoiDetailPage(syncPoiInfo.poiJsonData, poiInfo, key,
							syncPoiInfo);
				}
			}
		}
	}

	// Optional fields are added only when they are non-empty or nonzero, so PoiDetailMapPage sees
	// those keys as absent rather than blank.
	private void openPoiDetailPage(final String jsonDate,
			final FavPoiInfo poiInfo, final String key,
			final FavSyncPoi syncPoiInfo) {
		final Bundle bundle = new Bundle();
		if (poiInfo.placeName != null && poiInfo.placeName.equals("") == false) {
			bundle.putString("place_name", poiInfo.placeName);
		}
		if (poiInfo.placeRate != null && poiInfo.placeRate.equals("") == false) {
			bundle.putString("place_rate", poiInfo.placeRate);
		}
		if (poiInfo.placePrice != null
				&& poiInfo.placePrice.equals("") == false) {
			bundle.putString("price", poiInfo.placePrice);
		}
		if (poiInfo.resultType != 0) {
			bundle.putInt("search_type", poiInfo.resultType);
		}
		if (poiInfo.tel != null && poiInfo.tel.equals("") == false) {
			bundle.putString("tel", poiInfo.tel);
		}
		if (poiInfo.commentNum != 0) {
			bundle.putInt("CommentNum", poiInfo.commentNum);
		}
		if (poiInfo.imageUrl != null && poiInfo.imageUrl.equals("") == false) {
			bundle.putString("ImageUrl", poiInfo.imageUrl);
		}
		// The current location is passed only when LocationManager reports it as valid.
		if (LocationManager.getInstance().isLocationValid()) {
			bundle.putInt("loc_x",
					(int) LocationManager.getInstance().getCurLocation(null).longitude);
			bundle.putInt("loc_y",
					(int) LocationManager.getInstance().getCurLocation(null).latitude);
		}
		if (poiInfo.jsonResult != null) {
			if (poiInfo.jsonResult.equals("") == false) {
				bundle.putString("JsonData", poiInfo.jsonResult);
			}
		}

		// These fields come from the favorite itself and are set whether or not a lookup filled
		// the FavPoiInfo.
		bundle.putInt("city_id", syncPoiInfo.cityid);
		bundle.putString("poi_addr", syncPoiInfo.content);
		bundle.putString("poi_name", syncPoiInfo.poiName);
		bundle.putInt("poi_x", syncPoiInfo.pt.getIntX());
		bundle.putInt("poi_y", syncPoiInfo.pt.getIntY());
		bundle.putString("uid", syncPoiInfo.poiId);
		bundle.putInt("poi_type", syncPoiInfo.poiType);

		bundle.putString("FavKey", key);
		bundle.putString("fav_poi_name", syncPoiInfo.poiName);

		bundle.putInt("fromfav", 1);
		bundle.putInt("havafav", 1);
		bundle.putString("floor_id", syncPoiInfo.floorId);
		bundle.putString("building_id", syncPoiInfo.buildingId);
		final Context context = getActivity();
		TaskManagerFactory.getTaskManager().navigateTo(context,
				PoiDetailMapPage.class.getName(), bundle);
	}

	// Shop list loaded
	private void onEventMainThread(final FavListEvent event) {
		// The empty hint follows the items that favShopManager holds, which is set before the
		// success check, so a failed refresh still shows the earlier state.
		ArrayList<FavFollowItem> datas = favShopManager.getFavItems();
		if (datas == null || datas.size() == 0) {
			noShopText.setVisibility(View.VISIBLE);
		} else {
			noShopText.setVisibility(View.GONE);
		}
		// The refresh indicator is stopped in both cases; only a success replaces the adapter
		// data.
		if (event.isSucceed()) {
			pullRefreshList.onRefreshComplete();
			shopAdapter.setData(datas);
		} else {
			pullRefreshList.onRefreshComplete();
		}
	}

	// 删除门店
	private void onEventMainThread(final FavOperationResult event) {
		ArrayList<FavFollowItem> datas = favShopManager.getFavItems();
		if (datas == null || datas.size() == 0) {
			noShopText.setVisibility(View.VISIBLE);
		} else {
			noShopText.setVisibility(View.GONE);
		}
		// On success the shop is removed from the local list instead of fetching the list again.
		if (event.isSucceed()) {
			String uid = event.getUid();
			ArrayList<FavFollowItem> list = favShopManager.removeItem(uid);
			if (list != null) {
				shopAdapter.setData(list);
				if (list.size() == 0) {
					noShopText.setVisibility(View.VISIBLE);
				}
			}
		}
		// Closes the progress dialog that showShopMenu opened, whatever the result.
		MProgressDialog.dismiss();
	}

	// Matches the "FavoritePG." prefix used in this page's log keys.
	@Override
	public String getPageLogTag() {
		return "FavoritePG";
	}
}
