/*
 * Claims intents whose extras contain the "nav_short_cut" key and passes the whole bundle to a
 * FavoriteShortcutParser. Without extras or that key it returns false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.FavoriteShortcutParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * 导航快捷方式Handler
 * 
 */
public class NavShortcutHandler extends BaseHandler implements ChainHandler<Intent> {
	
	public NavShortcutHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {
		boolean handled = false;
   	 	Bundle bundle = intent.getExtras();
        // Only the key's presence matters here; reading its value is left to
        // FavoriteShortcutParser.
        if (bundle != null && bundle.containsKey("nav_short_cut")) {
            handled = true;
            FavoriteShortcutParser parser = new FavoriteShortcutParser(controller);
            parser.parse(bundle);
        }
        return handled;
	}
	
}
