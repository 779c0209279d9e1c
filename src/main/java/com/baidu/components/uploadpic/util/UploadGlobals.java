package com.baidu.components.uploadpic.util;

import android.content.Context;

import com.baidu.components.uploadpic.model.CategoryModel;
import com.baidu.net.RequestContext;

import java.util.ArrayList;

/**
 * The state of one picture upload, shared by its pages: the place, the user and device, the
 * photos picked (at most six), their thumbnails and their categories.
 */
public class UploadGlobals {

    public static Context context;
    public static RequestContext requestContext;

    public static String bduss = "";
    public static String bduid = "";
    public static String cuid = "";
    public static String shopId = "";
    public static String placeType = "";
    public static double positionX;
    public static double positionY;
    public static String sysDeviceName = "";
    public static String sysDeviceSystem = "";
    public static String sysDeviceVersion = "";
    public static String sysProductName = "map";
    public static String sysProductVersion = "";
    /** Where the upload was started from, for the statistics. */
    public static String source = "0";

    public static ArrayList<String> photoPaths = new ArrayList<String>();
    public static ArrayList<String> thumbPaths = new ArrayList<String>();
    /** categories.get(i) is photo i's */
    private static final ArrayList<CategoryModel> categories = new ArrayList<CategoryModel>();

    public static ArrayList<CategoryModel> getCategories() {
        return categories;
    }

    /** Photo index's category, or null. */
    public static CategoryModel getCategory(int index) {
        return index < categories.size() ? categories.get(index) : null;
    }

    public static void setCategory(int index, CategoryModel category) {
        while (categories.size() <= index) {
            categories.add(new CategoryModel(null));
        }
        categories.set(index, category);
    }

    /** Drops photo index with its category. */
    public static void removePhoto(int index) {
        if (index < photoPaths.size()) {
            photoPaths.remove(index);
        }
        if (index < categories.size()) {
            categories.remove(index);
        }
    }

    /** Forgets the place, the photos and the user's tokens. */
    public static void clear() {
        bduss = "";
        bduid = "";
        shopId = "";
        placeType = "";
        positionX = 0;
        positionY = 0;
        photoPaths = new ArrayList<String>();
        thumbPaths = new ArrayList<String>();
        categories.clear();
    }
}
