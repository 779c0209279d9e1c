/*
 * Claims intents whose data URI has the "geo" scheme and gives the full URI string to a GeoParser.
 * Intents without data or with another scheme return false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.GeoParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * geo scheme调起Handler
 *
 */
public class GeoHandler extends BaseHandler implements ChainHandler<Intent> {
	
	public GeoHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {
		
		boolean handled = false;
		Uri data = intent.getData();
		// The emptiness check guards the equals call, since getScheme returns null for a URI
		// without a scheme.
		if (data != null && !TextUtils.isEmpty(data.getScheme())
				&& data.getScheme().equals("geo")) {
			handled = true;

			GeoParser parser = new GeoParser(controller);
			parser.parseGeo(data.toString());
		}

		return handled;
	}

}
