/*
 * Decides whether a package may be downloaded on the current network. In the background only Wi-Fi
 * passes. In the foreground, a package with force 1 may use mobile data within a byte quota for
 * its group of network mode codes, and any other package needs Wi-Fi. The smallBytes and
 * mediumBytes counters add up across calls until reset clears them.
 */
package com.baidu.mapframework.component2.update.policy;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.mapframework.component2.update.RemotePackageInfo;
import com.baidu.mapframework.component2.update.UpdateUtils;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * 网络门槛
 */
public class NetworkGate implements UpdateFilter {
    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    /** 小网流量限制 */
    private static final long LIMIT_SMALL = 20 * KB;
    /** 中网流量限制 */
    private static final long LIMIT_LARGE = 250 * KB;
    
    /** 中网流量累积 */
    private long mediumBytes = 0;
    /** 小网流量累计 */
    private long smallBytes = 0;
    /** 上下文 */
    private Context context;
    
    public NetworkGate(Context context) {
        this.context = context;
    }
    
    @Override
    public boolean shouldUpdate(RemotePackageInfo remoteInfo) {
        if (remoteInfo == null) {
            return false;
        }
        
        if (!UpdateUtils.isAppInForeground()) {
            // 不在前台允许更新则判定为是否是wifi
            return getNetType() == ConnectivityManager.TYPE_WIFI; 
        }
        
        long downloadSize = remoteInfo.size;
        if (remoteInfo.force == 1) {
            // 强制更新，无论是否是wifi都不做限制，但是限制流量版累计下载量
            return withinQuota(downloadSize);
        }
        
        return isWifi(downloadSize);
    }
    
    /**
     * 在流量版的累积流量限额下
     */
    private boolean withinQuota(long size) {
        boolean updateable = true;
        int curNetType = getNetType();
        // On Wi-Fi the counters are neither checked nor increased.
        if (curNetType != ConnectivityManager.TYPE_WIFI) {
            if (!UpdateUtils.isFlowUpdateEnabled()) {
                // 不允许streamupdate等更新策略影响用户需从非wifi下载
                return false;
            }
            switch (curNetType) {
            case 2:
            case 6:
            case 5: {
                // The size is added before the check, so a package that crosses the limit is
                // refused but still counted. For example, 15 KB then 6 KB makes 21 KB, which is at
                // least 20 KB, so the second package is refused.
                smallBytes += size;
                if (smallBytes >= LIMIT_SMALL) {
                    updateable = false;
                }
                break;
            }
            case 4:
            case 10:
            case 3:
            case 8:
            case 9:
                mediumBytes += size;
                if (mediumBytes >= LIMIT_LARGE) {
                    updateable = false;
                }
                break;
            // Any other mode, including -1 from a failed parse, is refused on mobile data.
            default:
                updateable = false;
            }
        }
        return updateable;
    }
    
    /**
     * 当前是否为wifi
     */
    private boolean isWifi(long size) {
    	int curNetType = getNetType();
    	return (curNetType == ConnectivityManager.TYPE_WIFI);
    }
    
    /**
     * 获取当前网络类型（通过模式获取）
     * -1 解析失败
     */
    private int getNetType() {
        String curNetStr = NetworkUtil.getCurrentNetMode(context);
        // -1 never equals ConnectivityManager.TYPE_WIFI, so an unreadable mode counts as not
        // Wi-Fi.
        int netType = -1;
        try {
            netType = Integer.parseInt(curNetStr);
        } catch (NumberFormatException nfe) {
        }
        return netType;
    }
    
    @Override
    public void reset() {
        smallBytes = 0;
        mediumBytes = 0;
    }
}
