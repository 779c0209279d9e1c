/*
 * Extends UserCenterItem with a secondary text string and a flag for showing it.
 * UserCenterDeepPageListAdapter reads both when it draws a row.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

public class SecondaryTextItem extends UserCenterItem {
    protected String secondaryText;
    protected boolean showSecondaryText;

    public SecondaryTextItem(int leftText, int leftImgResId, int id) {
        super(leftText, leftImgResId, id);
    }

    public SecondaryTextItem(int leftText, int id) {
        // The two-argument form uses 0 as the left image resource id.
        super(leftText, 0, id);
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryLeftText) {
        this.secondaryText = secondaryLeftText;
    }

    public boolean isShowSecondaryText() {
        return showSecondaryText;
    }

    public void setShowSecondaryText(boolean showSecondaryLeftText) {
        this.showSecondaryText = showSecondaryLeftText;
    }
}
