/*
 * Subclass of ModelBase that adds no fields or methods.
 */
package com.baidu.baidumaps.common.beans;

public class DefaultModel extends ModelBase {
}
