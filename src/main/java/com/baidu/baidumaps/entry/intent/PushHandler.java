/*
 * Claims intents whose extras contain the "push_type" key and hands the whole bundle to a
 * PushParser. Intents without extras or that key return false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.PushParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * 推送的消息，进入页面Handler
 * 
 */
public class PushHandler extends BaseHandler implements ChainHandler<Intent>{

	
	public PushHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {
		boolean handled = false;
		Bundle bundle = intent.getExtras();
		// The key's value is not examined here, only its presence.
		if (bundle != null && bundle.containsKey("push_type")) {
			handled = true;
			PushParser parser = new PushParser(controller);
			parser.parse(bundle);
		}

		return handled;
	}

	
}
