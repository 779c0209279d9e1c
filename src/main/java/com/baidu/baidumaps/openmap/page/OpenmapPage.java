/*
 * Shows the open-map entries held by OpenmapDataManager in a list and, when one is tapped, runs an
 * OpenmapSearcher query for it behind a progress dialog. The searcher reports back through
 * PageHandler: code 1 stores the tapped position in the data manager and opens
 * OpenmapDetailMapPage, while codes 0 and 2 dismiss the dialog and show a toast. onCreate loads
 * the entries and the searcher before the view is built, because initViews gives the entry list to
 * the adapter and checks its size. The inflated root view is kept across onCreateView calls until
 * onDestroyView clears it.
 */
package com.baidu.baidumaps.openmap.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.openmap.adapter.OpenmapEntryListAdapter;
import com.baidu.baidumaps.openmap.search.OpenmapSearcher;
import com.baidu.baidumaps.openmap.data.OpenmapDataManager;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.lang.ref.WeakReference;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapPage extends BaseGPSOffPage {

	private ListView listView;

	private OpenmapEntryListAdapter adapter;
	private List<Openmap.Info> entries;
	/**
	 * Position of the last tapped row; it is copied into OpenmapDataManager only when the search
	 * reports success, so the detail page knows which entry to show.
	 */
	private int selectedIndex = 0;
	private OpenmapSearcher searcher;
	private Handler pageHandler;
    private View rootView;
    private ImageView backButton;
    private TextView rightMapButton;
    private TextView titleView;
    private TextView describeView = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPageArguments();
		if(isNavigateBack()){
		}
		if (entries == null) {
		}
		// Must run before onViewCreated: initViews reads entries, and the click listener uses
		// searcher.
		this.loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // Reuse the inflated view if the page is shown again; onDestroyView resets it to null so a
        // fresh layout is inflated next time.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.page_openmap_list, container, false);
            // Swallow clicks so they do not reach the views underneath
            rootView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                }
            });
        }
        return rootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews(){

        // 头部
        backButton = (ImageView) rootView
                .findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
				goBack();
            }
        });
        rightMapButton = (TextView) rootView
                .findViewById(R.id.tv_topbar_right_map);
        rightMapButton.setVisibility(View.INVISIBLE);

        titleView = (TextView) rootView
                .findViewById(R.id.tv_topbar_middle_detail);
        titleView.setText(R.string.tools_openmap);

        listView = (ListView) rootView.findViewById(R.id.el_list);

        adapter = new OpenmapEntryListAdapter(getActivity(), R.layout.openmap_center_item, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        describeView = (TextView)rootView.findViewById(R.id.tv_describe);
        // The description line is shown only when there is at least one entry; a null or empty
        // list hides it.
        if(entries != null && entries.size()>0){
            describeView.setVisibility(View.VISIBLE);
        }else {
            describeView.setVisibility(View.GONE);
        }

    }

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Openmap.Info item = OpenmapPage.this.adapter
					.getItem(position);
			if (item != null) {
				// Missing id or geotable id fields are passed to the search as empty strings
				// rather than null.
				String mapId = "";
				String geoTableId = "";
                if (item.hasId()){
					mapId = item.getId();
                }
                if (item.hasDefaultGeotableId()){
					geoTableId = item.getDefaultGeotableId();
                }

                // The dialog stays up until PageHandler calls navigateToDetail or showLoadError,
                // both of which dismiss it; searcher.cancelListener is handed to it for
                // cancelling.
                MProgressDialog.show(getActivity(), null,
                        "正在搜索您所需的信息...", searcher.cancelListener);
				searcher.search(mapId, geoTableId, item.getBrand());
				OpenmapPage.this.selectedIndex = position;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        rootView = null;
	}

    private void loadData() {
		entries = OpenmapDataManager.getInstance().getInfoList();
		searcher = new OpenmapSearcher();
		// Handler() with no Looper binds to the calling thread, so the searcher's results are
		// handled on the thread that ran onCreate.
		pageHandler = new PageHandler(this);
		searcher.setHandler(pageHandler);
	}

	private void navigateToDetail() {
        MProgressDialog.dismiss();
        Bundle bundle = new Bundle();
		bundle.putInt("current_page", 0);
		bundle.putInt("current_index", 0);
		// The detail page receives the chosen entry through this shared field, not through the
		// bundle.
		OpenmapDataManager.getInstance().selectedIndex = this.selectedIndex;
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
				OpenmapDetailMapPage.class.getName(), bundle);
	}

	static class PageHandler extends Handler {
		/**
		 * Weak so a pending message does not keep a closed page alive; messages that arrive after
		 * the page is collected are dropped.
		 */
		WeakReference<OpenmapPage> pageRef;

		PageHandler(OpenmapPage myview) {
			pageRef = new WeakReference<OpenmapPage>(myview);
		}

		public void handleMessage(Message msg) {
			OpenmapPage thisPage = pageRef.get();
			if (thisPage == null) {
				return;
			}
			// Codes other than 0, 1 and 2 are ignored and leave the progress dialog showing.
			switch (msg.what) {
			case 0:
				thisPage.showLoadError(0);
				break;
			case 1:
				thisPage.navigateToDetail();
				break;
			case 2:
				thisPage.showLoadError(2);
				break;
			}
		}
	}

	/**
	 * Type 0 shows a load-failure toast asking the user to retry later; any other type shows a
	 * toast saying there is no valid data nearby.
	 */
	private void showLoadError(int type) {
        MProgressDialog.dismiss();
		if (type == 0) {
            MToast.show(getActivity(), "获取数据失败，请稍后重试");
		} else {
            MToast.show(getActivity(), "抱歉，您附近暂无有效数据");
		}
	}
}
