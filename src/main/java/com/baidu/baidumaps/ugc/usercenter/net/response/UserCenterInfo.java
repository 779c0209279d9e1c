package com.baidu.baidumaps.ugc.usercenter.net.response;

/**
 * The user centre's answer about the signed-in user; errorNo 0 means userInfo holds it.
 */
public class UserCenterInfo {

    public int errorNo;
    public UserInfo userInfo = new UserInfo();

    public static class UserInfo {
        public String nickName;
        public String headImageUrl;
    }
}
