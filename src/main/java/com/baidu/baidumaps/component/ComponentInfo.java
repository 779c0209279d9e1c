/*
 * A mutable holder for one public string value.
 */
package com.baidu.baidumaps.component;

public class ComponentInfo {
    public String value;
}
