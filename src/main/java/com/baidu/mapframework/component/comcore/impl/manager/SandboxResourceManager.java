/*
 * Serves a component's resources and views through the sandbox activity that SandboxProvider holds
 * for its comId, while getBaseActivity returns the provider's host activity. Strings, text and
 * drawables come from the sandbox activity's Resources. Inflation clones the host's LayoutInflater
 * into the sandbox context, so layouts resolve against the component's resources.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.manager.ComResourceManager;

public class SandboxResourceManager implements ComResourceManager{

    /**
     * Id used to look up the sandbox activity; setComId retargets the manager to another
     * component.
     */
    private String comId;

    public SandboxResourceManager(String comId){
        this.comId = comId;
    }

    public void setComId(String comId){
        this.comId = comId;
    }

    /**
     * 获取沙箱Activity
     */
    protected SandboxActivity getSandboxActivity(){
        // An empty or null comId yields null instead of querying the provider.
        return TextUtils.isEmpty(comId)?null:SandboxProvider.getInstance().getSandboxActivity(comId);
    }

    @Override
    public Activity getBaseActivity() {
        return SandboxProvider.getInstance().getActivity();
    }

    @Override
    public Resources getResources() {
        // Needs a comId with a sandbox activity, because the result of getSandboxActivity is
        // dereferenced directly.
        return getSandboxActivity().getResources();
    }

    @Override
    public String getString(int id) {
        return getResources().getString(id);
    }

    @Override
    public CharSequence getText(int id) {
        return getResources().getText(id);
    }

    @Override
    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    @Override
    public LayoutInflater getInflater() {
        // The clone keeps the host activity's inflater settings but uses the sandbox activity as
        // its context for resources.
        return LayoutInflater.from(getBaseActivity()).cloneInContext(getSandboxActivity());
    }

    @Override
    public View inflate(int resource) {
        // Inflates with no parent, so the root view's layout params from the XML are not applied.
        return getInflater().inflate(resource,null,false);
    }

    @Override
    public View inflate(int resource, ViewGroup root) {
        // The root supplies layout params only; the view is not attached to it.
        return getInflater().inflate(resource,root,false);
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return getInflater().inflate(resource,root,attachToRoot);
    }
}
