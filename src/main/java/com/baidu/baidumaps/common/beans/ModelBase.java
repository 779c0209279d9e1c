/*
 * Empty root type for the model classes in this package.
 */
package com.baidu.baidumaps.common.beans;

public class ModelBase {
}
