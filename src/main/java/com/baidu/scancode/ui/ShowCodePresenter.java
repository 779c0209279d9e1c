package com.baidu.scancode.ui;

/** Refreshes the code shortly after the page comes back, once the screen has settled. */
class ShowCodePresenter {
    final ShowCodeActivity activity;

    ShowCodePresenter(ShowCodeActivity activity) {
        this.activity = activity;
    }

    void onResume() {
        activity.handler.postDelayed(new DelayedTaskRunnable(this), 300L);
    }
}
