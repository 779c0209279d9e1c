package com.baidu.baidumaps.share.social.item.base;

/**
 * How the Weibo post is edited before it goes: its subject, and whether the user may edit it.
 */
public class SinaEditParam {
    public final String subject;
    public final boolean editable;

    public SinaEditParam(String subject, boolean editable) {
        this.subject = subject;
        this.editable = editable;
    }
}
