/*
 * Text event that also carries one bus line's detail in a public field.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.platform.comapi.search.BusDetailResult;

public class BusLineEvent extends TextEvent {
    public BusDetailResult.OneLineInfo lineInfo;
}
