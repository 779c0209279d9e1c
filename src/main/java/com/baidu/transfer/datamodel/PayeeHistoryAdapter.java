/*
 * Feeds a list view with history payees as plain text rows. setPayees swaps in a new list and
 * redraws. getView reuses the TextView it is handed, or builds a new one, and writes the name
 * followed by the card or account number; when the name is null it writes the number alone.
 */
package com.baidu.transfer.datamodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Lists history payees: name and account or card number. */
public class PayeeHistoryAdapter extends BaseAdapter {
    private final Context context;
    private List payees = new ArrayList();

    public PayeeHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and asks the list view to redraw.
     */
    public void setPayees(List payees) {
        this.payees = payees;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payees.size();
    }

    @Override
    public Object getItem(int position) {
        return payees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Payee payee = (Payee) payees.get(position);
        view.setText((payee.recv_name != null ? payee.recv_name + " " : "") + payee.recv_card_num);
        return view;
    }
}
