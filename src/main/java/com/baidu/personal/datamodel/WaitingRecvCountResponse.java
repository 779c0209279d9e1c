package com.baidu.personal.datamodel;

import java.io.Serializable;

public class WaitingRecvCountResponse implements Serializable {
    /** Transfers waiting to be received. */
    public String count;
}
