/*
 * Base for pages that run inside a component sandbox rather than the host activity. When attached,
 * the page finds its sandbox FragmentActivity, through the component runtime by its component id
 * or, before the initiator is ready, through SandboxProvider by its class. By reflection it then
 * writes that activity into Fragment's private activity field and registers its class in
 * Fragment's static class map. The layout inflater is taken from that same activity, and the
 * component id string is the stored form of a ComToken that also keys the web template lookup.
 */
package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.request.model.ComToken;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.lang.reflect.Field;

public abstract class ComBasePage extends BasePage {

    /**
     * Joins the component's unzip directory and its template path with the file separator, e.g.
     * unzipPath dir/x and template web/index.html give dir/x/web/index.html; null when the runtime
     * is not ready or no component matches the id.
     */
    public String getWebTemplatePath() {
        if (ComInitiator.getInstance().isReady()) {
            ComInfo comInfo = ComInitiator.getInstance().getPlatform().queryComByToken(getComId());
            if (comInfo != null) {
                return comInfo.unzipPath + File.separator + comInfo.getWebTemplatePath();
            }
        }

        return null;
    }

    /**
     * The activity passed in is not used; hackActivity attaches the page to its sandbox activity
     * instead.
     */
    @Override
    public void onAttach(Activity mActivity) {

        hackActivity();
    }

    private void hackActivity() {

        FragmentActivity activity = null;

        ComRuntimeManager comPlatforms;
        // Before the runtime is ready the sandbox is looked up by this page's class instead of by
        // its component id.
        if (ComInitiator.getInstance().isReady()) {
            comPlatforms = ComInitiator.getInstance().getPlatform();
            activity = comPlatforms.queryComSandbox(comPlatforms.queryComByToken(comId));
        } else {
            activity = SandboxProvider.getInstance().getSandboxActivity(getClass());
        }

        // With no sandbox found neither reflective write happens, and super.onAttach is called
        // with null.
        if (activity != null) {
            beginHack(activity);
            addFragmentClazzToClassMap();
        }

        super.onAttach(activity);
    }

    /**
     * 将新类添加到sClassMap中，以避免缓存
     */
    @SuppressWarnings("unchecked")
    private void addFragmentClazzToClassMap() {
        try {
            // Puts this page's class into Fragment's static name-to-class map under its own name.
            Field m = Fragment.class.getDeclaredField("sClassMap");
            m.setAccessible(true);
            SimpleArrayMap<String, Class<?>> sClassMap = (SimpleArrayMap<String, Class<?>>) m.get(null);

            Class<?> clazz = getClass();

            sClassMap.put(clazz.getName(), clazz);
            // Success returns here; each caught reflection failure is logged and falls through to
            // one report.
            return;
        } catch (NoSuchFieldException e) {
            Logger.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            Logger.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            Logger.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (ClassCastException e) {
            Logger.logException(ComBasePage.class.getSimpleName(), "exception", e);
        }

        ComReporter.reportWhere("addFragmentClazzToClassMap", "hack failed");
    }

    /**
     * 调用Activity的getWindow()等功能时，将不会为空
     */
    private void beginHack(FragmentActivity activity) {
        try {
            // Failures here are only logged, unlike the class-map step, which also sends a report.
            Field m = Fragment.class.getDeclaredField("mActivity");
            m.setAccessible(true);
            m.set(this, activity);
        } catch (NoSuchFieldException e) {
            Logger.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            Logger.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            Logger.logException(ComBasePage.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * Gets a LayoutInflater, It's content must be from sandbox
     */
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        // Performs the same sandbox attachment when inflation is requested before any activity has
        // been supplied.
        if (getActivity() == null) {
            FragmentActivity activity = SandboxProvider.getInstance().getSandboxActivity(getClass());
            if (activity != null) {
                beginHack(activity);
                addFragmentClazzToClassMap();
            }
        }

        // A cloned inflater is returned, so changes a caller makes to it leave the activity's own
        // inflater untouched.
        return LayoutInflater.from(getActivity()).cloneInContext(getActivity());
    }

    /**
     * String form of the page's ComToken; also the key for component lookups in getWebTemplatePath
     * and hackActivity.
     */
    private String comId;

    /**
     * @see com.baidu.mapframework.component2.request.model.ComToken
     */
    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getComPackageName() {
        // Looked up by class on every call, not through the component id.
        SandboxActivity activity = SandboxProvider.getInstance().getSandboxActivity(getClass());
        return activity.getComPackageName();
    }

    public ComToken getComToken() {
        // Parses the stored string on each call; setComToken stores toString(), so the two
        // round-trip through the same text.
        return ComToken.parse(comId);
    }

    public void setComToken(ComToken comToken) {
        this.comId = comToken.toString();
    }
}
