/*
 * Builds a grid of hot-word buttons inside a given view group, rebuilding it from scratch on each
 * call. The words come from a string array resource. Each word becomes a ButtonA that carries the
 * word and a HotWordTag as tags and shares one word listener. A trailing more button is added only
 * when a more-listener is passed. Flashing is applied to a button only when the caller asks for it
 * and that word's tag allows it.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.hotword.HotWordTag;

/**
 * Fills a table of hot-word buttons, four a row, from the hot-word list (res array
 * nearby_hot_words); the last button is "更多" when a more-listener is given. Each button's tag is
 * its word, and its R.id.tag_hotword tag the HotWordTag that says whether it still flashes.
 */
public class HotWordsTableView {
    /**
     * Buttons per row; a new row starts whenever the index is a multiple of this.
     */
    private static final int PER_ROW = 4;
    private static final HotWordsTableView INSTANCE = new HotWordsTableView();

    public static HotWordsTableView getInstance() {
        return INSTANCE;
    }

    public void setup(View table, int cityId, View.OnClickListener wordListener,
                      View.OnClickListener moreListener, boolean flash) {
        fillTable(table, cityId, wordListener, moreListener, flash);
    }

    /**
     * Does nothing unless table is a ViewGroup; old children are removed first, so a refill
     * replaces the buttons rather than appending to them.
     */
    public void fillTable(View table, int cityId, View.OnClickListener wordListener,
                          View.OnClickListener moreListener, boolean flash) {
        if (!(table instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) table;
        group.removeAllViews();
        Context context = group.getContext();
        String[] words = context.getResources().getStringArray(R.array.nearby_hot_words);
        // Example: 6 words plus a more-listener give 7 buttons, so rows start at indexes 0 and 4,
        // holding 4 and 3 buttons.
        int count = words.length + (moreListener != null ? 1 : 0);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                group.addView(row);
            }
            ButtonA button = new ButtonA(context);
            if (i < words.length) {
                HotWordTag tag = new HotWordTag(words[i]);
                button.setText(words[i]);
                button.setTag(words[i]);
                button.setTag(R.id.tag_hotword, tag);
                button.setOnClickListener(wordListener);
                // Each flashing button gets its own animation: alpha from 1 to 0.3 over 600 ms,
                // played back and forth without end.
                if (flash && tag.isAnimationEnabled()) {
                    Animation animation = new AlphaAnimation(1f, 0.3f);
                    animation.setDuration(600);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setRepeatCount(Animation.INFINITE);
                    button.setFlashAnimation(animation);
                }
            } else {
                button.setText("更多");
                button.setTag("更多");
                button.setOnClickListener(moreListener);
            }
            // Width 0 with weight 1 splits a row evenly among its buttons, so a short last row
            // gives each of its buttons a wider share.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
