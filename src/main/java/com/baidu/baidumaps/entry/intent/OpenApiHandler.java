/*
 * Claims intents whose data URI string starts with one of three prefixes and passes the whole URL
 * to an OpenApiParser. Other or absent data returns false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;

import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * OpenAPI调起Handler
 * 
 */
public class OpenApiHandler extends BaseHandler implements ChainHandler<Intent> {

	public OpenApiHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {

		boolean handled = false;
		if (intent.getData() != null) {
			String url = intent.getData().toString();
			if (url.startsWith("http://api.map.baidu.com/")
					|| url.startsWith("bdapp://map/")
					|| url.startsWith("baidumap://")) {
				handled = true;
				OpenApiParser openApiParser = new OpenApiParser(controller);
				openApiParser.parse(url);
			}
		}

		return handled;
	}

}
