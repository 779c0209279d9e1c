package com.baidu.baidumaps.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.guide.event.EnterMapEvent;
import com.baidu.baidumaps.guide.pagerframe.MyViewPager;
import com.baidu.baidumaps.guide.pagerframe.StaticFragmentPageAdapter;
import com.baidu.mapframework.common.config.GlobalConfig;

import de.greenrobot.event.EventBus;

/**
 * The two-page guide, shown on first launch (from WelcomeScreen) or from the settings page. Its
 * last page posts EnterMapEvent: a guide from the welcome screen then opens the map.
 */
public class NewGuideScreen extends Activity {
    public static final String KEY_FROM_WELCOME = "from_welcome";
    public static final String GUIDE_EXTRA_KEY = "guide_extra";

    private boolean fromWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromWelcome = intent.getBooleanExtra(KEY_FROM_WELCOME, false);
        GlobalConfig.getInstance().setGuideFromSettingPage(intent.getBooleanExtra("isFromSettingPage", false));
        setContentView(R.layout.guidepage);
        MyViewPager pager = (MyViewPager) findViewById(R.id.guide_viewpager);
        pager.setAdapter(new StaticFragmentPageAdapter());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void onEventMainThread(EnterMapEvent event) {
        // The auto-download choice offered on the first page becomes the map setting.
        if (GlobalConfig.getInstance().isGuidePageOfflineMapAutoDownloadOpen()) {
            GlobalConfig.getInstance().setIsAutoDownload(true);
        }
        if (fromWelcome) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(this, "com.baidu.baidumaps.MapsActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        finish();
    }
}
