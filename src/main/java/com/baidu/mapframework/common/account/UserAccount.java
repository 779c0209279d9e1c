package com.baidu.mapframework.common.account;

public class UserAccount {
    public static UserAccount getInstance() { return null; }
}
