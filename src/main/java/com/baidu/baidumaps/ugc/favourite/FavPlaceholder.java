/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.baidumaps.ugc.favourite;

public class FavPlaceholder {
}
