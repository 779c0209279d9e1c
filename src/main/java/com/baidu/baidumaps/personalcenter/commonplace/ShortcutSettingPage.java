/*
 * Lets the user view and edit their common places. Rows for home, company and a list of own places
 * are filled from the shortcut store on every resume. Tapping a row opens the search page with a
 * "from" kind and, for an existing own place, its current name. A long press on an own place
 * deletes it from the store and redraws.
 */
package com.baidu.baidumaps.personalcenter.commonplace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.TitleBar;

import java.util.ArrayList;

/**
 * The user's common places: home, company and own places. A row opens ShortcutPoiSearchPage to
 * set it ("from": home, company, user_add; "addr": the own place being changed); a long press on
 * an own place removes it.
 */
public class ShortcutSettingPage extends BaseGPSOffPage implements TitleBar.OnTitleClickListener {

    /** Extra of a desktop shortcut: the page it opens ("导航", "公交", "驾车", "步行", "收藏"). */
    public static final String KEY_SHORTCUT_TYPE = "shortcut_page_name";
    /** The same extra, as the code that builds a shortcut names it. */
    public static final String KEY_PAGE_NAME = KEY_SHORTCUT_TYPE;

    /**
     * Show the stored home and company addresses, or the not-set text.
     */
    private TextView homeText;
    private TextView companyText;
    private ArrayAdapter<String> placeAdapter;
    /**
     * Backing list of placeAdapter; refresh refills it in place, so the adapter, which wraps this
     * same object, and the click positions stay in step.
     */
    private final ArrayList<String> places = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shortcut_setting_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.common_places));
        titleBar.setRightVisible(false);
        titleBar.setOnTitleClickListener(this);
        homeText = (TextView) view.findViewById(R.id.shortcut_home_text);
        companyText = (TextView) view.findViewById(R.id.shortcut_company_text);
        view.findViewById(R.id.shortcut_home_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit("home", null);
            }
        });
        view.findViewById(R.id.shortcut_company_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit("company", null);
            }
        });
        view.findViewById(R.id.shortcut_add_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit("user_add", null);
            }
        });
        ListView list = (ListView) view.findViewById(R.id.shortcut_user_list);
        // Plain one-line rows showing each own place's address.
        placeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, places);
        list.setAdapter(placeAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Passing the name marks this as a change to an existing own place rather than a
                // new one.
                edit("user_add", places.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Removes by address, then redraws at once instead of waiting for the next resume.
                ShortcutAddressManager.getInstance().removeUserAddress(places.get(position));
                refresh();
                // True consumes the long press, so the normal item click does not also fire.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this page, so a place set on the search page shows once that
        // page closes; it relies on onViewCreated having built the views and adapter first.
        refresh();
    }

    private void refresh() {
        ShortcutAddressManager store = ShortcutAddressManager.getInstance();
        homeText.setText(orUnset(store.getHomeAddress().address));
        companyText.setText(orUnset(store.getCompanyAddress().address));
        places.clear();
        for (ShortcutAddressManager.AddressItem item : store.getUserAddresses()) {
            // Own places with an empty address are left out of the list.
            if (!TextUtils.isEmpty(item.address)) {
                places.add(item.address);
            }
        }
        placeAdapter.notifyDataSetChanged();
    }

    private String orUnset(String address) {
        return TextUtils.isEmpty(address) ? getString(R.string.not_set) : address;
    }

    /**
     * addr is put into the bundle only when given, so the search page gets no "addr" key for home,
     * company or a new place.
     */
    private void edit(String from, String addr) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        if (addr != null) {
            bundle.putString("addr", addr);
        }
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), ShortcutPoiSearchPage.class.getName(), bundle);
    }

    @Override
    public void onLeftClick(View v) {
        goBack();
    }

    @Override
    public void onRightClick(View v) {
    }
}
