package com.baidu.walknavi.ui.subui;

/**
 * Base for panels that keep their own shown flag. The flag is updated before onShow or onDismiss
 * runs, so the hooks see the new state.
 */
public abstract class SubUiPanel {
    private boolean shown;

    public void show(){
        shown = true;
        onShow();
    }

    /**
     * This method will be called every time current panel is shown with show()
     * */
    protected void onShow(){}
    public void dismiss(){
        shown = false;
        onDismiss();
    }
    public boolean isShowing(){
        return shown;
    }
    /**
     * This method will be called every time current panel is shrinked with dismiss()
     * */
    protected void onDismiss(){}
}
