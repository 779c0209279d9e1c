/*
 * Shows a list of categories on a page with a title bar. Tapping a list row closes the page and
 * hands the row's text back in a bundle under "category_name_key", while the title bar's left
 * button closes it without a result. The layout is inflated in onCreateView, and the list, adapter
 * and listeners are wired in initView from onViewCreated.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.widget.BaseCommonListItemView;
import com.baidu.baidumaps.ugc.usercenter.adapter.AddPoiListAdapter;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.widget.TitleBar;

public class AddPoiCategoryPage extends BaseGPSOffPage implements AdapterView.OnItemClickListener, TitleBar.OnTitleClickListener {

    private ListView categoryList;

    private AddPoiListAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_poi_category_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTitleBar.setTitle("添加商户");
        mTitleBar.setRightVisible(false);
        mTitleBar.setOnTitleClickListener(this);
        categoryList = (ListView) view.findViewById(R.id.category_list);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_footer, null);
        // The same layout is inflated again for the footer because one view instance can have only
        // one parent. The header shifts row positions by one, but onItemClick reads the text from
        // the clicked view, not by position.
        categoryList.addHeaderView(v);
        categoryList.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.user_center_footer, null));
        adapter = new AddPoiListAdapter(getActivity());
        categoryList.setAdapter(adapter);
        categoryList.setOnItemClickListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        goBack();
    }

    /**
     * Left empty since the right button is hidden in initView.
     */
    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            // Clicks on any other view are ignored, so only rows of this type return a category.
            if (view instanceof BaseCommonListItemView) {
                BaseCommonListItemView item = ((BaseCommonListItemView) view);
                String category = item.getText();
                Bundle bundle = new Bundle();
                bundle.putString("category_name_key", category);
                goBack(bundle);
            }

        } catch (Exception e) {

        }
    }
}
