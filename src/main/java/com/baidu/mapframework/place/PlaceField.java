/*
 * Answers whether a source name is one of a fixed set of place categories, by an exact,
 * case-sensitive lookup in a static set behind a lazily made instance.
 */
package com.baidu.mapframework.place;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The place sources (ext src_name) whose list rows carry place details.
 */
public class PlaceField {

    private static final Set<String> PLACES = new HashSet<String>(Arrays.asList(
            "cater", "hotel", "cinema", "movie", "scenery", "life", "shopping", "beauty",
            "hospital", "education", "house", "car", "bank"));

    private static PlaceField instance;

    public static PlaceField getInstance() {
        if (instance == null) {
            instance = new PlaceField();
        }
        return instance;
    }

    public boolean containsPlace(String srcName) {
        // null gives false; "Hotel" gives false too, since only "hotel" matches.
        return srcName != null && PLACES.contains(srcName);
    }
}
