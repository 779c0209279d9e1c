/*
 * Claims intents whose extras contain the "shortcut_key" key and passes the full extras bundle to
 * a ShortcutParser. Intents without extras or that key are declined with false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.ShortcutParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * 快捷方式Handler
 * 
 */
public class ShortcutHandler extends BaseHandler implements ChainHandler<Intent>{

	
	public ShortcutHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
    public boolean handle(Intent intent) {
        boolean handled = false;
        Bundle bundle = intent.getExtras();
        // Key presence alone decides; the value is read by ShortcutParser.
        if (bundle != null && bundle.containsKey("shortcut_key")) {
            handled = true;
            ShortcutParser parser = new ShortcutParser(controller);
            parser.parse(bundle);
        }
        return handled;
    }
	
}
