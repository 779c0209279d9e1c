/*
 * Error model holding a failure reason and a timeout flag; the one-argument constructor sets
 * timeout to false.
 */
package com.baidu.baidumaps.common.beans;

public class FailureEvent extends ErrorBase {
    private String reason;
    private boolean timeout;

    public FailureEvent(String mReason) {
        this(mReason, false);
    }

    public FailureEvent(String mReason, boolean timeout) {
        this.reason = mReason;
        this.timeout = timeout;
    }
}
