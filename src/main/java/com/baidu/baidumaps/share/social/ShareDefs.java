package com.baidu.baidumaps.share.social;

/**
 * Constants of the social share task.
 */
public class ShareDefs {
    /** DIALOG lets the user pick among the items, DIRECT shares the first item at once. */
    public enum ShowMode {
        DIALOG, DIRECT
    }
}
