/*
 * Describes one user-center row. A left text resource id, a left image resource id and a numeric
 * id are fixed at construction, and the optional right image, right text, special right text and
 * red-point settings are set afterwards. The list adapters read these to fill each row view, with
 * each show flag choosing VISIBLE or GONE for its part.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

/**
 * 个人中心个人信息区item
 */
public class UserCenterItem {
    /** 左侧文字label； */
    protected int leftText;
    /** 左侧图片label； */
    protected int leftImgResId;

    /** 是否显示右侧图片 */
    protected boolean showRightImg;
    /** 右侧图片id */
    protected int rightImgResId;
    /** 是否显示右侧文字 */
    protected boolean showRightText;
    /** 右侧文字 */
    protected String rightText;
    /** 是否显示右侧特殊文字 */
    protected boolean showSpecialRightText;
    /** 右侧特殊文字 */
    protected String specialRightText;

    /**
     * 是否显示小红点
     */
    protected boolean showRedPoint;
    /**
     * 标记item唯一Id值
     */
    protected int id = -1;

    /**
     * The show flags start false, the right image id starts at 0 and both right texts stay null
     * until their setters run. The id passed here replaces the field's -1 default.
     */
    public UserCenterItem(int leftText, int leftImgResId, int id) {
        this.leftText = leftText;
        this.leftImgResId = leftImgResId;
        this.id = id;
    }

    /**
     * UserCenterListAdapter passes this id to PhoneInfoParser to decide whether the red point
     * shows.
     */
    public int getId() {
        return id;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public int getLeftImgResId() {
        return leftImgResId;
    }

    public int getRightImgResId() {
        return rightImgResId;
    }

    public void setRightImgResId(int rightImgLeftText) {
        this.rightImgResId = rightImgLeftText;
    }

    /**
     * The adapters pass this value to Context.getString, so it must be a valid string resource id.
     */
    public int getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public boolean isShowRightImg() {
        return showRightImg;
    }

    public void setShowRightImg(boolean showRightImg) {
        this.showRightImg = showRightImg;
    }

    public boolean isShowRightText() {
        return showRightText;
    }

    public void setShowRightText(boolean showRightText) {
        this.showRightText = showRightText;
    }

    public String getSpecialRightText() {
        return specialRightText;
    }

    public void setSpecialRightText(String specialRightText) {
        this.specialRightText = specialRightText;
    }

    public boolean isShowSpecialRightText() {
        return showSpecialRightText;
    }

    public void setShowSpecialRightText(boolean showSpecialRightText) {
        this.showSpecialRightText = showSpecialRightText;
    }
}
