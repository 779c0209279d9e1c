/*
 * Holds one menu item: a title given either as a literal string or as a string resource id, plus
 * an icon drawable id, an id, a red-point flag, a type and an optional Openmap.Info.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.entity.pb.Openmap;

public class MenuEntry {
    /**
     * -1 means that no resource id is set. The String constructor leaves strId at -1, and the int
     * constructors leave title and srcTitle null.
     */
    private int drawableId = -1;
    /**
     * Nothing in this class assigns this field, so getExtra returns -1.
     */
    private int extra = -1;
    private Openmap.Info info = null;
    private int id;
    private boolean showRedPoint = false;
    private String srcTitle;
    private int strId = -1;
    private String title;
    /**
     * Defaults to 1. Only the five-argument constructor, setType and setMenuType change it, and
     * both setters write this same field.
     */
    private int type = 1;

    public MenuEntry(String mStr, String mSrcStr, int mDrawableId, boolean mIsShowRedPoint, int id) {
        this.title = mStr;
        this.drawableId = mDrawableId;
        this.showRedPoint = mIsShowRedPoint;
        this.id = id;
        this.srcTitle = mSrcStr;
    }

    public MenuEntry(int mStrId, int mDrawableId, int id) {
        this.strId = mStrId;
        this.drawableId = mDrawableId;
        this.id = id;
    }

    public MenuEntry(int mStrId, int mDrawableId, boolean mIsShowRedPoint, int id) {
        this.strId = mStrId;
        this.drawableId = mDrawableId;
        this.showRedPoint = mIsShowRedPoint;
        this.id = id;
    }

    public MenuEntry(int mStrId, int mDrawableId, boolean mIsShowRedPoint, int id, int type) {
        this.strId = mStrId;
        this.drawableId = mDrawableId;
        this.showRedPoint = mIsShowRedPoint;
        this.id = id;
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSrcTitle() {
        return this.srcTitle;
    }

    /**
     * info starts as null and is attached after construction.
     */
    public void setInfo(Openmap.Info info) {
        this.info = info;
    }

    public Openmap.Info getInfo() {
        return this.info;
    }

    public void setMenuType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public int getStrId() {
        return this.strId;
    }

    public int getExtra() {
        return this.extra;
    }

    public int getDrawableId() {
        return this.drawableId;
    }

    public boolean isShowRedPoint() {
        return this.showRedPoint;
    }

    public void setShowRedPoint(boolean mIsShowRedPoint) {
        this.showRedPoint = mIsShowRedPoint;
    }

    public int getId() {
        return this.id;
    }
}
