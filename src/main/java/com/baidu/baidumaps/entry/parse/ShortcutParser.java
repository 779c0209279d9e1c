/*
 * Looks up the page registered for the Bundle's shortcut_key and opens it in MAP_MODE. A key with
 * no registered page ends the entry with the parse-error toast.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.ShortcutPageRegistry;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;

/**
 * A home-screen shortcut: shortcut_key names the page it opens.
 */
public class ShortcutParser extends BaseParser {

    public ShortcutParser(ApiController controller) {
        super(controller);
    }

    public void parse(Bundle bundle) {
        String key = bundle.getString("shortcut_key");
        if (ShortcutPageRegistry.getInstance().hasPage(key)) {
            // The page receives the whole shortcut Bundle unchanged as its arguments.
            new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE)
                    .navigateToPage(ShortcutPageRegistry.getInstance().getPage(key), bundle);
        } else {
            controller.onError((String) null);
        }
    }
}
