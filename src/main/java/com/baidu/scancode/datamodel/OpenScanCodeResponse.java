package com.baidu.scancode.datamodel;

import java.io.Serializable;

/** The opened pay code: the seed its codes are made from, and the funding channels. */
public class OpenScanCodeResponse implements Serializable {
    public String seed;
    public ScanCodeItem[] items;
}
