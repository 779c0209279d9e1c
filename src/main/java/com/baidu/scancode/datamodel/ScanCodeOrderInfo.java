package com.baidu.scancode.datamodel;

import java.io.Serializable;

/** A merchant order to pay with the pay code; amounts in fen. */
public class ScanCodeOrderInfo implements Serializable {
    public String orderNo;
    public String spNo;
    public String token;
    public String goodsName;
    public String payAmount;
    public String originalAmount;
    public String notify;
    public String scoreTip;
    public String payTypeDesc;
}
