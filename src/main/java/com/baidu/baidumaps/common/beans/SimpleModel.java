/*
 * Empty class with no fields or methods.
 */
package com.baidu.baidumaps.common.beans;

public class SimpleModel {
}
