/*
 * Turns street-scape location data, from JSON or from parameter strings, into Bundles or
 * ComBaseParams, then opens the street or indoor scape page by dispatching a component request.
 * openStreetScape first goes through checkWifiAndRun, which may show a confirm dialog when not on
 * wifi. Once the user proceeds, dispatch waits until ComInitiator reports the component platform
 * ready. The single instance keeps the no-wifi confirmation and the dialog flag across calls, and
 * holds the main map view's controller for clearing the street and indoor layer caches.
 */
package com.baidu.mapframework.common.streetscape;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetScapeManager {
	/**
	 * Created eagerly when the class loads, so the main map view must already exist by then,
	 * because the constructor reads its controller.
	 */
	private static StreetScapeManager instance = new StreetScapeManager();

	/**
	 * Set only by the dialog's positive button and never reset, so after one confirmation every
	 * later check proceeds without asking.
	 */
	private boolean noWifiConfirmed = false; // 用户已经确认在非wifi网络下进入实景和高清街景

	public static StreetScapeManager getInstance() {
		return instance;
	}

	private StreetScapeManager() {
		MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
		mapController = mapView.getController();
	}

	/**
	 * Reads only the first element of the top-level dataset array, and missing fields fall back to
	 * 0 or an empty string. Returns null when the array is empty, when the JSON is malformed or
	 * when it lacks dataset; for example {"dataset":[]} gives null.
	 */
	public Bundle buildUrlBundle(String datasetJson) {
		try {
			JSONArray datasetArray = new JSONObject(datasetJson)
					.getJSONArray("dataset");
			int len = datasetArray.length();
			if (len > 0) {
				Bundle result = new Bundle();
				JSONObject datasetObj = datasetArray.getJSONObject(0);
				result.putInt("loc_x", datasetObj.optInt("matchptx"));
				result.putInt("loc_y", datasetObj.optInt("matchpty"));
				result.putInt("move_dir", datasetObj.optInt("MoveDir"));
				result.putString("mode", datasetObj.optString("mode"));
				result.putInt("loc_z", datasetObj.optInt("matchptz"));
				result.putString("panoid", datasetObj.optString("pid"));
				return result;
			}
		} catch (JSONException e) {

		}
		return null;
	}

	/**
	 * Uses the same mapping as buildUrlBundle but writes into the given params and returns them.
	 * It returns null on an empty dataset or a JSON error, and the caller's params are then left
	 * untouched.
	 */
	public ComBaseParams parseDatasetParams(ComBaseParams params,
			String datasetJson) {
		try {
			JSONArray datasetArray = new JSONObject(datasetJson)
					.getJSONArray("dataset");
			int len = datasetArray.length();
			if (len > 0) {
				JSONObject datasetObj = datasetArray.getJSONObject(0);
				params.putBaseParameter("loc_x", datasetObj.optInt("matchptx"));
				params.putBaseParameter("loc_y", datasetObj.optInt("matchpty"));
				params.putBaseParameter("move_dir", datasetObj.optInt("MoveDir"));
				params.putBaseParameter("mode", datasetObj.optString("mode"));
				params.putBaseParameter("loc_z", datasetObj.optInt("matchptz"));
				params.putBaseParameter("panoid", datasetObj.optString("pid"));
				return params;
			}
		} catch (JSONException e) {

		}
		return null;
	}

	/**
	 * Copies only uid and type from the parsed pano string; a null pano yields an empty Bundle
	 * rather than null.
	 */
	public Bundle buildUidBundle(String pano) {
		Bundle result = new Bundle();
		if (pano != null) {
			HashMap<String, String> map = UrlParamParser.getInstance().parseParams(pano);
			result.putString("uid", map.get("uid"));
			result.putString("type", map.get("type"));
		}
		return result;
	}

	/**
	 * Params counterpart of buildUidBundle; with a null pano the params come back unchanged.
	 */
	public ComBaseParams fillUrlParams(ComBaseParams params, String pano) {
		if (pano != null) {
			HashMap<String, String> map = UrlParamParser.getInstance().parseParams(pano);
			params.putBaseParameter("uid", map.get("uid"));
			params.putBaseParameter("type", map.get("type"));
		}
		return params;
	}

	/**
	 * Maps pano keys onto protocol names: x and y become loc_x and loc_y, sid becomes panoid and
	 * movedir becomes move_dir. Each numeric parse is given 0 as its fallback.
	 */
	public ComBaseParams fillPanoParams(ComBaseParams params, String pano) {
		if (pano != null) {
			HashMap<String, String> panomap = UrlParamParser.getInstance().parseParams(pano);
			params.putBaseParameter("loc_x",
					UrlParamParser.getInstance().parseInt(panomap.get("x"), 0));
			params.putBaseParameter("loc_y",
					UrlParamParser.getInstance().parseInt(panomap.get("y"), 0));
			params.putBaseParameter("panoid", panomap.get("sid"));
			params.putBaseParameter("mode", panomap.get("mode"));
			// movedir and pitch are parsed as doubles and cast to int, which truncates toward
			// zero: 45.9 becomes 45 and -3.7 becomes -3.
			params.putBaseParameter("move_dir", (int) UrlParamParser.getInstance().parseDouble(
					panomap.get("movedir"), 0.0));
			params.putBaseParameter("pitch", (int) UrlParamParser.getInstance().parseDouble(
					panomap.get("pitch"), 0.0));
			params.putBaseParameter("panotype", panomap.get("panotype"));
			params.putBaseParameter("iid", panomap.get("iid"));
		}
		return params;
	}

	/**
	 * Bundle counterpart of fillPanoParams with the same key mapping; a null pano gives an empty
	 * Bundle.
	 */
	public Bundle buildPanoBundle(String pano) {
		Bundle result = new Bundle();
		if (pano != null) {
			HashMap<String, String> panomap = UrlParamParser.getInstance().parseParams(pano);
			result.putInt("loc_x", UrlParamParser.getInstance().parseInt(panomap.get("x"), 0));
			result.putInt("loc_y", UrlParamParser.getInstance().parseInt(panomap.get("y"), 0));
			result.putString("panoid", panomap.get("sid"));
			result.putString("mode", panomap.get("mode"));
			result.putInt("move_dir", (int) UrlParamParser.getInstance().parseDouble(panomap.get("movedir"),
					0.0));
			result.putInt("pitch", (int) UrlParamParser.getInstance().parseDouble(panomap.get("pitch"), 0.0));
			result.putString("panotype", panomap.get("panotype"));
			result.putString("iid", panomap.get("iid"));
		}
		return result;
	}

	/**
	 * 打开高清街景/实拍，或者打开 pano 模板
	 *
	 * @param webBundle 网页参数
	 * @param params 协议参数
	 */
	public void openStreetScape(final Bundle webBundle, final ComBaseParams params) {
		// Without an activity no dialog can be shown, so the call returns without running any
		// callback or logging.
		Context activity  = SandboxProvider.getInstance().getActivity();
		String type = "street";
		if(activity == null){
			return ;
		}
		// The type defaults to street. If the key exists, its value is used even when it is null,
		// and dispatchToPano then routes null to the street page.
		if(webBundle != null && webBundle.containsKey("panotype")){
			type = webBundle.getString("panotype");
		}
		final String panoType = type;
		
		checkWifiAndRun(activity, new NoWifiCallback() {
			@Override
			public void onProceed() {
				// Logged on every proceed, including when wifi is present and no dialog was shown.
				ControlLogStatistics.getInstance().addLog("streetscape_nowifi_try");

				// Dispatch is deferred to the platform-ready callback instead of running here.
				ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
					@Override
					public void onPlatformReady(ComRuntimeManager platform) {
						dispatchToPano(params, panoType);
					}
				});

			}

			@Override
			public void onAbort() {
				ControlLogStatistics.getInstance().addLog("streetscape_nowifi_abort");
			}
		});
	}

	/**
	 * 打开 pano 模板
	 *
	 * @param params 协议参数
	 * @param panoType 街景类型
	 * @return 是否分发成功
	 */
	private boolean dispatchToPano(ComBaseParams params, String panoType) {
		ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.pano", "DISPATCH");
		// Only the exact string inter selects the indoor page; any other value, including null,
		// selects the street page. Calling equals on the literal avoids a null dereference.
		if("inter".equals(panoType)){
			params.setTargetParameter("indoor_scape_page");
		}else{
			params.setTargetParameter("street_scape_page");	
		}
		return dispatchRequest(params, comRequest);
	}

	/**
	 * Attaches params to the request and reports whether dispatch succeeded; a ComException
	 * becomes false.
	 */
	private boolean dispatchRequest(ComBaseParams params, ComRequest comRequest) {
		comRequest.setParams(params);
		try {
			return ComponentManager.getComponentManager().dispatch(comRequest);
		} catch (ComException e) {
			return false;
		}
	}

	/**
	 * Keeps a second no-wifi dialog from being stacked. Either dialog button or cancelling the
	 * dialog resets it.
	 */
	private boolean isDialogShowing = false;

	/**
	 * Runs onProceed or onAbort at once, unless the dialog is shown; then one runs when a button
	 * is pressed or the dialog is cancelled. If a dialog is already showing, this call's callback
	 * is never run.
	 */
	public void checkWifiAndRun(Context context, final NoWifiCallback callback) {
		// A null context aborts at once, with no toast and no dialog.
		if (context == null) {
			callback.onAbort();
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(context)) {
			MToast.show(context,
					R.string.streetscape_network_connect_failture);
			callback.onAbort();
			return;
		}

		// Network mode 1 sets isWifi. Any other mode needs the user's earlier confirmation or the
		// dialog.
		boolean isWifi = Integer
				.valueOf(NetworkUtil.getCurrentNetMode(context)) == 1;

		if (isWifi || noWifiConfirmed) {
			callback.onProceed();
			return;
		}

		BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setMessage(R.string.streetscape_no_wifi_dialog_msg);
		builder.setPositiveButton(
				R.string.streetscape_no_wifi_dialog_enter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirmation is recorded before onProceed runs, so any check made
						// from inside the callback proceeds without a dialog.
						isDialogShowing = false;
						noWifiConfirmed = true;
						callback.onProceed();
					}
				});
		builder.setNegativeButton(
				R.string.streetscape_no_wifi_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isDialogShowing = false;
						dialog.dismiss();
						callback.onAbort();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isDialogShowing = false;
				callback.onAbort();
			}
		});

		if (!isDialogShowing) {
			builder.show();
			isDialogShowing = true;
		}
	}

	/**
	 * 判断实景和高清街景功能是否开启
	 */
	public boolean isStreetScapeEnabled() {
		boolean isCustomEnable = CustomizeChecker.isStreetScapeAllowed(BaiduMapApplication.getInstance().getApplicationContext());
		// The non-short-circuit & evaluates both flags. The result is true only when the remote
		// switch and the customization check both allow it.
		return NewStreetConfig.getInstance().isNewStreetEnabled() & isCustomEnable;
	}

	public static interface NoWifiCallback {
		public void onProceed();
		public void onAbort();
	}
	/**
	 * Declared after the constructor, yet its null initializer runs before the constructor body,
	 * so the controller assigned there is kept.
	 */
	private MapController mapController = null;
	/**
	 * Clears the street layer cache; cleanIndoorCache does the same for the indoor layer.
	 */
	public void cleanStreetCache() {
		mapController.cleanCache(MapController.MapLayerType.STREET);
	}

	public void cleanIndoorCache() {
		mapController.cleanCache(MapController.MapLayerType.INDOOR);
	}
}
