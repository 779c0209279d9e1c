package com.baidu.baidumaps.common;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

/**
 * A click on a list whose adapter is a SeparatedListAdapter, told with the tapped row's section
 * and its position there. Header rows have no section (null, and -1).
 */
public abstract class OnSeparatedListItemClickListener implements AdapterView.OnItemClickListener {

    public abstract void onSeparatedItemClick(AdapterView<?> parent, View view, int positionInAll, String section,
                                              int positionInSection, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        int inAdapter = position;
        if (adapter instanceof HeaderViewListAdapter) {
            inAdapter = position - ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        String section = null;
        int inSection = -1;
        if (adapter instanceof SeparatedListAdapter && inAdapter >= 0) {
            section = ((SeparatedListAdapter) adapter).getSectionName(inAdapter);
            inSection = ((SeparatedListAdapter) adapter).getPositionInSection(inAdapter);
        }
        onSeparatedItemClick(parent, view, position, section, inSection, id);
    }
}
