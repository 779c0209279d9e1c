package com.baidu.baidumaps.nearby.util;

/**
 * Paging of the category buttons.
 */
public class PageUtil {

    /** Pages needed for count items, perPage a page: 9 items, 8 a page, give 2. */
    public static int getPageCount(int count, int perPage) {
        return perPage <= 0 ? 0 : (count + perPage - 1) / perPage;
    }
}
