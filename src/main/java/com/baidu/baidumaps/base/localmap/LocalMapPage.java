/*
 * Lists the offline map cities and lets the user act on each one. When the view is created the
 * page registers on the default EventBus, prepares LocalMapManager (init, then resetState(0)),
 * fills the list, and then asks the manager to refresh; it unregisters in onDestroyView. The
 * cities list is the adapter's only data. reload copies the manager's cities into it and notifies
 * the adapter after every button action and on each LocalMapResource event. A row's label and the
 * call its button makes both follow the resource's state.
 */
package com.baidu.baidumaps.base.localmap;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.map.LocalMapManager.LocalMapResource;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import static com.baidu.platform.comapi.map.LocalMapManager.STATE_DOWNLOADING;
import static com.baidu.platform.comapi.map.LocalMapManager.STATE_FINISHED;
import static com.baidu.platform.comapi.map.LocalMapManager.STATE_NONE;
import static com.baidu.platform.comapi.map.LocalMapManager.STATE_PAUSED;
import static com.baidu.platform.comapi.map.LocalMapManager.STATE_UPDATE;

/**
 * The offline maps page: each city with an offline package, its state and size, and the one
 * action its state allows (download, pause, go on, update, delete).
 */
public class LocalMapPage extends BasePage {
    /**
     * A snapshot of the manager's cities that reload replaces whole; the adapter reads rows by
     * position from it, so it changes only together with notifyDataSetChanged.
     */
    private final List<LocalMapResource> cities = new ArrayList<LocalMapResource>();
    /**
     * Set in onCreatePageContent; reload uses both this and emptyView, so it needs the content
     * view created first.
     */
    private CityAdapter adapter;
    private TextView emptyView;

    @Override
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_map, container, false);
        view.findViewById(R.id.local_map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        emptyView = (TextView) view.findViewById(R.id.local_map_empty);
        adapter = new CityAdapter();
        ((ListView) view.findViewById(R.id.local_map_list)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the first reload and the refresh, so any LocalMapResource event posted
        // meanwhile can reach the page.
        EventBus.getDefault().register(this);
        LocalMapManager.getInstance().init();
        LocalMapManager.getInstance().resetState(0);
        // Shows what the manager holds now; the refresh that follows may change it, and an event
        // then reloads again.
        reload();
        LocalMapManager.getInstance().refresh();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes, so the bus no longer holds on to this page.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The event's resource is not used: any event rebuilds the whole list from the manager.
     */
    private void onEventMainThread(LocalMapResource resource) {
        reload();
    }

    private void reload() {
        // Clear then addAll replaces the list rather than appending; an empty manager list shows
        // the empty view instead of rows.
        cities.clear();
        cities.addAll(LocalMapManager.getInstance().getCities());
        emptyView.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Any state besides the four named ones, STATE_NONE included, falls to the default label.
     */
    static String stateText(LocalMapResource r) {
        switch (r.state) {
            case STATE_DOWNLOADING:
                return "正在下载";
            case STATE_PAUSED:
                return "已暂停";
            case STATE_FINISHED:
                return "已下载";
            case STATE_UPDATE:
                return "有更新";
            default:
                return "未下载";
        }
    }

    /**
     * Each label names the call act makes for the same state; for example, STATE_UPDATE reads as
     * update and act downloads it.
     */
    static String actionText(LocalMapResource r) {
        switch (r.state) {
            case STATE_DOWNLOADING:
                return "暂停";
            case STATE_PAUSED:
                return "继续";
            case STATE_FINISHED:
                return "删除";
            case STATE_UPDATE:
                return "更新";
            default:
                return "下载";
        }
    }

    /**
     * Downloading pauses, finished removes, and none, paused or update download. Any other state
     * makes no manager call, but the list still reloads.
     */
    private void act(LocalMapResource r) {
        LocalMapManager manager = LocalMapManager.getInstance();
        if (r.state == STATE_DOWNLOADING) {
            manager.pause(r.id);
        } else if (r.state == STATE_FINISHED) {
            manager.remove(r.id);
        } else if (r.state == STATE_NONE || r.state == STATE_PAUSED || r.state == STATE_UPDATE) {
            manager.download(r.id);
        }
        // Reloads after the call so the rows and buttons show what the manager reports now.
        reload();
    }

    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return cities.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is built on each call; convertView is not reused.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp in pixels; at density 2.0 the padding is 24 px.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            // Final so the click listener acts on this row's resource.
            final LocalMapResource r = cities.get(position);
            TextView text = new TextView(parent.getContext());
            text.setTextColor(0xFF333333);
            // Size in bytes shown as KB with one decimal; a size of 2048 gives "2.0K".
            text.setText(r.name + "  " + stateText(r) + "  " + String.format("%.1fK", r.size / 1024.0));
            // Width 0 with weight 1 lets the text take all the room the button leaves.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button action = new Button(parent.getContext());
            action.setText(actionText(r));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act(r);
                }
            });
            row.addView(action);
            return row;
        }
    }
}
