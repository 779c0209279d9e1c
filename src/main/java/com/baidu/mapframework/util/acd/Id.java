/*
 * Names one view by its resource id, inside a Binding.
 */
package com.baidu.mapframework.util.acd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A view id.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    int value();
}
