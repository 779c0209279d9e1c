/*
 * Fixed quick-search words for the nearby page, built from a constant table into an ordered map of
 * group title to its words.
 */
package com.baidu.baidumaps.common.citydata;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The quick-search words of the nearby page, by group (group title to its words).
 */
public class FastQueryProvider {
    /**
     * Each row is one group: index 0 is the group title and the remaining entries are its words.
     */
    private static final String[][] GROUPS = {
            {"美食", "中餐", "火锅", "快餐", "咖啡厅"},
            {"出行", "地铁站", "公交站", "加油站", "停车场"},
            {"生活", "银行", "ATM", "超市", "药店"},
            {"休闲", "KTV", "电影院", "公园", "健身"},
    };

    private static final FastQueryProvider INSTANCE = new FastQueryProvider();

    public static FastQueryProvider getInstance() {
        return INSTANCE;
    }

    public LinkedHashMap<String, ArrayList<String>> getFastQueryData(int cityId) {
        // A LinkedHashMap keeps the groups in table order, so the page lists food first and
        // leisure last.
        LinkedHashMap<String, ArrayList<String>> data = new LinkedHashMap<String, ArrayList<String>>();
        for (String[] group : GROUPS) {
            ArrayList<String> words = new ArrayList<String>();
            // Starting at 1 skips the title, so "美食" maps to the four words that follow it.
            for (int i = 1; i < group.length; i++) {
                words.add(group[i]);
            }
            data.put(group[0], words);
        }
        return data;
    }
}
