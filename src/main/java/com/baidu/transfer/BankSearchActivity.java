/*
 * Loads the supported banks with bean 3 and shows them in a ListView fed by an inner adapter that
 * reads the activity's banks list. onCreate shows loading dialog 0 and starts the request, and
 * handleResponse or handleFailure dismisses it. The response replaces the list and sorts it with
 * BankCodeComparator before the view refreshes. The activity's TAG ties its beans to it, so
 * onDestroy can remove them together.
 */
package com.baidu.transfer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.transfer.beans.SupportBankListBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.comparator.BankCodeComparator;
import com.baidu.transfer.datamodel.SupportBankResponse;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The banks card transfers go to (bean 3), by index letter; picking one closes the page. */
public class BankSearchActivity extends PluginBeanActivity {
    static final String TAG = "BankSearchActivity";
    /**
     * Shared with the adapter, which reads its size and items directly; after each change
     * notifyDataSetChanged tells the ListView to read it again.
     */
    final List banks = new ArrayList();
    ListView listView;
    BankItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(mAct);
        adapter = new BankItemAdapter(this);
        listView.setAdapter(adapter);
        mAct.setContentView(listView);
        GlobalUtils.safeShowDialog(mAct, 0, "");
        SupportBankListBean bean = (SupportBankListBean) TransferBeanFactory.getInstance().getBean(mAct, 3, TAG);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(mAct, 0);
        SupportBankResponse result = (SupportBankResponse) response;
        // Clears before filling, so a null response or a null bank array leaves an empty list
        // instead of the previous one.
        banks.clear();
        if (result != null && result.banks != null) {
            banks.addAll(Arrays.asList(result.banks));
            Collections.sort(banks, new BankCodeComparator());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        GlobalUtils.safeDismissDialog(mAct, 0);
        GlobalUtils.toast(mAct, msg);
    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(TAG);
    }

    static final class BankItemAdapter extends BaseAdapter {
        final BankSearchActivity activity;

        BankItemAdapter(BankSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.banks.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row only if it is a TextView. Each row shows the bank's
            // display_name and gets a fresh click listener carrying its own position, so a
            // recycled view does not keep an earlier row's listener.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity.mAct);
            view.setText(((com.baidu.transfer.datamodel.Bank) activity.banks.get(position)).display_name);
            view.setOnClickListener(new BankItemClickListener(this, position));
            return view;
        }
    }
}
