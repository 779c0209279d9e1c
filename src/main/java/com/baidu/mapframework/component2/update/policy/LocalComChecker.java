/*
 * Filters out remote packages whose component is already present locally at the same or a newer
 * version. loadComInfos reads every record through a read-mode database action, turns each
 * record's detail JSON into a ComInfo and caches the list. shouldUpdate then compares a remote
 * package with the highest cached version of the same id. reset reloads the cache, so records
 * written after construction are seen only after it is called.
 */
package com.baidu.mapframework.component2.update.policy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.comcore.provider.db.ComRecord;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.support.DatabaseActions;
import com.baidu.mapframework.component2.support.PlatformVersion;
import com.baidu.mapframework.component2.update.RemotePackageInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 检视本地已下载组件，若组件已下载，则无需重复下载
 */
public class LocalComChecker implements UpdateFilter {
    
    //已缓存的组件
    private List<ComInfo> comInfos;
    //上下文
    protected Context context;
    
    public LocalComChecker(Context context) {
        loadComInfos();
        this.context = context;
    }
    
    /**
     * 取本地缓存的组件列表
     */
    private LinkedList<ComRecord> queryRecords() throws ComSyncException {
        // The list is final so the anonymous callback can add the selected records to it.
        final LinkedList<ComRecord> comRecords = new LinkedList<ComRecord>();
        DatabaseActions.executeDbAction(new DatabaseActions.DatabaseAction() {

            @Override
            public void run(SQLiteDatabase db) {
                comRecords.addAll(ComProviderHelper.selectAllRecords(db));
            }
        }, DatabaseActions.DatabaseAccessMode.READ);
        return comRecords;
    }
    
    /**
     * 加载组件缓存信息
     */
    public void loadComInfos() {
        comInfos = new ArrayList<ComInfo>();
        LinkedList<ComRecord> records = null;

        // 从数据库取列表
        try {
            // A database failure is swallowed and leaves the cache empty, which makes shouldUpdate
            // approve every non-null package.
            records = queryRecords();
        } catch (ComSyncException e) {
        }
            
        if ((records != null) && (!records.isEmpty())) {
            // 记录不为空
            for (ComRecord record : records) {
                // A record whose detail cannot become a ComInfo is skipped, and the others are
                // still cached.
                try {
                    ComInfo comInfo = ComInfoFactory.createFromJson(record.detail);
                    comInfos.add(comInfo);
                } catch (ComUnsupportedException e) {
                } catch (ComCreateException e) {
                }
            }
        }
    }

    @Override
    public boolean shouldUpdate(RemotePackageInfo remoteInfo) {
        if (remoteInfo == null) {
            return false;
        }
        // An empty cache means no local component to compare with, so any non-null package passes.
        if ((comInfos == null) || (comInfos.isEmpty())) {
            return true;
        }
        
        ComInfo localLatestVersionCom = findLatestLocal(remoteInfo);
        if (localLatestVersionCom == null) {
            // 本地无相关组件
            return true;
        }
        
        // 比较本地和远端组件的版本
        if (PlatformVersion.compare(remoteInfo.version,
                localLatestVersionCom.version) <= 0) {
            return false;
        }
        
        return true;
    }
    
    /**
     * 获取本地最新的该组件
     */
    private ComInfo findLatestLocal(RemotePackageInfo remoteInfo) {
        ComInfo localLatestVersionCom = null;
        _INNER:
        for (ComInfo local : comInfos) {
            // Among entries with a matching id, the loop keeps the one PlatformVersion.compare
            // ranks highest. On a tie, the earlier entry stays.
            if (!TextUtils.equals(remoteInfo.id, local.id)) {
                continue _INNER;
            }
            
            if (localLatestVersionCom == null) {
                localLatestVersionCom = local;
                continue _INNER;
            }
            
            if (PlatformVersion.compare(local.version,
                    localLatestVersionCom.version) > 0) {
                localLatestVersionCom = local;
            }
        }
        return localLatestVersionCom;
    }

    @Override
    public void reset() {
        // 从数据库中提取一次组件信息
        loadComInfos();
    }
}
