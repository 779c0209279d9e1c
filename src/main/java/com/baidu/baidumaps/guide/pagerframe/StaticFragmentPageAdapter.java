/*
 * Supplies two inflated guide pages to a ViewPager without fragments. Each view is built lazily on
 * first request and cached in an array, so later instantiateItem calls reuse the same instance.
 * Page 0 carries an offline-map auto-download toggle whose state lives in GlobalConfig, and page 1
 * has a start button that posts EnterMapEvent. destroyItem only detaches a view from the
 * container, so cached views survive paging back and forth. Each page's key object is the view
 * itself, which isViewFromObject relies on.
 */
package com.baidu.baidumaps.guide.pagerframe;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.guide.event.EnterMapEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class StaticFragmentPageAdapter extends PagerAdapter {

    /**
     * Cache indexed by page position, sized to match getCount.
     */
    private View[] pageViews = new View[2];

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default, so pages are treated as unchanged and never rebuilt on
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Out-of-range positions return null and add nothing to the container.
        if (position < 0 || position > 2) {
            return null;
        }

        // Inflation and listener setup happen once per position; later calls go straight to adding
        // the cached view.
        if (null == pageViews[position]) {

            // Views are inflated with the application context and no parent, so they do not depend
            // on the container's context.
            LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
            switch (position) {
                case 0:
                    pageViews[position] = inflater.inflate(
                            R.layout.guide_view_page1, null);
                    final LinearLayout autoloadLinearLayout = (LinearLayout) pageViews[position]
                            .findViewById(R.id.guide_localmap_autodownload_linearlayout);
                    boolean isCurrentNetworkWifiConnected = NetworkUtil
                            .isWifiConnected(AppContext.getContext());
                    boolean isAutoloadInMapSettingOpened = GlobalConfig
                            .getInstance().isAutoDownload();
                    boolean isGuideFromSettingPage = GlobalConfig.getInstance().isGuideFromSettingPage();
                    // Example: on Wi-Fi, with auto-download off in settings and the guide not
                    // opened from the settings page, the row is shown and the flag set true. If
                    // any one of these conditions fails, the row keeps its layout visibility and
                    // the flag is set false.
                    if (isCurrentNetworkWifiConnected && !isAutoloadInMapSettingOpened && !isGuideFromSettingPage) {
                        // 当前在Wi-Fi网络下 且之前没有打开过离线地图自动更新
                        autoloadLinearLayout.setVisibility(View.VISIBLE);
                        // This stored flag is the starting state the toggle's click handler reads.
                        GlobalConfig.getInstance()
                                .setGuidePageOfflineMapAutoDownloadOpen(true);
                    } else {
                        GlobalConfig.getInstance()
                                .setGuidePageOfflineMapAutoDownloadOpen(false);
                    }

                    final ImageView autoloadImageView = (ImageView) pageViews[position]
                            .findViewById(R.id.guide_localmap_autodownload_imageview);
                    autoloadImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click reads the flag from GlobalConfig rather than local state,
                            // flips it and swaps the icon to match, keeping the stored choice and
                            // the picture in step.
                            boolean autodownload = GlobalConfig.getInstance()
                                    .isGuidePageOfflineMapAutoDownloadOpen();
                            if (autodownload) {
                                autoloadImageView
                                        .setImageResource(R.drawable.guide_localmap_autodownload_false);
                                GlobalConfig.getInstance()
                                        .setGuidePageOfflineMapAutoDownloadOpen(false);
                            } else {
                                autoloadImageView
                                        .setImageResource(R.drawable.guide_localmap_autodownload_true);
                                GlobalConfig.getInstance()
                                        .setGuidePageOfflineMapAutoDownloadOpen(true);
                            }
                        }
                    });
                    break;
                case 1:
                    pageViews[position] = inflater.inflate(
                            R.layout.guide_view_page4, null);
                    pageViews[position].findViewById(R.id.start_map)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //进入地图
                                    EventBus.getDefault().post(new EnterMapEvent());
                                }
                            });
                    break;
            }
        }
        // Runs on every call, cached or new, because destroyItem removed the view from the
        // container.
        container.addView(pageViews[position]);
        return pageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only if it is the cached one for this position. The cache entry stays
        // for reuse.
        if (null != object && object.equals(pageViews[position])) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (null == object) {
            return false;
        }
        // A page matches when its key object equals the view, mirroring what instantiateItem
        // returns.
        return object.equals(view);
    }

}
