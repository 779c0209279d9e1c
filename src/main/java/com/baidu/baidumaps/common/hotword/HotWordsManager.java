package com.baidu.baidumaps.common.hotword;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Which hot words the user has already tapped (kept in the "hot_words" preferences), and whether
 * the hot-word views flash: they do from each return to the foreground until a search page that
 * shows them is closed.
 */
public class HotWordsManager {
    private static final HotWordsManager INSTANCE = new HotWordsManager();
    private final Set<String> seen = new HashSet<String>();
    private boolean animating;

    private HotWordsManager() {
    }

    public static HotWordsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("hot_words", Context.MODE_PRIVATE);
    }

    public synchronized void init() {
        seen.clear();
        seen.addAll(prefs().getStringSet("seen", new HashSet<String>()));
        animating = true;
    }

    public synchronized void refresh() {
        animating = true;
    }

    public synchronized void release() {
        animating = false;
    }

    synchronized boolean isAnimating() {
        return animating;
    }

    synchronized boolean isSeen(String word) {
        return seen.contains(word);
    }

    synchronized void markSeen(String word) {
        if (word != null && seen.add(word)) {
            prefs().edit().putStringSet("seen", new HashSet<String>(seen)).apply();
        }
    }
}
