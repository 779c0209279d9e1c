package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;

/**
 * A row of the user centre's inner pages: a name with a second line under it.
 */
public class UserCenterDeepPageListItemView extends UserCenterListItemView {

    public UserCenterDeepPageListItemView(Context context) {
        super(context);
        setLeftImage(0);
    }

    public void setSecondaryText(int visibility, String text) {
        secondaryText.setVisibility(visibility);
        secondaryText.setText(text);
    }
}
