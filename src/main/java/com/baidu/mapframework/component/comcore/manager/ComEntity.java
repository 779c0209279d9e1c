/*
 * Base class for components: holds the component id and package name, keeps a simple reference
 * count for callers, and converts the id to and from a ComToken. Subclasses supply doRelease.
 */
package com.baidu.mapframework.component.comcore.manager;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.request.ComTokenHolder;
import com.baidu.mapframework.component2.request.model.ComToken;

/**
 *component基类
 */
public abstract class ComEntity implements ComStub, ComTokenHolder {
    
    /**
     * Starts at zero and is updated without synchronization. releaseRef has no lower bound, so
     * unmatched releases make it negative.
     */
    private int mRef;
    
    public ComEntity() {
        mRef = 0;
    }
    
    private String comId; 
    private String packageName;
    
    public void setComId(final String comId) {
        this.comId = comId;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public String getComId() {
        return comId;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public final void addRef() {
        ++mRef;
    }
    
    public final void releaseRef() {
        --mRef;
    }
    
    public final int getRefCount() {
        return mRef;
    }
    
    @Override
    public boolean isSupportRunningUpdate() {
        return false;
    }
    
    public abstract void doRelease();

    /**
     * Uses the task manager's container activity as the host for navigation.
     */
    public static void navigateTo(String comId, String page, String command, Bundle args) {
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity() , comId, page, command, args);
    }

    @Override
    public void setComToken(ComToken comToken) {
        // Only the token's string form is kept, in comId; getComToken parses that string back.
        setComId(comToken.toString());
    }

    @Override
    public ComToken getComToken() {
        return ComToken.parse(getComId());
    }
}
