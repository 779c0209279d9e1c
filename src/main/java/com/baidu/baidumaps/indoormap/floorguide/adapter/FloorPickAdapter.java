/*
 * Supplies the floor selector's rows from a floor-name array, one FloorTextView per name, with the
 * position as item id.
 */
package com.baidu.baidumaps.indoormap.floorguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidumaps.indoormap.floorguide.widget.FloorTextView;

public class FloorPickAdapter extends BaseAdapter {

    private Context context;
    private String[] floors;

    public FloorPickAdapter(Context context) {
        this.context =context;
    }

    public void setFloors(String[] floors) {
        this.floors = new String[floors.length];
        for (int i=0;i<floors.length;i++){
           this.floors[i] = floors[i];
        }
        this.floors = floors;
        notifyDataSetChanged();
    }

    public String[] getFloors() {
        return floors;
    }

    @Override
    public int getCount() {
        // Reports 0 rows until setFloors is called, so nothing is drawn before that.
        return (floors == null) ? 0 : floors.length;
    }

    @Override
    public Object getItem(int position) {
        return getFloor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getFloor(int position) {
        return floors[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FloorTextView view = null;
        // Creates a FloorTextView only when there is no row to reuse; otherwise it sets the new
        // floor name on the reused view.
        if (convertView == null){
            view = new FloorTextView(context);
        }else {
            view = (FloorTextView) convertView;
        }
        view.setFloor(floors[position]);

        return view;
    }
}
