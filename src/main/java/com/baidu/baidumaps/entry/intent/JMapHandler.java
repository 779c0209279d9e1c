/*
 * Claims intents whose data URI passes EntryHelper.isValidUri and whose host is "j.map.baidu.com",
 * then hands the full URL string to a ShareUrlParser. Other intents return false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.ShareUrlParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * 分享文案中的j.map URL，进入页面Handler
 * 
 */
public class JMapHandler extends BaseHandler implements ChainHandler<Intent>{

	
	public JMapHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {
		
		boolean handled = false;
		Uri data = intent.getData();
		// isValidUri is evaluated first, so the short-circuit keeps getHost from being read for a
		// URI it rejects.
		if (EntryHelper.isValidUri(data) && data.getHost().equals("j.map.baidu.com")) {
			handled = true;

			ShareUrlParser jMapParser = new ShareUrlParser(controller);
			jMapParser.parseUrl(data.toString());
		}
		
		return handled;
	}

	
}
