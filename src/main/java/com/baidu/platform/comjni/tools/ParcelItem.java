/*
 * Wraps one Bundle so that arrays of Bundles can travel as Parcelable items: writeToParcel writes
 * the Bundle, and CREATOR rebuilds an item by reading it back in the same form.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 装一个 Bundle 的 Parcelable，用于在 Bundle 中传递数据项数组。
 */
public class ParcelItem implements Parcelable {

    private Bundle bundle;

    public ParcelItem(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public static final Creator<ParcelItem> CREATOR = new Creator<ParcelItem>() {
        @Override
        public ParcelItem createFromParcel(Parcel source) {
            // Reading with this class's loader lets Parcelable values inside the Bundle resolve
            // their classes.
            return new ParcelItem(source.readBundle(ParcelItem.class.getClassLoader()));
        }

        @Override
        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };
}
