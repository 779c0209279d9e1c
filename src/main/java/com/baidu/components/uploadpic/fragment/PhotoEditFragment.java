/*
 * Shows one picked photo, chosen by the "photo_index" page argument, with one button per category
 * and a delete button. A category tap stores that category for the photo in UploadGlobals and goes
 * back. Delete drops the photo and its category there and goes back.
 */
package com.baidu.components.uploadpic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.components.uploadpic.model.CategoryModel;
import com.baidu.components.uploadpic.util.UploadGlobals;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.widget.AsyncImageView;

/**
 * One picked photo ("photo_index"): choose what it shows, or remove it.
 */
public class PhotoEditFragment extends BaseGPSOffPage {

    /** What a picture of a place can show. */
    static final CategoryModel[] CATEGORIES = {
            new CategoryModel("门面", "facade"), new CategoryModel("环境", "inside"),
            new CategoryModel("商品", "goods"), new CategoryModel("价目表", "prices"),
            new CategoryModel("其他", "other")};

    /**
     * Position in UploadGlobals.photoPaths; the click listeners read it, so it is set before any
     * of them can fire.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No arguments, or no such key, give index 0.
        index = getPageArguments() == null ? 0 : getPageArguments().getInt("photo_index");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        AsyncImageView photo = new AsyncImageView(getActivity());
        // An index past the end shows no image, but the buttons still act on that index.
        if (index < UploadGlobals.photoPaths.size()) {
            photo.loadLocalImage(UploadGlobals.photoPaths.get(index));
        }
        root.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        for (final CategoryModel category : CATEGORIES) {
            Button button = new Button(getActivity());
            button.setText(category.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCategory pads the category list with nameless entries up to index, so
                    // setting index 2 on an empty list adds two blanks first.
                    UploadGlobals.setCategory(index, category);
                    goBack();
                }
            });
            root.addView(button);
        }
        Button delete = new Button(getActivity());
        delete.setId(R.id.uploadpic_photo_delete);
        delete.setText(R.string.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later photos shift down one: removing index 1 of three makes the old photo 2
                // index 1, and its category moves with it.
                UploadGlobals.removePhoto(index);
                goBack();
            }
        });
        root.addView(delete);
        return root;
    }
}
