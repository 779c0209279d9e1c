/*
 * A component's resources, kept apart from the host's: the base activity and its Resources,
 * string, text and drawable lookup by id, and layout inflation. The three inflate overloads take
 * the same arguments as LayoutInflater.inflate.
 */
package com.baidu.mapframework.component.comcore.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A component's own resources, read through its sandbox.
 */
public interface ComResourceManager {

    Activity getBaseActivity();

    Resources getResources();

    String getString(int id);

    CharSequence getText(int id);

    Drawable getDrawable(int id);

    LayoutInflater getInflater();

    View inflate(int resource);

    View inflate(int resource, ViewGroup root);

    View inflate(int resource, ViewGroup root, boolean attachToRoot);
}
