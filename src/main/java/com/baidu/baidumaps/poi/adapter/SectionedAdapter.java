/*
 * Presents several child adapters as one list, laying their rows end to end in the order the
 * sections were added. A position is mapped by walking the sections and subtracting each section's
 * count until one section contains the index.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapter extends BaseAdapter {
    class Section {
        String caption;
        Adapter adapter;

        Section(String caption, Adapter adapter) {
            this.caption = caption;
            this.adapter = adapter;
        }
    }

    public List<Section> sections = new ArrayList<Section>();

    public void addSection(String caption, Adapter adapter) {
        sections.add(new Section(caption, adapter));
    }

    @Override
    public Object getItem(int position) {
        // With sections of 2 and 3 rows, position 3 skips the first section (3 - 2 = 1) and
        // returns row 1 of the second. Positions past the total return null.
        for (Section section : this.sections) {
            if (position < (section.adapter.getCount())) {
                return (section.adapter.getItem(position));
            }
            position -= (section.adapter.getCount());
        }

        return (null);
    }

    @Override
    public int getCount() {
        int total = 0;

        for (Section section : this.sections) {
            total += section.adapter.getCount();
        }
        return (total);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Section section : this.sections) {
            if (position < (section.adapter.getCount()))
                return (section.adapter.getView(position, convertView, parent));
            position -= (section.adapter.getCount());
        }

        return (null);
    }

    @Override
    public long getItemId(int position) {
        // Ids are flat positions, not the child adapters' own ids.
        return (position);
    }
}
