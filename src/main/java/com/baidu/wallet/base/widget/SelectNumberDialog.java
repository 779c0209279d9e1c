package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** Lists a contact: its name first, then its numbers. */
public class SelectNumberDialog extends Dialog {
    private final ListView list;

    public SelectNumberDialog(Context context) {
        super(context);
        list = new ListView(context);
        setContentView(list);
    }

    public void setData(ArrayList entries) {
        list.setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, entries));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public ListView getListView() {
        return list;
    }
}
