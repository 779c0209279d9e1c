/*
 * Turns a list of scene maps into horizontal rows: each map needs a String "title" and a String[]
 * "words", and every word becomes a button. Word clicks go to the SceneListener set through
 * setSceneListener, which NearbyController supplies so that a word starts a keyword search. The
 * more-listener passed to the constructor is shared by every row's "更多" button.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scenes searched around a place: a row a scene, its title then its words. A tap on a word goes
 * to the scene listener; the optional more-listener gets a "更多" button at the end of each row.
 */
public class SceneTableAdapter extends BaseAdapter {

    public interface SceneListener {
        void onSceneClick(String word);
    }

    private final Context context;
    private final ArrayList<HashMap<String, Object>> scenes;
    private final View.OnClickListener moreListener;
    private final int cityId;
    private SceneListener sceneListener;

    public SceneTableAdapter(Context context, ArrayList<HashMap<String, Object>> scenes,
                             View.OnClickListener moreListener, int cityId) {
        this.context = context;
        // A null list is replaced with an empty one, so the adapter then reports no rows.
        this.scenes = scenes == null ? new ArrayList<HashMap<String, Object>>() : scenes;
        this.moreListener = moreListener;
        this.cityId = cityId;
    }

    public void setSceneListener(SceneListener listener) {
        this.sceneListener = listener;
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is ignored, so each row always matches
        // its current map.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        HashMap<String, Object> scene = scenes.get(position);
        TextView title = new TextView(context);
        title.setText((String) scene.get("title"));
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        for (final String word : (String[]) scene.get("words")) {
            Button button = new Button(context);
            button.setText(word);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the rows were built
                    // still gets the clicks; with none set, a tap does nothing.
                    if (sceneListener != null) {
                        sceneListener.onSceneClick(word);
                    }
                }
            });
            // The title and each word get weight 1 and share the width equally: a scene with three
            // words splits the width left over into quarters.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (moreListener != null) {
            Button more = new Button(context);
            more.setText("更多");
            more.setOnClickListener(moreListener);
            // It is added without weight, so it keeps its own width at the row's end while the
            // weighted views share the rest.
            row.addView(more);
        }
        return row;
    }
}
