/*
 * Claims intents whose data URI passes EntryHelper.isValidUri and whose scheme is exactly
 * "baidu_lauch". It passes the URI together with the intent's extras to a UriHandler; other
 * intents return false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.UriHandler;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * baidu_lauch scheme调起Handler
 *
 */
public class LaunchSchemeHandler extends BaseHandler implements ChainHandler<Intent>{

	
	public LaunchSchemeHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {
		boolean handled = false;
		Uri uri = intent.getData();
		if (EntryHelper.isValidUri(uri) && uri.getScheme().equals("baidu_lauch")) {
			handled = true;

			UriHandler uriParser = new UriHandler(controller);
			// getExtras() may be null here, since only the URI was checked.
			uriParser.handleUri(uri, intent.getExtras());
		}
		
		return handled;
	}

	

}
