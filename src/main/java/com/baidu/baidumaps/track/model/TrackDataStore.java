/*
 * Holds one shared list of record items, a selected index and an edit flag in a single instance,
 * created on the first getInstance call through the holder class.
 */
package com.baidu.baidumaps.track.model;

import java.util.ArrayList;

/**
 * 列表的数据
 */
public class TrackDataStore {

    private int selectedIndex;
    private ArrayList<Object> items = new ArrayList<Object>();
    private boolean editMode;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private TrackDataStore() {
    }

    public static TrackDataStore getInstance() {
        return Holder.instance;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public void setItems(ArrayList<Object> items) {
        // Copies into the existing list, so a reference from getItems stays valid and later
        // changes to the argument don't show here; selectedIndex is left as it was.
        this.items.clear();
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
        // Resets the index with the list, so an old selection can't point past the now empty list.
        selectedIndex = 0;
    }

    private static class Holder {
        static final TrackDataStore instance = new TrackDataStore();
    }
}
