/*
 * Joins named adapters into one list. It walks the sections in insertion order and subtracts each
 * section's count from a position until the position falls inside one. Items, view types and views
 * are all mapped this way, so a section's start depends on the counts before it at the time of the
 * call. One shared observer relays every section's data change to this adapter's observers.
 */
package com.baidu.baidumaps.common;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named sections, each an adapter of its own, shown one after another in one list. Adding a
 * section under a name that is already there replaces it in its place.
 */
public class SeparatedListAdapter extends BaseAdapter {
    private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    /**
     * Registered on each current section, so a change in any of them notifies the whole joined
     * list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public void addSection(String section, Adapter adapter) {
        // LinkedHashMap.put keeps an existing name's slot, so a replaced section stays in its
        // place; the old adapter then stops feeding the observer.
        Adapter old = sections.put(section, adapter);
        if (old != null) {
            old.unregisterDataSetObserver(observer);
        }
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public Adapter getSection(String section) {
        return sections.get(section);
    }

    /** The name of the section that holds this position, or null past the end. */
    public String getSectionName(int position) {
        // Example: section A has 3 rows and B has 2. Position 4 passes A (4 is not below 3, so it
        // becomes 1) and lands in B.
        for (Map.Entry<String, Adapter> e : sections.entrySet()) {
            int size = e.getValue().getCount();
            if (position < size) {
                return e.getKey();
            }
            position -= size;
        }
        return null;
    }

    /** The position inside its own section, or -1 past the end. */
    public int getPositionInSection(int position) {
        // The same walk as getSectionName; position 4 in that example gives 1.
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount();
            if (position < size) {
                return position;
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        String name = getSectionName(position);
        // A position past the end gives null instead of throwing.
        return name == null ? null : sections.get(name).getItem(getPositionInSection(position));
    }

    @Override
    public long getItemId(int position) {
        // The joined position serves as the id; the sections' own ids are not passed on.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int types = 0;
        for (Adapter adapter : sections.values()) {
            types += adapter.getViewTypeCount();
        }
        // At least 1, because ListView needs a positive type count even when there are no
        // sections.
        return Math.max(1, types);
    }

    @Override
    public int getItemViewType(int position) {
        // Each section's types are shifted by base, the sum of the earlier sections' type counts,
        // so types of different sections never clash. Example: A has 2 types and B has 1, so B's
        // type 0 becomes 2. Negative types such as IGNORE_ITEM_VIEW_TYPE pass unchanged.
        int base = 0;
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount();
            if (position < size) {
                int type = adapter.getItemViewType(position);
                return type < 0 ? type : base + type;
            }
            position -= size;
            base += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = getSectionName(position);
        // The position must lie inside some section, because no null check is made here. Since
        // types are distinct per section, a recycled convertView came from this same section.
        return sections.get(name).getView(getPositionInSection(position), convertView, parent);
    }
}
