package com.baidu.walknavi.ui.subui;

/**
 * Base for panels that keep their own shown flag. The flag is updated before onShow or onDismiss2
 * runs, so the hooks see the new state.
 */
public abstract class SubUiPanel {
    private boolean shown;

    public void onExitDialogConfirm2(){
        shown = true;
        onShow();
    }

    /**
     * This method will be called every time current panel is called with onExitDialogConfirm2()
     * */
    protected void onShow(){}
    public void dismiss(){
        shown = false;
        onDismiss2();
    }
    public boolean isShowing(){
        return shown;
    }
    /**
     * This method will be called every time current panel is shrinked with dismiss()
     * */
    protected void onDismiss2(){}
}
