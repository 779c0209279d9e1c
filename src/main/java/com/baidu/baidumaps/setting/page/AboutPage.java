/*
 * Builds an about screen: once the view exists it wires a title bar back action, three buttons and
 * several optional info rows whose visibility comes from customization config, and shows the app
 * version. Button clicks go through one onClick switch that logs a statistic name and then posts
 * an update-check event on the default EventBus, opens a text share chooser, or starts the
 * service-terms activity. The activity received in onAttach is kept as the context that later
 * steps use, so initViews and shareApp depend on onAttach having run first.
 */
package com.baidu.baidumaps.setting.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.template.TemplateUpdateEvent;
import com.baidu.baidumaps.setting.task.ServiceItemsTask;
import com.baidu.baidumaps.ugc.usercenter.page.ComponentsDebugInfoPage;
import com.baidu.baidumaps.common.template.UpdateModel;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.config.CustomizeConfig;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

/**
 * 关于界面fragment
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class AboutPage extends BaseGPSOffPage implements View.OnClickListener,
        TitleBar.OnTitleClickListener {

    private TitleBar titleBar;

    private Button checkUpdateButton = null;
    private Button recommendButton = null;
    private Button serviceTermsButton = null;

    private Context context = null;
    private View rootView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity as the context for initViews, the long-press navigation and
        // shareApp; the cast to Activity in initViews relies on it being an activity.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the container clickable, so touch events reaching it are consumed there instead of
        // being passed on.
        container.setClickable(true);
        rootView = inflater.inflate(R.layout.set_about, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Runs after the view is inflated; the long-press hook on the icon is installed before the
     * guard below, so it exists even when the guard returns early and leaves the rest of the page
     * unwired.
     */
    private void initViews() {

        //长按图标进入debuginfo
        rootView.findViewById(R.id.baidu_icon1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TaskManagerFactory.getTaskManager().navigateTo(context, ComponentsDebugInfoPage.class.getName());
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // Stops setup when there is no attached context or the activity is finishing; the title
        // bar and buttons then keep no listeners.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitle("关于");
        titleBar.setRightVisible(false);
        titleBar.setOnTitleClickListener(this);

        checkUpdateButton = (Button) rootView.findViewById(R.id.check_version_update);
        // The button is only hidden, not removed, and still gets its click listener below.
        if (!CustomizeChecker.isUpdateCheckEnabled(context)) {
            checkUpdateButton.setVisibility(View.GONE);
        }

        // 渠道号
        if (CustomizeConfig.isBuildNumVisible(context)) {
            ((LinearLayout) rootView.findViewById(R.id.build_num_layout))
                    .setVisibility(View.VISIBLE);
            String sBuildNum = CustomizeConfig.getBuildNum(context);
            // The row is shown whenever the flag is set, but its text is filled only when the
            // config returns a non-empty value; otherwise the TextView keeps the text the layout
            // gave it.
            if (sBuildNum != null && !TextUtils.isEmpty(sBuildNum)) {
                final TextView textBuildNum = (TextView) rootView
                        .findViewById(R.id.build_num);
                textBuildNum.setText(sBuildNum);
            }
        }

        // Oem Id
        if (CustomizeConfig.isOemNumVisible(context)) {
            ((LinearLayout) rootView.findViewById(R.id.oem_num_layout))
                    .setVisibility(View.VISIBLE);
            String sOemId = CustomizeConfig.getOemNum(context);
            if (sOemId != null && !TextUtils.isEmpty(sOemId)) {
                final TextView textOemNum = (TextView) rootView
                        .findViewById(R.id.oem_num);
                textOemNum.setText(sOemId);
            }
        }

        if (CustomizeConfig.isPublicTesting(context)) {
            rootView.findViewById(R.id.public_testing_desc).setVisibility(View.VISIBLE);
        }

        recommendButton = (Button) rootView.findViewById(R.id.recommend_to_friends);
        serviceTermsButton = (Button) rootView.findViewById(R.id.service_terms);

        // Listeners are attached after all lookups; the version label after this is filled with
        // the version name followed by the build number, which is appended even when the
        // build-number row stays hidden.
        checkUpdateButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        serviceTermsButton.setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.set_about_version)).setText("Android版本-" + SysOSAPIv2.getInstance().getVersionName() + " " + CustomizeConfig.getBuildNum(context));
    }

    @Override
    public void onLeftClick(View v) {
        goBack();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch first records a named control-log entry and then runs
        // its action, and ids other than the three buttons are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.check_version_update:
                ControlLogStatistics.getInstance().addLog("AboutPG.examUpdateBtn");
                checkUpdate();
                break;

            case R.id.recommend_to_friends:
                ControlLogStatistics.getInstance().addLog("AboutPG.toFriendsBtn");
                shareApp();
                break;

            case R.id.service_terms:
                ControlLogStatistics.getInstance().addLog("AboutPG.serviceDocBtn");
                openServiceTerms();
                break;

            default:
                break;
        }
    }

    private void openServiceTerms() {
        // Starts the service-terms screen as a separate activity through the fragment's own
        // startActivity.
        Intent intent = new Intent(getActivity(), ServiceItemsTask.class);
        startActivity(intent);
    }

    private void shareApp() {
        // Sends a plain-text subject and message through the system chooser, whose title comes
        // from a string resource, so the user picks the target app; it is started from the context
        // saved in onAttach.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐示例手机地图");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "我正在用示例手机地图，很方便啊，推荐推荐，点这里可以下载：http://mo.maps.example/map");
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.remcommend_friends)));
    }

    private void checkUpdate() {
        // Without a network only a toast is shown; otherwise the event is posted only while the
        // shared UpdateModel.updating flag is false, so a tap during a running update does
        // nothing. The check itself is left to whatever subscribes to TemplateUpdateEvent.
        if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            MToast.show(AppContext.getContext(), "网络未连接，检查网络后重试");
        } else {
            if (!UpdateModel.updating) {
                EventBus.getDefault().post(new TemplateUpdateEvent());
            }
        }
    }
}
