/*
 * Stand-in for the sign-in SDK's list of social accounts one can sign in with.
 */
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    SINA_WEIBO("微博"), QQ("QQ"), WEIXIN("微信");

    private final String label;

    SocialType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
