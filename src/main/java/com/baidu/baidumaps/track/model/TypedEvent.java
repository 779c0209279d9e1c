/*
 * Pairs an int type fixed at construction with an optional payload.
 */
package com.baidu.baidumaps.track.model;

public class TypedEvent {

    public int type;
    public Object payload;
    public TypedEvent(int type) {
        this.type = type;
    }
}
