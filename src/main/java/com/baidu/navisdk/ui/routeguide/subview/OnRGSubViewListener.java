package com.baidu.navisdk.ui.routeguide.subview;

/**
 * What the guide's sub views ask of the guide. Actions: 0 rating given (arg1 0 praise, 1 so-so),
 * 1 upload the route comment, 2 show (arg1 1) or hide (arg1 0) the comment page, 7 rating or
 * comment submitted, 8 upload result (arg1 0 ok, 1 failed).
 */
public interface OnRGSubViewListener {

    void onOtherAction(int actionType, int arg1, int arg2, Object obj);

    void onQuitNaviGuide(boolean startWalkNavi);
}
