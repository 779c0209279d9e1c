package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

/**
 * A page of a task's page stack.
 */
public interface Page {
    String getPageTag();

    void setPageTag(String pageTag);

    Bundle getPageArguments();

    boolean isNavigateBack();

    void setNavigateBack(boolean navigateBack);

    Bundle getBackwardArguments();

    void setBackwardArguments(Bundle args);

    /** Called when this page shows again after the page above it went back with args. */
    void onBackFromOtherPage(Bundle args);

    /** Returns true when the page consumed the back key. */
    boolean onBackPressed();

    String getPageLogTag();
}
