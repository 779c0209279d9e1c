/*
 * Error-model event holding the address search result passed to its constructor.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.platform.comapi.search.AddrResult;

public class AddrResultEvent extends ErrorBase {
    private AddrResult result;

    public AddrResultEvent(AddrResult result) {
        this.result = result;
    }

    public AddrResult getResult() {
        return this.result;
    }
}
