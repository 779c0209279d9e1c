package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

import java.util.Stack;

/**
 * An activity that hosts a stack of pages.
 */
public interface Task {
    Stack<Page> getPageStack();

    void navigateTo(String pageName, String pageTag, Bundle args);

    void goBack();

    void goBack(Bundle args);

    boolean handleBack(Bundle args);
}
