/*
 * Same page as above: a text box and a POI list offer names, and the confirm button or a list tap
 * submits one.
 */
package com.baidu.baidumaps.track.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.track.footprint.AddressResolver;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.TrackLocationBean;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.AddrResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackRenamePage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {


    private View rootView;
    private View confirmButton;//确定按钮
    private EditText inputEdit;
    private View deleteButton;//删除按钮
    private View inputPanel;//编辑panel
    private ListView listView;
    private TrackRenameAdapter adapter;
    private View loadingView; //加载中
    private View errorView; //加载失败
    private View retryView;//重试按钮
    private TextView failDescView;//加载错误，或无数据提示文字

    /**
     * True once a reverse geocode has succeeded; together with loading, it decides whether
     * refreshViews shows the error footer.
     */
    private boolean hasResult;//是否已获取到地址结果
    /**
     * Set while a reverse geocode is pending; the callbacks do nothing unless it is still true, so
     * clearing it cancels their effect.
     */
    private boolean loading;
    /**
     * Counts requests; in new-footprint mode the first request reuses the dialog shown in
     * onViewCreated, and only later requests open their own.
     */
    private int retryCount;//非首次请求时弹出进度框

    /**
     * The adapter holds this same list object, so appending here and calling notifyDataSetChanged
     * updates the list on screen.
     */
    private List<TrackRenameAdapter.RenameCandidate> candidates = new ArrayList<>();//原始或定位数据
    /**
     * In rename mode, candidates[0] is the current name, marked with a tick.
     */
    private String originalName = null;//非空时为修改名称模式
    private TrackLocationBean trackModel;
    private double placeLng;
    private double placeLat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_rename_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        bindViews();
        retryCount = 0;

        // When the page is returned to, the stored state is only redrawn and no new request is
        // made.
        if (!isNavigateBack()) {
            //need arguments
            boolean isTrackValid = false;
            if (getArguments() != null) {
                Bundle args = getArguments();

                // Both coordinates are required; without them isTrackValid stays false and the
                // page closes with an error toast.
                if (args.containsKey("place_lng") && args.containsKey("place_lat")) {
                    placeLng = args.getDouble("place_lng");
                    placeLat = args.getDouble("place_lat");
                    isTrackValid = true;
                    hasResult = false;
                    candidates.clear();
                }

                if (args.containsKey("rename_original_name")) {
                    originalName = args.getString("rename_original_name");
                    candidates.add(new TrackRenameAdapter.RenameCandidate(originalName, "当前名称", true));
                } else {
                    // New-footprint mode blocks the screen with a progress dialog during the first
                    // request, and cancelling it leaves the page.
                    MProgressDialog.show(getActivity(), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            goBack();
                        }
                    });
                }
            }

            if (!isTrackValid) {
                MToast.show(getActivity(), "数据错误");
                goBack();
                return;
            }

            requestAddress();
        }

        refreshViews();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing loading turns any reverse-geocode callback that arrives after the view is gone
        // into a no-op.
        loading = false;
        MProgressDialog.dismiss();
        hideKeyboard();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                goBack();
                break;
            case R.id.tv_retry:
                requestAddress();
                break;
            case R.id.tv_certain:
                ControlLogStatistics.getInstance().addLog(" FMModifyPG.searchConfirm");
                String tmp = inputEdit.getText().toString();
                // An empty name is refused. In rename mode the name must also differ from the
                // current one before it is returned; in new-footprint mode it is saved as the
                // footprint's tag.
                if (TextUtils.isEmpty(tmp)) {
                    MToast.show(getActivity(), "请输入名称");
                    return;
                } else if (originalName != null) {
                    if (tmp.equals(originalName)) {
                        MToast.show(getActivity(), "请输入一个新的名称");
                    } else {
                        finishWithName(tmp);
                    }
                } else {
                    saveTrackName(tmp);
                }
                break;
            case R.id.iv_edit_delete:
                inputEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The range check skips the footer row, whose position equals candidates.size().
        if (position >= 0 && position < candidates.size()) {
            String str = candidates.get(position).name;
            if (originalName != null) {
                // Position 0 in rename mode is the current name, so tapping it does nothing.
                if (position != 0) {
                    ControlLogStatistics.getInstance().addLog("FMModifyPG.listCell");
                    finishWithName(str);
                }
            } else {
                ControlLogStatistics.getInstance().addLog("FMModifyPG.listCell");
                saveTrackName(str);
            }
        }
    }

    /**
     * Acts only in new-footprint mode after a place has been resolved, and returns with
     * need_refresh_data set so the caller reloads.
     */
    private void onEventMainThread(TrackDBEvent dbEvent) {
        switch (dbEvent.type) {
            case 1:
                if (originalName == null && trackModel != null) {
                    MToast.show(getActivity(), "踩了一脚!");
                    Bundle args = new Bundle();
                    args.putBoolean("need_refresh_data", true);
                    goBack(args);
                }
                break;
            default:
                break;
        }
    }

    private void finishWithName(String newName) {
        Bundle args = new Bundle();
        args.putString("rename_new_name_back", newName);
        goBack(args);
    }


    /**
     * 请求地址及周边poi数据
     */
    private void requestAddress() {
        // The loading state is set before refreshing, so in rename mode the footer spinner shows
        // while the request runs.
        loading = true;
        refreshViews();

        if (originalName == null && retryCount > 0) {
            MProgressDialog.show(getActivity(), null);
        }
        retryCount++;

        new AddressResolver().reverseGeocode(placeLng, placeLat, new AddressResolver.AddressCallback() {
            @Override
            public void onSuccess(AddrResult addr) {
                // Responses that arrive after the page has gone or has already settled are
                // ignored.
                if (loading) {
                    if (originalName == null) {
                        MProgressDialog.dismiss();
                    }
                    loading = false;
                    hasResult = true;

                    if (originalName == null) {
                        inputPanel.setVisibility(View.VISIBLE);
                        trackModel = TrackLocationBean.fromAddrResult(addr);
                        // A null or invalid place hides the input, hides the retry button and
                        // stops before any POIs are added, so saveTrackName has nothing to save.
                        if (null == trackModel || !trackModel.isValid()) {
                            MToast.show(getActivity(), "暂无当前地点信息，换一个地方吧");
                            inputPanel.setVisibility(View.GONE);
                            retryView.setVisibility(View.INVISIBLE);
                            failDescView.setText("暂无当前地点信息，换一个地方吧");

                            refreshViews();
                            return;
                        }
                    }

                    if (addr != null) {
                        ArrayList<AddrResult.GeoPoiInfo> list = addr.getSurround_poi();
                        if (list != null && !list.isEmpty()) {
                            for (AddrResult.GeoPoiInfo one : list) {
                                // Skips POIs with no name and, in rename mode, a POI named the
                                // same as the current name; a null address is shown as an empty
                                // string.
                                if (!TextUtils.isEmpty(one.name) && (TextUtils.isEmpty(originalName) || !originalName.equals(one.name))) {
                                    String tmp = one.addr;
                                    if (tmp == null) {
                                        tmp = "";
                                    }
                                    candidates.add(new TrackRenameAdapter.RenameCandidate(one.name, tmp));
                                }
                            }
                        }
                    }

                    // In rename mode the list is never empty here, because it already holds the
                    // current name.
                    if (originalName == null && candidates.size() == 0) {
                        //no poi
                        MToast.show(getActivity(), "当前位置附近无POI，请自行输入名称");
                    }
                    refreshViews();
                }
            }

            @Override
            public void onFailure() {
                // Only new-footprint mode swaps in the retry UI; both modes set hasResult false,
                // so refreshViews shows the error footer.
                if (loading) {
                    if (originalName == null) {
                        MProgressDialog.dismiss();
                        inputPanel.setVisibility(View.GONE);
                        retryView.setVisibility(View.VISIBLE);
                        failDescView.setText("位置数据获取失败，请检查下您的网络");
                        MToast.show(getActivity(), "位置数据获取失败，请检查下您的网络");
                    }
                    loading = false;
                    hasResult = false;
                    refreshViews();
                }
            }
        });
    }

    private void bindViews() {
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.tv_certain);
        confirmButton.setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.iv_edit_delete);
        deleteButton.setOnClickListener(this);
        inputPanel = rootView.findViewById(R.id.rl_input_panel);
        inputEdit = (EditText) rootView.findViewById(R.id.edit_input);
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("FMModifyPG.search");
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Consumes only key-down presses that carry no specific IME action, closing the
                // keyboard instead of moving focus.
                if ((actionId == EditorInfo.IME_ACTION_NONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && event.getAction() == KeyEvent.ACTION_DOWN) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm and delete are shown only while the box has text, which keeps empty
                // submissions out of normal use.
                if (editable.toString().length() == 0) {
                    confirmButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });

        //list
        listView = (ListView) rootView.findViewById(R.id.lv_list);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View footerView = inflater.inflate(R.layout.track_rename_footer, listView, false);
        loadingView = footerView.findViewById(R.id.ll_loading);
        errorView = footerView.findViewById(R.id.ll_error);
        retryView = footerView.findViewById(R.id.tv_retry);
        retryView.setOnClickListener(this);
        failDescView = (TextView) footerView.findViewById(R.id.tv_load_fail_desc);
        // The footer is added before setAdapter, so it is a row of the list and takes the position
        // after the last candidate.
        listView.addFooterView(footerView);

        //adapter
        adapter = new TrackRenameAdapter(getActivity());
        adapter.setItems(candidates);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void refreshViews() {
        if (originalName != null) {
            ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText("修改名称");
            inputEdit.setHint("点击输入修改的名称");
        } else {
            ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText("踩足迹");
            inputEdit.setHint("点击输入足迹的名称");
        }

        adapter.notifyDataSetChanged();
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // New-footprint mode uses the progress dialog instead, so its loading footer stays hidden;
        // the error footer appears only once loading has finished without a result.
        if (loading) {
            if (originalName != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else if (!hasResult) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs from onDestroyView, so inputEdit and the activity must still be present.
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        rootView.requestFocus();
        inputEdit.clearFocus();
    }

    private void saveTrackName(String newName) {
        // trackModel is set only by a successful, valid geocode, so a name chosen before then is
        // dropped; the page closes later on the database event, not here.
        if (trackModel != null) {
            LocationModel model = trackModel.toTrackModel();
            model.getLocation().setTags(newName);
            TrackManager.getInstance().saveTrack(model, true);
        }
    }

    private static class TrackRenameAdapter extends BaseAdapter {
        private Context context;
        private List<RenameCandidate> items;

        public TrackRenameAdapter(Context ctx) {
            context = ctx;
        }

        public void setItems(List<RenameCandidate> list) {
            items = list;
        }

        public static class RenameCandidate {
            public String name;
            public String address;
            public boolean marked = false;

            public RenameCandidate(String n, String addr) {
                name = n;
                address = addr;
            }

            public RenameCandidate(String n, String addr, boolean m) {
                name = n;
                address = addr;
                marked = m;
            }
        }

        @Override
        public int getCount() {
            // Reads the shared candidates list live; before setItems, the list is empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            // The item and id are placeholders; the page reads candidates by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup vg) {
            RenameViewHolder holder;
            View row = convertView;
            // Rows are inflated once and then reused through the holder stored as the tag.
            if (row == null) {
                holder = new RenameViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(R.layout.listitem_track_rename, null);
                holder.titleView = (TextView) row.findViewById(R.id.tv_title);
                holder.descView = (TextView) row.findViewById(R.id.tv_desc);
                holder.tickView = row.findViewById(R.id.iv_tick);
                row.setTag(holder);
            } else {
                holder = (RenameViewHolder) row.getTag();
            }
            holder.titleView.setText(items.get(i).name);
            holder.descView.setText(items.get(i).address);
            // INVISIBLE keeps the tick's space, so marked and unmarked rows line up; only the
            // three-argument constructor sets marked.
            if (items.get(i).marked) {
                holder.tickView.setVisibility(View.VISIBLE);
            } else {
                holder.tickView.setVisibility(View.INVISIBLE);
            }
            return row;
        }

        private static class RenameViewHolder {
            TextView titleView;
            TextView descView;
            View tickView;
        }
    }

}
