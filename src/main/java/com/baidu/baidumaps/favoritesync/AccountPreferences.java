/*
 * Thin accessors over the application's Preferences store for four integer account flags: first
 * use of favorites, just logged in, logged in and logged out. Every call builds the store from the
 * application instance and reads or writes one key, so instances hold no state and all of them see
 * the same values.
 */
package com.baidu.baidumaps.favoritesync;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.map.config.Preferences;

public class AccountPreferences {
		
	/**
	 * Defaults to 1 when unset, while the other three flags default to 0.
	 */
	public int getIsFirstUseFav() {
		return Preferences.build(
                BaiduMapApplication.getInstance()).getInt("ACCOUNT_IS_FIRST_USE_FAV", 1);
	}
	
	public void setIsFirstUseFav(int mIsFirstUseFav) {
		Preferences.build(
                BaiduMapApplication.getInstance()).putInt("ACCOUNT_IS_FIRST_USE_FAV", mIsFirstUseFav);
	}
	
	public int getIsLoginJust() {
		return Preferences.build(
                BaiduMapApplication.getInstance()).getInt("ACCOUNT_IS_LOGIN_JUST", 0);
	}
	
	public void setIsLoginJust(int mIsLoginJust) {
		Preferences.build(
                BaiduMapApplication.getInstance()).putInt("ACCOUNT_IS_LOGIN_JUST", mIsLoginJust);
	}
	
	public int getIsLogin() {
		return Preferences.build(
                BaiduMapApplication.getInstance()).getInt("ACCOUNT_IS_LOGIN", 0);
	}
	
	public void setIsLogin(int mIsLogin) {
		Preferences.build(
                BaiduMapApplication.getInstance()).putInt("ACCOUNT_IS_LOGIN", mIsLogin);
	}
	
	public int getIsLogout() {
		return Preferences.build(
                BaiduMapApplication.getInstance()).getInt("ACCOUNT_IS_LOGOUT", 0);
	}
	
	public void setIsLogout(int mIsLogout) {
		Preferences.build(
                BaiduMapApplication.getInstance()).putInt("ACCOUNT_IS_LOGOUT", mIsLogout);
	}
	
}
