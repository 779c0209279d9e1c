/*
 * Holds the pay_query fields; notify, score_tip and paytype_desc match
 * PayResultActivity.PayResultContent.
 */
package com.baidu.paysdk.datamodel;

import java.io.Serializable;

public class QueryPayResponse implements Serializable {
    /** "0" paid. */
    public String trans_state;
    public String notify;
    public String score_tip;
    public String paytype_desc;
}
