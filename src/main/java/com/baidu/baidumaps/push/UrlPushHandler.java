/*
 * Handles a click on a URL push: it reports the click to statistics and to the push SDK, then
 * opens the bundle's "url" through ShareUrlParser when the controller is a MapEntryController and
 * otherwise finishes the controller.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.ShareUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

public class UrlPushHandler extends UndefinedMessageUtil {

	public UrlPushHandler(Context context) {
		super(context);
	}

	@Override
	public void processPush(Bundle bundle, ApiController controller) {
		reportMessageClick(bundle);
		reportPreinstallClick(bundle);
		if (bundle != null) {
			notifyPassThroughClick(bundle);
		}
		// Both branches report the click to the server, including when the bundle is null.
		if (bundle != null && bundle.containsKey("url")) {
			if (controller instanceof MapEntryController) {
				ShareUrlParser shareUrlParser = new ShareUrlParser((MapEntryController) controller);
				shareUrlParser.parseUrl(bundle.getString("url"));
			} else {
				controller.finish("");
			}
			reportClickToServer(bundle);
		} else {
			controller.finish("");
			reportClickToServer(bundle);
		}
	}
	
}
