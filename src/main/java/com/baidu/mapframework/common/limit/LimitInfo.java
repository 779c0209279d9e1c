/*
 * Plain holder for one limit result, filled by LimitFetcher's response handler.
 */
package com.baidu.mapframework.common.limit;

public class LimitInfo {
    public String numbers;
    public boolean isLimit;
}
