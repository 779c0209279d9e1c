package com.baidu.sapi2.ui.util;

import com.baidu.mapframework.common.account.UserAccount;

/**
 * The app's side of a sign-in made outside its own screens (a web page, another app sharing its
 * sign-in): the account is read again from the sign-in SDK's session.
 */
public class BMSapiUtil {

    public static void updateAccountInfoWhenLoginSuccess() {
        UserAccount.getInstance().init();
    }
}
