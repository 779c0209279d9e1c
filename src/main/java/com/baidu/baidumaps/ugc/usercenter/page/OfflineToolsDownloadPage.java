/*
 * Shows an offline-download page built from an expandable list. It always has an offline map
 * entry, and when navigation is supported it adds a second group with offline navigation data and
 * navigation voice entries. The root view is built once and reused each time the view is
 * recreated. On reuse the adapter is reattached and every group is expanded again. Between
 * onViewCreated and onDestroyView the page is registered on EventBus for save results and local
 * map update notices; the latter turn on the offline map red dot. Child clicks dispatch on the
 * item id: red-dot flags are cleared first, then the matching screen or action is opened.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.base.localmap.LocalMapPage;
import com.baidu.baidumaps.common.beans.SuccessEvent;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.common.setting.LocalMapUpdateModel;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterDeepPageListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.SecondaryTextItem;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OfflineToolsDownloadPage extends BaseGPSOffPage implements ExpandableListView.OnChildClickListener {
    private View rootView;
    private RelativeLayout titleBar = null;
    private ImageView backButton;
    private TextView titleText;

    private ExpandableListView listView;
    private UserCenterDeepPageListAdapter adapter;
    /**
     * Holds the activity passed to onAttach as a plain Context; the event handlers use it for
     * toasts and the media broadcast.
     */
    private Context activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view destruction, so only the first call inflates and builds the list;
        // later calls rebuild rows on the existing view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_offline_tools_download, container, false);
            initView();
        } else {
            // Detaching and reattaching the adapter rebuilds every row from the current item
            // state, such as red dots cleared by a click. The new adapter connection starts with
            // groups collapsed, and group clicks are swallowed, so the loop must expand each group
            // again.
            listView.setAdapter((ExpandableListAdapter) null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            for (int i = 0, groupCount = adapter.getGroupCount(); i < groupCount; i++) {
                listView.expandGroup(i);
            }
        }
        // A clickable root consumes touches that land on empty areas instead of letting them pass
        // through.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View mView, Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);
        // Pairs with the unregister in onDestroyView, so registration follows each view lifecycle
        // rather than the page lifetime.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (rootView != null) {
            // The retained root is removed from its old container here because a view that still
            // has a parent cannot be returned by onCreateView into a new one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Reacts to a save result: it shows a toast either way and, only on success, asks the media
     * scanner to pick up the new file.
     */
    private void onEventMainThread(SuccessEvent mapCaptureResult) {
        if (mapCaptureResult.getSuccess()) {
            MToast.show(activity, "已保存");
            // A media broadcast on the storage root asks the system to rescan it so the saved file
            // shows up. ACTION_MEDIA_MOUNTED is reserved to the system from Android 4.4 on.
            String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? Intent.ACTION_MEDIA_SCANNER_SCAN_FILE : Intent.ACTION_MEDIA_MOUNTED;
            activity.sendBroadcast(new Intent(action, Uri.parse("file://" + StorageSettings.getInstance().getCurrentStorage().getRootPath())));
        } else {
            MToast.show(activity, "保存失败");
        }
    }

    /**
     * Sets the red dot on the offline map entry (id 6). It looks only in group 0, which
     * loadListItems fills with that entry. A refresh is requested for each matching item.
     */
    private void onEventMainThread(LocalMapUpdateModel localMapUpdateModel) {
        if (localMapUpdateModel != null) {
            ArrayList<SecondaryTextItem> list = adapter.getGroupItems(0);
            if (!list.isEmpty()) {
                for (SecondaryTextItem userCenterDeepPageListModel : list) {
                    if (userCenterDeepPageListModel.getId() == 6) {
                        userCenterDeepPageListModel.setShowRedPoint(true);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * The footer is added before loadListItems calls setAdapter, and groups are expanded only
     * after the adapter holds all groups.
     */
    private void initView() {
        initTitleBar();
        listView = (ExpandableListView) rootView.findViewById(R.id.el_list);
        listView.setOnChildClickListener(this);
        // 拦截分组点击，分组保持展开
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so groups can never be collapsed by the
                // user.
                return true;
            }
        });
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_footer, null);
        listView.addFooterView(mView);
        adapter = new UserCenterDeepPageListAdapter(getActivity());
        loadListItems();

        for (int i = 0, groupCount = adapter.getGroupCount(); i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Builds group 0 with the offline map item (id 6). If navigation is supported it also builds
     * group 1 with navi data (id 7) and navi voice (id 29). The initial red dots come from the
     * persisted CommonSettingManager flags.
     */
    private void loadListItems() {
        ArrayList<SecondaryTextItem> list = new ArrayList<>();
        SecondaryTextItem listItemModel = new SecondaryTextItem(R.string.tools_offline, 6);
        listItemModel.setShowSecondaryText(true);
        listItemModel.setSecondaryText("下载后，没网也能搜");
        if (CommonSettingManager.getInstance().shouldShowOfflineMapRedPoint()) {
            listItemModel.setShowRedPoint(true);
        } else {
            listItemModel.setShowRedPoint(false);
        }

        list.add(listItemModel);

        // Added first, so it is group index 0, as the LocalMapUpdateModel handler assumes.
        adapter.addGroup(list);

        if (CustomizeChecker.isNaviSupported(getActivity())) {
            ArrayList<SecondaryTextItem> list1 = new ArrayList<>();
            listItemModel = new SecondaryTextItem(R.string.tools_navi_download, 7);
            listItemModel.setShowSecondaryText(true);
            listItemModel.setSecondaryText("下载后，不开网络也能离线导航");
            if (CommonSettingManager.getInstance().shouldShowOfflineNaviRedPoint()) {
                listItemModel.setShowRedPoint(true);
            } else {
                listItemModel.setShowRedPoint(false);
            }
            list1.add(listItemModel);

            // The voice entry gets no secondary text and keeps the item's default red-dot state.
            listItemModel = new SecondaryTextItem(R.string.tools_navi_voice, 29);
            list1.add(listItemModel);

            adapter.addGroup(list1);
        }
        listView.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleBar = (RelativeLayout) rootView.findViewById(R.id.tool_title);
        View rightLayout = titleBar.findViewById(R.id.tv_topbar_right_map_layout);
        // INVISIBLE rather than GONE keeps the right-side space, so the centred title does not
        // shift.
        rightLayout.setVisibility(View.INVISIBLE);
        titleText = (TextView) titleBar
                .findViewById(R.id.tv_topbar_middle_detail);
        titleText.setText("离线下载");
        backButton = (ImageView) titleBar.findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineToolsDownloadPage.this.goBack();
            }
        });
    }

    @Override
    public String getPageLogTag() {
        return "POfflinePG";
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The ids here match those given in loadListItems: 6 map, 7 navi data, 29 navi voice; 30
        // dispatches to openVoiceGuide.
        UserCenterItem listModel = adapter.getChildItem(groupPosition, childPosition);
        switch (listModel.getId()) {
            case 29:
                openNaviVoice();
                break;
            case 7:
                // The stored flag is cleared so the dot stays off in later sessions, and the item
                // flag is cleared so the rebuild in onCreateView drops the dot on return.
                if (CommonSettingManager.getInstance().shouldShowOfflineNaviRedPoint()) {
                    CommonSettingManager.getInstance().setShowOfflineNaviRedPoint(false);
                    listModel.setShowRedPoint(false);
                }
                openOfflineNavi();
                break;
            case 6:
                if (CommonSettingManager.getInstance().shouldShowOfflineMapRedPoint()) {
                    CommonSettingManager.getInstance().setShowOfflineMapRedPoint(false);
                    listModel.setShowRedPoint(false);
                }
                openOfflineMap();
                break;
            case 30:
                openVoiceGuide();
            default:
                break;
        }
        // Always reports the click as handled, including for unknown ids.
        return true;
    }

    private void openOfflineMap() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".offLineMapButton");
        // Offline maps need external storage. Without it the user gets a toast instead of the
        // page, but the statistics event below is recorded in both cases.
        if (StorageSettings.getInstance().isExternalStorageEnabled()) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), LocalMapPage.class.getName());
        } else {
            MToast.show(AppContext.getContext(), "未检测到SD卡,无法使用离线地图");
        }

        StatisticsManager.getInstance().addEvent("mainview_menu_local_map");
    }

    private void openOfflineNavi() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".offNaviRes");
        // The click log is written before this check, so it counts taps even while the navigation
        // engine is still initializing and nothing opens.
        if (!NaviEngineInitializer.getInstance().isInitialized()) {
            MToast.show(AppContext.getContext(), R.string.nav_engine_is_initializing);
            return;
        }
        if (StorageSettings.getInstance().isExternalStorageEnabled()) {
            // A navigation statistic is sent before the download screen is launched, and only when
            // storage is available.
            BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "download", "map_download");
            BaiduNaviManager.getInstance().launchDownloadActivity(getActivity(), null);
            return;
        } else {
            MToast.show(AppContext.getContext(), "未检测到SD卡,无法使用离线导航资源");
        }

    }

    private void openNaviVoice() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".naviVoice");
        // Voice settings also depend on the initialized navigation engine; without it the method
        // shows a toast and does nothing else.
        if (!NaviEngineInitializer.getInstance().isInitialized()) {
            MToast.show(AppContext.getContext(), R.string.nav_engine_is_initializing);
            return;
        }

        // The action and entry keys tell ttsAction which voice screen to show and where the
        // request came from.
        Bundle bundle = new Bundle();
        bundle.putString("action", "voicemain");
        bundle.putString("entry", "mine");
        BaiduNaviManager.getInstance().ttsAction(bundle);
    }

    /**
     * Sends a DISPATCH request to the scenery component, naming the voice download target. A
     * ComException is caught and ignored, so a failed dispatch gives the user no feedback.
     */
    private void openVoiceGuide() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".voiceGuide");
        DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
        ComRequest request = requestFactory.newComRequest("scenery", "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter("scenery_local_download_voice");
        request.setParams(comBaseParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }
}
