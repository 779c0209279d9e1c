/*
 * Builds a page listing image file names from the media store, newest first. Each tap adds that
 * image's path to the shared UploadGlobals.photoPaths. A path already picked is ignored, and once
 * six are picked a tap is refused with a toast. The done button only goes back, so the picks reach
 * the other pages through the shared list alone.
 */
package com.baidu.components.uploadpic.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.components.uploadpic.util.UploadGlobals;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.widget.MToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's pictures, newest first: a tap adds one to the upload (six at most); done goes
 * back.
 */
public class AlbumFragment extends BaseGPSOffPage {

    /**
     * Checked against the shared list's size, which includes photos picked on earlier visits.
     */
    static final int MAX_PHOTOS = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Only the DATA column, the file path, is read; sorting by DATE_ADDED descending puts
            // the newest images first.
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves the list empty without a toast.
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // The toast shows, and any paths read before the failure still appear in the list.
            MToast.show(getActivity(), R.string.load_fail);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        list.setId(R.id.uploadpic_album_list);
        ArrayList<String> names = new ArrayList<String>();
        // names[i] is built from paths[i], so a row position indexes both lists.
        for (String p : paths) {
            names.add(new File(p).getName());
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // photoPaths is looked up at each tap, not held, because UploadGlobals.clear swaps
                // in a new list; picking the same image twice does nothing and shows nothing.
                if (UploadGlobals.photoPaths.contains(path)) {
                    return;
                }
                // With six already picked (size 6 ≥ 6), a seventh tap only shows the limit
                // message.
                if (UploadGlobals.photoPaths.size() >= MAX_PHOTOS) {
                    MToast.show(getActivity(), getString(R.string.six_photos));
                    return;
                }
                UploadGlobals.photoPaths.add(path);
                view.setActivated(true);
            }
        });
        Button done = new Button(getActivity());
        done.setText(R.string.edit_finish);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Height 0 with weight 1 lets the list fill whatever space the button leaves.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        return root;
    }
}
