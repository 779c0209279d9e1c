package com.alrirex.android;

/** A pixel of the floor-plan image. */
public interface ImagePoint {
    int getI();

    int getJ();
}
