package com.baidu.baidumaps.common.hotword;

/**
 * The tag of a hot-word view: its word, and whether the view still flashes to draw the eye. A
 * word that was tapped once flashes no more.
 */
public class HotWordTag {
    private final String word;
    private boolean animationEnabled;

    public HotWordTag(String word) {
        this.word = word;
        this.animationEnabled = !HotWordsManager.getInstance().isSeen(word);
    }

    public String getWord() {
        return word;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled && HotWordsManager.getInstance().isAnimating();
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        if (!enabled) {
            HotWordsManager.getInstance().markSeen(word);
        }
    }
}
