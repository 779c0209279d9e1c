package com.baidu.baidumaps.promote;

/**
 * The point a promotion's nearby search runs around: the user's location.
 */
public class PromoteConfig {

    public static int getX() {
        return PromoteParams.getLocX();
    }

    public static int getY() {
        return PromoteParams.getLocY();
    }
}
