/*
 * Pairs a public int kind with a public untyped payload object, with no checks or methods.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

public class ValueHolder {
    public int kind;

    public Object payload;

}
