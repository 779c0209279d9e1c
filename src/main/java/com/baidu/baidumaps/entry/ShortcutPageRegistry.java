/*
 * Maps shortcut keys to the page class they open. Its single entry, shortcut_nearby to NearbyPage,
 * is built once in a lazily created singleton. hasPage lets callers check a key before calling
 * getPage, which returns null for an unknown key.
 */
package com.baidu.baidumaps.entry;

import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.mapframework.app.fpstack.Page;

import java.util.HashMap;

public class ShortcutPageRegistry {

    private static class InstanceHolder {
        private static final ShortcutPageRegistry instance = new ShortcutPageRegistry();
    }

    public static ShortcutPageRegistry getInstance() {
        return InstanceHolder.instance;
    }

    private HashMap<String, Class<? extends Page>> pages;

    private ShortcutPageRegistry() {
        pages = new HashMap<String, Class<? extends Page>>();
        pages.put("shortcut_nearby", NearbyPage.class);
    }

    public boolean hasPage(String key) {
        return pages.containsKey(key);
    }

    public Class<? extends Page> getPage(String key) {
        return pages.get(key);
    }

}
