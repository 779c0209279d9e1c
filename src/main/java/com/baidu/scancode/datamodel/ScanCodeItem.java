package com.baidu.scancode.datamodel;

import java.io.Serializable;

/** A funding channel of the pay code; status "1" usable. */
public class ScanCodeItem implements Serializable {
    public String channel_id;
    public String name;
    public String status;

    @Override
    public String toString() {
        return name;
    }
}
