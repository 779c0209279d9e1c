/*
 * Claims intents whose data URI has the host "com.android.contacts" and passes that URI to a
 * PostalAddressParser. Intents without data or with another host return false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.PostalAddressParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * 通讯录的转向页面
 * 
 */
public class ContactsHandler extends BaseHandler implements ChainHandler<Intent> {

	public ContactsHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {
		boolean handled = false;
		Uri uri = intent.getData();
		// TextUtils.equals is null-safe, so a URI with no host is simply declined.
		if (uri != null && TextUtils.equals(uri.getHost(), "com.android.contacts")) {
			handled = true;
			PostalAddressParser parser = new PostalAddressParser(controller);
			parser.parse(uri);
		}
		return handled;
	}

}
