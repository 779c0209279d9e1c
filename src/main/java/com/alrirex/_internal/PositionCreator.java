/*
 * Parcelable creator that rebuilds Position objects through Position's Parcel-taking constructor
 * and allocates typed Position arrays for the framework.
 */
package com.alrirex._internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrirex.sdk.Position;

public final class PositionCreator implements Parcelable.Creator {

    public PositionCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Position(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Position[size];
    }
}
