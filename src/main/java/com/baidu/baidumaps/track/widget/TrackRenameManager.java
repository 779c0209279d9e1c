/*
 * Drives renaming of a saved track item and writes the new name back as tags. rename picks a path
 * by the item's model type. A location goes straight to the rename page for its single name, while
 * car, walk and custom tracks first show a small dialog that asks whether the start or end point
 * is being renamed. The chosen point stays in pointType and the item in pendingItem until
 * onRenameResult receives the page's result bundle and saves the name through TrackManager. A
 * context must be attached before rename does anything, and attachContext and detachContext drop
 * any open dialog.
 */
package com.baidu.baidumaps.track.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.entity.pb.TrackList;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class TrackRenameManager {

    /**
     * NONE means no rename result is expected; START and END say which point the next result
     * renames.
     */
    private enum RenamePointType {
        NONE, START, END
    }

    private Context context;

    /**
     * The item being renamed; it stays set from rename until a result is saved, so every helper
     * reads it here instead of taking a parameter.
     */
    private Object pendingItem;

    private RenamePointType pointType = RenamePointType.NONE;

    /**
     * Created lazily with the context current at that time and reused across renames until the
     * context changes.
     */
    private RenameDialog renameDialog;

    /**
     * Shared callback handed to the dialog: it dismisses the dialog, records the chosen point,
     * then opens the page prefilled with that point's current name.
     */
    private RenameCallback callback = new RenameCallback() {
        @Override
        public void onPointChosen(boolean isStart) {
            if (renameDialog != null) {
                renameDialog.dismiss();
            }
            if (isStart) {
                pointType = RenamePointType.START;
            } else {
                pointType = RenamePointType.END;
            }
            openRenamePage(getDisplayName(isStart));
        }
    };

    private interface RenameCallback {
        void onPointChosen(boolean isStart);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * runs that creation only once.
     */
    private static class InstanceHolder {
        static final TrackRenameManager INSTANCE = new TrackRenameManager();
    }

    public static TrackRenameManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TrackRenameManager() {
        // empty for singleton
    }

    /**
     * Dismisses and drops the dialog because it was built on the previous context; the next rename
     * creates one on the new context.
     */
    public void attachContext(Context context) {
        if (renameDialog != null) {
            renameDialog.dismiss();
            renameDialog = null;
        }
        this.context = context;
    }

    /**
     * After this, rename ignores every request until a context is attached again.
     */
    public void detachContext() {
        if (renameDialog != null) {
            renameDialog.dismiss();
            renameDialog = null;
        }
        this.context = null;
    }

    /**
     * Null input or no attached context makes this a no-op. pointType is reset first so that a
     * result left over from an earlier rename cannot be applied to this item.
     */
    public void rename(Object renamable) {
        if (renamable != null && this.context != null) {
            pointType = RenamePointType.NONE;
            pendingItem = renamable;
            // A location has only one name, so it is treated as the start point and skips the
            // dialog.
            if (pendingItem instanceof LocationModel) {
                pointType = RenamePointType.START;
                openRenamePage(getDisplayName(true));
            } else if (pendingItem instanceof CarNaviModel ||
                    pendingItem instanceof WalkNaviModel ||
                    pendingItem instanceof CustomTrackModel) {
                if (renameDialog == null) {
                    renameDialog = new RenameDialog(context, R.style.BMDialog);
                    renameDialog.setCancelable(true);
                }
                renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                // If the Activity is finishing or not on top, nothing is shown; pendingItem stays
                // set but pointType stays NONE, so no result is accepted.
                renameDialog.showMenu(callback);
            } else {
                MToast.show(context, "数据错误，重命名失败");
            }
        }
    }

    /**
     * Applies a result only while a rename is pending with a chosen point and the bundle carries
     * the new name. It then clears that state, so a repeated result is ignored.
     */
    public void onRenameResult(Bundle result) {
        if (result != null && pendingItem != null && pointType != RenamePointType.NONE
                && result.containsKey("rename_new_name_back")) {
            String newName = result.getString("rename_new_name_back");
            saveNewName(newName, pointType == RenamePointType.START);
            pointType = RenamePointType.NONE;
            pendingItem = null;
        }
    }

    /**
     * Puts longitude in x and latitude in y for the point chosen by pointType, where anything
     * other than START means the end point. It then opens the rename page with those coordinates
     * and the current name; an item of none of the four types sends 0, 0.
     */
    private void openRenamePage(String orignalName) {
        //请求参数-坐标、名称
        double x = 0, y = 0;
        if (pendingItem instanceof LocationModel) {
            LocationModel locationModel = (LocationModel) pendingItem;
            x = Double.valueOf(locationModel.getLocation().getLng());
            y = Double.valueOf(locationModel.getLocation().getLat());
        } else if (pendingItem instanceof CarNaviModel) {
            CarNaviModel carNaviModel = (CarNaviModel) pendingItem;
            if (pointType == RenamePointType.START) {
                x = Double.valueOf(carNaviModel.getCarNavi().getStartPoint().getLng());
                y = Double.valueOf(carNaviModel.getCarNavi().getStartPoint().getLat());
            } else {
                x = Double.valueOf(carNaviModel.getCarNavi().getEndPoint().getLng());
                y = Double.valueOf(carNaviModel.getCarNavi().getEndPoint().getLat());
            }
        } else if (pendingItem instanceof WalkNaviModel) {
            WalkNaviModel walkNaviModel = (WalkNaviModel) pendingItem;
            if (pointType == RenamePointType.START) {
                x = Double.valueOf(walkNaviModel.getWalkNavi().getStartPoint().getLng());
                y = Double.valueOf(walkNaviModel.getWalkNavi().getStartPoint().getLat());
            } else {
                x = Double.valueOf(walkNaviModel.getWalkNavi().getEndPoint().getLng());
                y = Double.valueOf(walkNaviModel.getWalkNavi().getEndPoint().getLat());
            }
        } else if (pendingItem instanceof CustomTrackModel) {
            CustomTrackModel customNaviModel = (CustomTrackModel) pendingItem;
            if (pointType == RenamePointType.START) {
                x = Double.valueOf(customNaviModel.getCustom().getStartPoint().getLng());
                y = Double.valueOf(customNaviModel.getCustom().getStartPoint().getLat());
            } else {
                x = Double.valueOf(customNaviModel.getCustom().getEndPoint().getLng());
                y = Double.valueOf(customNaviModel.getCustom().getEndPoint().getLat());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putDouble("place_lng", x);
        bundle.putDouble("place_lat", y);
        bundle.putString("rename_original_name", orignalName);
        TaskManagerFactory.getTaskManager().navigateTo(context, TrackRenamePage.class.getName(), bundle);
    }

    /**
     * Route items are tagged with both names, so the unchanged side is read back from its current
     * display name. For example, renaming the start to S on a route whose end shows E stores [S,
     * E], while a location stores just [newName].
     */
    private void saveNewName(String newName, boolean isNewStartName) {
        String startName = isNewStartName ? newName : getDisplayName(true);
        String endName = isNewStartName ? getDisplayName(false) : newName;
        List<String> tags = new ArrayList<>();
        if (pendingItem instanceof LocationModel) {
            tags.add(newName);
        } else {
            tags.add(startName);
            tags.add(endName);
        }
        TrackManager.getInstance().addTrackTags(pendingItem, tags);
    }

    /**
     * A route point's name is its tags when present and non-empty, else the point's address. A
     * location's name is its tags, then the nearby POI name, then district followed by street. An
     * item of any other type gives an empty string.
     */
    private String getDisplayName(boolean isForStart) {
        String startName = "";
        String endName = "";
        String result = "";
        if (pendingItem instanceof LocationModel) {
            TrackList.Location location = ((LocationModel) pendingItem).getLocation();
            if (location.hasTags()) {
                startName = location.getTags();
            }
            if (TextUtils.isEmpty(startName)) {
                startName = location.getNearPoiName();
            }
            // Joins the two parts with no separator and skips empty ones, so if both are empty the
            // name is empty.
            if (TextUtils.isEmpty(startName)) {
                startName = "";
                if(!TextUtils.isEmpty(location.getDistrict())){
                    startName += location.getDistrict();
                }
                if(!TextUtils.isEmpty(location.getStreet())){
                    startName += location.getStreet();
                }
            }
            // Only the location name is capped, at its first 20 characters; a 25-character name
            // loses its last 5.
            if(startName.length() > 20){
                startName = startName.substring(0,20);
            }
            result = startName;
        } else if (pendingItem instanceof CarNaviModel) {
            TrackList.CarNavi carNavi = ((CarNaviModel) pendingItem).getCarNavi();
            if (carNavi.hasStartTags()) {
                startName = carNavi.getStartTags();
            }
            if (TextUtils.isEmpty(startName)) {
                startName = carNavi.getStartPoint().getAddr();
            }
            if (carNavi.hasEndTags()) {
                endName = carNavi.getEndTags();
            }
            if (TextUtils.isEmpty(endName)) {
                endName = carNavi.getEndPoint().getAddr();
            }
            result = isForStart ? startName : endName;
        } else if (pendingItem instanceof WalkNaviModel) {
            TrackList.WalkNavi walkNavi = ((WalkNaviModel) pendingItem).getWalkNavi();
            if (walkNavi.hasStartTags()) {
                startName = walkNavi.getStartTags();
            }
            if (TextUtils.isEmpty(startName)) {
                startName = walkNavi.getStartPoint().getAddr();
            }
            if (walkNavi.hasEndTags()) {
                endName = walkNavi.getEndTags();
            }
            if (TextUtils.isEmpty(endName)) {
                endName = walkNavi.getEndPoint().getAddr();
            }
            result = isForStart ? startName : endName;
        } else if (pendingItem instanceof CustomTrackModel) {
            TrackList.Custom customNavi = ((CustomTrackModel) pendingItem).getCustom();
            if (customNavi.hasStartTags()) {
                startName = customNavi.getStartTags();
            }
            if (TextUtils.isEmpty(startName)) {
                startName = customNavi.getStartPoint().getAddr();
            }
            if (customNavi.hasEndTags()) {
                endName = customNavi.getEndTags();
            }
            if (TextUtils.isEmpty(endName)) {
                endName = customNavi.getEndPoint().getAddr();
            }
            result = isForStart ? startName : endName;
        }
        return result;
    }

    /**
     * Start/end chooser shown for route items. It passes the choice to the callback that showMenu
     * stores, so showMenu must run before any click.
     */
    private class RenameDialog extends Dialog implements View.OnClickListener {

        private Context context;

        private View contentView;

        private RenameCallback callback;

        private RenameDialog(Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
            contentView = LayoutInflater.from(this.context)
                    .inflate(R.layout.track_rename_menu, null);
            contentView.findViewById(R.id.tv_menu_start).setOnClickListener(this);
            contentView.findViewById(R.id.tv_menu_end).setOnClickListener(this);
        }

        public void showMenu(RenameCallback cb) {
            callback = cb;
            // Same top-activity test as TrackListPageMenu, run against the dialog's own context;
            // when it fails, the menu is not shown at all.
            if (isActivityOnTop(context)) {
                setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                super.show();
            }
        }

        private boolean isActivityOnTop(Context context) {
            if (context == null || ((Activity) context).isFinishing()) {
                return false;
            }
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                    if (taskInfo != null) {
                        for (ActivityManager.RunningTaskInfo info : taskInfo) {
                            if (info.topActivity.equals(((Activity) context).getComponentName())) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_menu_start:
                    callback.onPointChosen(true);
                    break;
                case R.id.tv_menu_end:
                    callback.onPointChosen(false);
                    break;
                default:
                    break;
            }
        }
    }

}
