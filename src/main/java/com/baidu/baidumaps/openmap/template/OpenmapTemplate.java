package com.baidu.baidumaps.openmap.template;

/**
 * How an open map's results are shown: old and template2 on the map detail (template2 as a list
 * when its display type is 1), template3 as a scene page.
 */
public enum OpenmapTemplate {
    old, template2, template3;

    /** The template a list names; an unknown name is old. */
    public static OpenmapTemplate of(String name) {
        for (OpenmapTemplate t : values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }
        return old;
    }
}
