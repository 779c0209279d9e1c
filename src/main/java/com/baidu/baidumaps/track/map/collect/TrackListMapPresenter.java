/*
 * Drives a map page that steps through a shared list of track records, where String elements act
 * as group headers and the other elements are location, car, walk or custom track models.
 * startTrail copies the list and its 1-based selected index from TrackDataStore. showNext,
 * showPrevious and onItemSelected move currentIndex while skipping headers, and showFocusItem
 * turns the focused element into a message for the page handler. Track models load their GPS
 * points from TrackFileStore on a worker thread, falling back to a FootprintApi download, and post
 * code 0; location models are grouped with their neighbours and posted as a ShowModel with code 1.
 * setShowModel draws such a group through FocusOverlayController, and stopTrail writes the pruned
 * list and selection back to the store before detaching the page.
 */
package com.baidu.baidumaps.track.map.collect;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.track.footprint.FootprintApi;
import com.baidu.baidumaps.track.map.TrackListMapPage;
import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.map.overlay.draw.FocusOverlayController;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDataStore;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.TrackGpsBean;
import com.baidu.baidumaps.track.navi.TrackNaviModel;
import com.baidu.entity.pb.TrackList;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.commonlib.asynchttp.FileAsyncHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.PolyLine;
import com.baidu.platform.comapi.map.Style;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class TrackListMapPresenter implements TrailView {

    /**
     * Taken from the page; it receives code 0 with a TrackNaviModel, code 1 with a ShowModel, and
     * code 3 after a marker is picked. stopTrail sets it to null, which showDetail checks before
     * posting.
     */
    private Handler handler;

    /**
     * Set to null by stopTrail; the download callback in fetchAndShow tests it before reading the
     * file.
     */
    private TrackListMapPage mapPage;

    public TrackListMapPresenter(TrackListMapPage mapPage) {
        this.mapPage = mapPage;
        handler = mapPage.handler;
    }

    /**
     * Returns the location under the focused marker, or null when no group is shown or its index
     * is out of range.
     */
    public LocationModel getFocusModel() {
        return showModel == null ? null : showModel.getCurrentItem();
    }

    /**
     * Forgets the drawn group and its date key so the next setShowModel call redraws everything
     * instead of only moving the focus.
     */
    public void reset() {
        focusDate = null;
        showModel = null;
        if (mapPage != null && mapPage.drawer != null) {
            mapPage.drawer.refresh();
        }
        overlayHelper.clearOverlay();
    }

    /**
     * todayShowStr keys the drawn group. A full redraw happens when nothing is shown yet, or when
     * the stored key is empty or different. With the same key only the focused marker changes, so
     * the markers already on the map stay. The new model and key are stored afterwards in either
     * case.
     */
    public void setShowModel(ShowModel newModel, String todayShowStr) {
        if (showModel == null || TextUtils.isEmpty(focusDate) || !focusDate.equals(todayShowStr)) {
            List<MapPoint> locList = new ArrayList<>();
            for(LocationModel locModel : newModel.items) {
                locList.add(new MapPoint(Double.valueOf(locModel.getLocation().getLng()),Double.valueOf(locModel.getLocation().getLat())));
            }
            drawRoute(locList, newModel.index);
        }else{
            overlayHelper.switchFocus(newModel.index);
            overlayHelper.animateToFocus(100);
        }
        showModel = newModel;
        focusDate = todayShowStr;
    }

    /**
     * Clears the page drawer and the overlay, draws one textured polyline when there are at least
     * two points, then places one marker per point and moves the map to focusIndex.
     */
    private void drawRoute(List<MapPoint> locList, int focusIndex) {

        mapPage.drawer.refresh();
        overlayHelper.clearOverlay();


        // A single point gets only a marker, because a line needs at least two vertices.
        if (locList.size() > 1) {

            List<PolyLine> polyLines = new ArrayList<PolyLine>();
            PolyLine polyLine = new PolyLine(new Style().setTextureId(178));

            List<GeoPoint> pts = new ArrayList<GeoPoint>();
            pts.add(new GeoPoint(locList.get(0).latitude, locList.get(0).longitude));
            for (MapPoint dot : locList) {
                pts.add(new GeoPoint(dot.latitude, dot.longitude));
            }
            polyLine.setPoints(pts);

            polyLines.add(polyLine);
            mapPage.drawer.drawLines(polyLines);
        }


        Drawable normalDrawable = null;
        Drawable focusDrawable = null;
        // If a drawable cannot be loaded, the exception is dropped and the markers are built with
        // a null drawable.
        try {
            normalDrawable = mapPage.getResources().getDrawable(R.drawable.track_map_icon);
            focusDrawable = mapPage.getResources().getDrawable(R.drawable.track_map_focus_icon);

        } catch (Exception e) {

        }


        // The focus index is set before the points are shown and the map is moved to it; any
        // exception in this block is swallowed.
        try {
            List<FocusOverlayController.MarkerItem> tmpList = new ArrayList<>();
            for (MapPoint dot : locList) {
                FocusOverlayController.MarkerItem item = new FocusOverlayController.MarkerItem();
                item.point = dot;
                item.normalMarker = normalDrawable;
                item.focusMarker = focusDrawable;
                tmpList.add(item);

            }
            overlayHelper.setFocusIndex(focusIndex);
            overlayHelper.showPoints(tmpList);
            overlayHelper.moveToFocus(100, 15.0F);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the markers on the map; it is cleared by reset, drawRoute and stopTrail.
     */
    private FocusOverlayController overlayHelper = new FocusOverlayController();

    /**
     * Group currently drawn; its index follows marker taps in onItemSelected.
     */
    private ShowModel showModel;
    /**
     * Key passed to the last setShowModel call, used to choose between a redraw and a focus
     * change.
     */
    private String focusDate;

    /**
     * Copy of the store's list: String elements are group headers and the rest are model objects.
     * stopTrail hands this same list back to the store.
     */
    private ArrayList<Object> trackItems = new ArrayList<>();
    /**
     * 0-based position in trackItems of the focused element; the store keeps the same position
     * 1-based.
     */
    private int currentIndex;



    /**
     * Finds the stored item of the same model type with the same guid. It copies the sync state
     * and tags (start and end tags for routes) from the passed object onto it, logs the action and
     * returns true. It returns false for null, an unhandled type, a location with no location
     * record, or no guid match. Only the first match is updated.
     */
    public boolean renameItem(Object object) {
        if (object != null) {
            if (object instanceof LocationModel) {
                if (((LocationModel) object).getLocation() == null) {
                    return false;
                }
                for (Object obTmp : trackItems) {
                    if (obTmp instanceof LocationModel) {
                        LocationModel model = (LocationModel) obTmp;
                        TrackList.Location location = model.getLocation();
                        if (location != null && location.getGuid()
                                .equals(((LocationModel) object).getLocation()
                                        .getGuid())) {
                            model.setSyncState(((LocationModel) object).getSyncState());
                            location.setTags(((LocationModel) object).getLocation()
                                    .getTags());
                            ControlLogStatistics.getInstance()
                                    .addLog("FMMapPG.rename");
                            return true;
                        }
                    }
                }
            } else if (object instanceof CarNaviModel) {
                for (Object obTmp : trackItems) {
                    if (obTmp instanceof CarNaviModel) {
                        CarNaviModel model = (CarNaviModel) obTmp;
                        TrackList.CarNavi navi = model.getCarNavi();
                        if (navi != null && navi.getGuid()
                                .equals(((CarNaviModel) object).getCarNavi().getGuid())) {
                            model.setSyncState(((CarNaviModel) object).getSyncState());
                            navi.setStartTags(((CarNaviModel) object).getCarNavi()
                                    .getStartTags());
                            navi.setEndTags(((CarNaviModel) object).getCarNavi()
                                    .getEndTags());
                            ControlLogStatistics.getInstance()
                                    .addLog("FMCarDPG.rename");
                            return true;
                        }
                    }
                }
            } else if (object instanceof WalkNaviModel) {
                for (Object obTmp : trackItems) {
                    if (obTmp instanceof WalkNaviModel) {
                        WalkNaviModel model = (WalkNaviModel) obTmp;
                        TrackList.WalkNavi navi = model.getWalkNavi();
                        if (navi != null && navi.getGuid()
                                .equals(((WalkNaviModel) object).getWalkNavi()
                                        .getGuid())) {
                            model.setSyncState(((WalkNaviModel) object).getSyncState());
                            navi.setStartTags(((WalkNaviModel) object).getWalkNavi()
                                    .getStartTags());
                            navi.setEndTags(((WalkNaviModel) object).getWalkNavi()
                                    .getEndTags());
                            ControlLogStatistics.getInstance()
                                    .addLog("FMWalkDPG.rename");
                            return true;
                        }
                    }
                }
            } else if (object instanceof CustomTrackModel) {
                for (Object obTmp : trackItems) {
                    if (obTmp instanceof CustomTrackModel) {
                        CustomTrackModel model = (CustomTrackModel) obTmp;
                        TrackList.Custom navi = model.getCustom();
                        if (navi != null && navi.getGuid()
                                .equals(((CustomTrackModel) object).getCustom()
                                        .getGuid())) {
                            model.setSyncState(((CustomTrackModel) object).getSyncState());
                            navi.setStartTags(((CustomTrackModel) object).getCustom()
                                    .getStartTags());
                            navi.setEndTags(((CustomTrackModel) object).getCustom()
                                    .getEndTags());
                            ControlLogStatistics.getInstance()
                                    .addLog("FMTraDPG.rename");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Removes the first element whose guid matches and keeps currentIndex on a model element;
     * returns false if nothing matched. Only model elements are compared, so headers are never
     * removed here.
     */
    public boolean deleteItem(String guid) {
        boolean result = false;
        int deleteIndex = -1;
        for (int i = 0; i < trackItems.size(); i++) {
            Object ob = trackItems.get(i);
            if (ob instanceof LocationModel) {
                if (guid.equals(((LocationModel) ob).getLocation().getGuid())) {
                    deleteIndex = i;
                    ControlLogStatistics.getInstance()
                            .addLog("FMMapPG.deletePoint");
                    break;
                }
            } else if (ob instanceof CarNaviModel) {
                if (guid.equals(((CarNaviModel) ob).getCarNavi().getGuid())) {
                    deleteIndex = i;
                    ControlLogStatistics.getInstance()
                            .addLog("FMCarDPG.deleteRoute");
                    break;
                }
            } else if (ob instanceof WalkNaviModel) {
                if (guid.equals(((WalkNaviModel) ob).getWalkNavi().getGuid())) {
                    deleteIndex = i;
                    ControlLogStatistics.getInstance()
                            .addLog("FMWalkDPG.deleteRoute");
                    break;
                }
            } else if (ob instanceof CustomTrackModel) {
                if (guid.equals(((CustomTrackModel) ob).getCustom().getGuid())) {
                    deleteIndex = i;
                    ControlLogStatistics.getInstance()
                            .addLog("FMTraDPG.deleteTra");
                    break;
                }
            }
        }

        // currentIndex is not shifted, so after an element before it is removed, the same number
        // names the element that followed.
        if (deleteIndex != -1) {
            trackItems.remove(deleteIndex);
            // The index falls off the end only when the last element was focused and removed.
            // Example: [H, A, B] focused on B (2); deleting B leaves size 2, so the index wraps to
            // 0, which is header H, and the loop below moves it to A (1).
            if (currentIndex == trackItems.size()) {
                currentIndex = 0;
            }
            int size = trackItems.size();
            // Steps forward past headers at most size times, so a list of only headers leaves the
            // index on a header rather than looping forever; an empty list skips the loop.
            for (int i = 0; i < size; i++) {
                if (trackItems.get(currentIndex) instanceof String) {
                    currentIndex = (currentIndex + 1) % size;
                } else {
                    break;
                }
            }
            result = true;
        }
        return result;
    }


    /**
     * Returns the full element count, headers included, or 0 when the list is empty or holds only
     * headers. Example: [H, A, B] gives 3, and [H, H] gives 0.
     */
    public int getItemCount() {
        if(trackItems.size() == 0){
            return 0;
        }
        int num = 0;
        for(Object ob:trackItems){
            if(ob instanceof String){
                num ++;
            }
        }

        return num == trackItems.size() ? 0 : trackItems.size();
    }

    /**
     * A group of locations and the position of the focused one within it; index is an offset into
     * items, not into trackItems.
     */
    public static class ShowModel {
        public ShowModel(List<LocationModel> list, int index) {
            this.items = list;
            this.index = index;
        }

        public List<LocationModel> items;
        public int index;

        /**
         * Both this method and getCurrentItem accept an index only in 0..items.size()-1, and only
         * when items is non-null.
         */
        public boolean hasValidIndex() {
            return items != null && index >= 0 && index < items.size();
        }

        public LocationModel getCurrentItem() {
            if (items != null && index >= 0 && index < items.size()) {
                return items.get(index);
            }
            return null;
        }


    }

    @Override
    public void setMapBounds(int l, int r) {
    }

    /**
     * Copies the store's items and converts its 1-based selected index to 0-based (1 becomes 0).
     * An empty list, an out-of-range index, or a focused header or unknown type shows a toast,
     * leaves the page via goBack and returns false. Otherwise it logs the page type and shows the
     * focused item.
     */
    @Override
    public boolean startTrail() {
        boolean result;
        currentIndex = TrackDataStore.getInstance().getSelectedIndex();
        currentIndex--;
        trackItems.clear();
        trackItems.addAll(TrackDataStore.getInstance().getItems());
        if (trackItems == null || trackItems.size() == 0 || currentIndex < 0 || currentIndex >= trackItems.size()) {
            MToast.show(mapPage.getActivity(), "抱歉，图区数据错误");
            mapPage.goBack();
            result = false;
        } else {

            Object ob = trackItems.get(currentIndex);
            if (ob instanceof LocationModel) {
                ControlLogStatistics.getInstance().addLog("FMMapPG");
            } else if (ob instanceof CarNaviModel) {
                ControlLogStatistics.getInstance().addLog("FMCarDPG");
            } else if (ob instanceof WalkNaviModel) {
                ControlLogStatistics.getInstance().addLog("FMWalkDPG");
            } else if (ob instanceof CustomTrackModel) {
                ControlLogStatistics.getInstance().addLog("FMTraDPG");
            } else {
                MToast.show(mapPage.getActivity(), "抱歉，数据格式不兼容");
                mapPage.goBack();
                result = false;
                return result;
            }

            showFocusItem();
            result = true;
        }
        return result;
    }

    /**
     * Moves forward with wraparound and keeps moving until it reaches a non-header element. The
     * loop ends only if the list holds at least one model element.
     */
    @Override
    public void showNext() {
        moveFocus(true);
        while (trackItems.get(currentIndex) instanceof String) {
            moveFocus(true);
        }
        showFocusItem();
    }

    /**
     * Mirror of showNext, moving backward.
     */
    @Override
    public void showPrevious() {
        moveFocus(false);
        while (trackItems.get(currentIndex) instanceof String) {
            moveFocus(false);
        }
        showFocusItem();
    }

    /**
     * Wraps at both ends: with 5 elements, forward from 4 gives 0 and backward from 0 gives 4.
     * Headers are not skipped here; the callers do that.
     */
    private void moveFocus(boolean isForward) {
        if (isForward) {
            if (currentIndex == trackItems.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex = currentIndex + 1;
            }
        } else {
            if (currentIndex == 0) {
                currentIndex = trackItems.size() - 1;
            } else {
                currentIndex = currentIndex - 1;
            }
        }
    }

    /**
     * numIndex is a position inside the shown group. currentIndex moves one step per position of
     * difference, so it lands on the tapped location when the group's locations sit next to each
     * other in trackItems. Example: shown index 2 and a tap on 0 give offset 2, which is two steps
     * back. Tapping the focused marker, or an index past the group, does nothing.
     */
    @Override
    public void onItemSelected(int numIndex) {
        if (showModel != null && numIndex < showModel.items.size()) {
            ControlLogStatistics.getInstance().addLog("FMMapPG.clickPoi");

            int offset = showModel.index  - numIndex;
            if (offset != 0) {
                if (offset > 0) {
                    for (int i = 0; i < offset; i++) {
                        moveFocus(false);
                    }
                } else if (offset < 0) {
                    for (int i = 0; i < -offset; i++) {
                        moveFocus(true);
                    }
                }
                // The group index, overlay focus and currentIndex all change together before code
                // 3 is posted.
                showModel.index  = numIndex;
                overlayHelper.switchFocus(numIndex);
                overlayHelper.animateToFocus(100);
                handler.obtainMessage(3).sendToTarget();
            }

        }
    }

    /**
     * Hands the list back to the store in edit mode. If currentIndex is invalid, nothing is
     * written and the page and handler references are kept.
     */
    @Override
    public void stopTrail() {
        overlayHelper.clearOverlay();
        if (trackItems == null || trackItems.size() == 0 || currentIndex < 0 || currentIndex >= trackItems.size()) {
            //nothing to do
        } else {
            TrackDataStore.getInstance().setEditMode(true);
            Object focusItem = trackItems.get(currentIndex);
            // A focused header gives the store an empty list and index 0.
            if (focusItem instanceof String) {
                TrackDataStore.getInstance().setItems(new ArrayList<Object>());
                TrackDataStore.getInstance().setSelectedIndex(0);
            } else {
                ArrayList<Object> deleteList = new ArrayList<>();
                // A header is dropped when it comes last or is followed by another header, meaning
                // its group has no elements. Example: [H1, A, H2, H3, B, H4] loses H2 and H4,
                // giving [H1, A, H3, B]; with B focused, the stored index is 4.
                for (int i = 0; i < trackItems.size(); i++) {
                    if (trackItems.get(i) instanceof String) {
                        if (i + 1 >= trackItems.size()
                                || trackItems.get(i + 1) instanceof String) {
                            deleteList.add(trackItems.get(i));
                        }
                    }
                }
                // removeAll matches with equals, so every header whose text equals a collected one
                // is removed, not only the one at that position.
                trackItems.removeAll(deleteList);
                TrackDataStore.getInstance().setItems(trackItems);
                // indexOf is taken after the removals and stored 1-based, matching startTrail.
                TrackDataStore.getInstance()
                        .setSelectedIndex(trackItems.indexOf(focusItem) + 1);


            }
            // Detaching lets pending worker threads see that the page is gone: showDetail checks
            // handler, and the download callback checks mapPage.
            mapPage = null;
            handler = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Runs on the caller's thread and reads currentIndex, so that index must be valid. Track
     * models show a cancellable progress dialog, whose cancel leaves the page, then load their
     * points on a new thread. Locations are handled synchronously.
     */
    public void showFocusItem() {
        final Object showOb = trackItems.get(currentIndex);
        if (showOb instanceof CarNaviModel) {
            MProgressDialog.show(mapPage.getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mapPage.goBack();
                }
            });
            new Thread(){
                @Override
                public void run() {
                    CarNaviModel model = (CarNaviModel) showOb;
                    // Fewer than two stored points counts as no usable local track, so the route
                    // is downloaded; otherwise the points go straight to showDetail.
                    List<TrackGpsBean> beanList = TrackFileStore.readTrackPoints(model
                            .getCarNavi().getGuid());
                    if (beanList == null || beanList.size() < 2) {
                        String sid = null;
                        String guid = null;
                        if (model.getCarNavi() != null) {
                            sid = model.getCarNavi().getSid();
                            guid = model.getCarNavi().getGuid();
                        }
                        fetchAndShow(sid, guid, model);
                    } else {
                        showDetail(model, beanList);
                    }
                }
            }.start();
        } else if (showOb instanceof WalkNaviModel) {
            MProgressDialog.show(mapPage.getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mapPage.goBack();
                }
            });
            new Thread() {
                @Override
                public void run() {
                    WalkNaviModel model = (WalkNaviModel) showOb;
                    List<TrackGpsBean> trackGpsBeanList = TrackFileStore.readTrackPoints(
                            model.getWalkNavi().getGuid());
                    if (trackGpsBeanList == null || trackGpsBeanList.size() < 2) {
                        String sid = null;
                        String guid = null;
                        if (model.getWalkNavi() != null) {
                            sid = model.getWalkNavi().getSid();
                            guid = model.getWalkNavi().getGuid();
                        }
                        fetchAndShow(sid, guid, model);
                    } else {
                        showDetail(model, trackGpsBeanList);
                    }
                }
            }.start();
        } else if (showOb instanceof CustomTrackModel) {
            MProgressDialog.show(mapPage.getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mapPage.goBack();
                }
            });
            new Thread() {
                @Override
                public void run() {
                    CustomTrackModel model = (CustomTrackModel) showOb;
                    List<TrackGpsBean> gpsBeanList = TrackFileStore.readTrackPoints(
                            model.getCustom().getGuid());
                    if (gpsBeanList == null || gpsBeanList.size() < 2) {
                        String sid = null;
                        String guid = null;
                        if (model.getCustom() != null) {
                            sid = model.getCustom().getSid();
                            guid = model.getCustom().getGuid();
                        }
                        fetchAndShow(sid, guid, model);
                    } else {
                        showDetail(model, gpsBeanList);
                    }
                }
            }.start();
        } else if (showOb instanceof LocationModel) {
            LocationModel focusModel = (LocationModel) showOb;
            List<LocationModel> modelList = new ArrayList<>();
            List<LocationModel> tmpList = new ArrayList<>();
            // collect the location items of the same group, separated by String headers
            for (int i = currentIndex - 1; i >= 0; i--) {
                if (trackItems.get(i) instanceof String) {
                    break;
                } else if (trackItems.get(i) instanceof LocationModel) {
                    tmpList.add((LocationModel) trackItems.get(i));
                }
            }
            // The backward walk collected items nearest-first, so they are reversed to restore
            // list order before the focused item is appended.
            for (int i = tmpList.size() - 1; i >= 0; i--) {
                modelList.add(tmpList.get(i));
            }
            modelList.add(focusModel);
            // Then walks forward to the next header; items of other model types inside the group
            // are skipped and not counted.
            for (int i = currentIndex + 1; i < trackItems.size(); i++) {
                if (trackItems.get(i) instanceof String) {
                    break;
                } else if (trackItems.get(i) instanceof LocationModel) {
                    modelList.add((LocationModel) trackItems.get(i));
                }
            }

            // The focus index equals the number of locations before it. Example: [H, L1, L2, L3,
            // H2] focused on L2 gives items [L1, L2, L3] and index 1.
            ShowModel model = new ShowModel(modelList, tmpList.size());
            Message msg = handler.obtainMessage(1);
            msg.obj = model;
            msg.sendToTarget();
        } else {
            MToast.show(mapPage.getActivity(), "抱歉，数据格式不兼容");
            mapPage.goBack();
        }
    }


    /**
     * Wraps the points for the model's type into a TrackNaviModel and posts it with code 0. The
     * list may be null after a failed or skipped download, and an unknown model type posts an
     * empty TrackNaviModel.
     */
    private void showDetail(Object model, List<TrackGpsBean> trackGpsBeanList) {
        TrackNaviModel uiModel = new TrackNaviModel();
        if (model instanceof CarNaviModel) {
            uiModel.showCarTrack((CarNaviModel) model,
                    trackGpsBeanList);
        } else if (model instanceof WalkNaviModel) {
            uiModel.showWalkTrack((WalkNaviModel) model,
                    trackGpsBeanList);
        } else if(model instanceof CustomTrackModel) {
            uiModel.showCustomTrack((CustomTrackModel) model,
                    trackGpsBeanList);
        }
        // Read once into a local because stopTrail may null the field while this runs on another
        // thread.
        final Handler target = handler;
        if (target != null) {
            Message msg = target.obtainMessage(0);
            msg.obj = uiModel;
            msg.sendToTarget();
        }
    }

    /**
     * Needs both sid and guid; otherwise showDetail gets null at once. The local file for guid is
     * deleted first, a fresh path is created, and the request is sent from the UI thread with the
     * response body written into that file.
     */
    private void fetchAndShow(String sid, final String guid, final Object model) {
        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(guid)) {
            final HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", sid);
            TrackFileStore.deleteTrack(guid);
            try {
                final String filepath = TrackFileStore.newTrackFilePath(guid);
                //创建目录
                TrackFileStore.ensureTrackDir();
                File file = new File(filepath);
                final TrackListMapPage page = mapPage;
                // If the page has already been detached, no request is made and showDetail is not
                // called.
                if (page != null) {
                    page.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The sid is the only entry in the parameter map sent with the
                            // request.
                            FootprintApi.getInstance()
                                    .sendGet(2,paramMap,null,new FileAsyncHttpResponseHandler(file) {
                                        @Override
                                        public void onFailure(int i, Header[] headers, Throwable throwable,
                                                File file) {
                                            // A failure still posts a result with no points, so
                                            // the page gets a code 0 message as long as its
                                            // handler is attached.
                                            showDetail(model, null);
                                        }
                                        @Override
                                        public void onSuccess(int i, Header[] headers, File file) {
                                            // Reading the downloaded file moves off the callback
                                            // thread and is skipped if the page was detached in
                                            // the meantime.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (mapPage != null) {
                                                        showDetail(model, TrackFileStore.readTrackPoints(guid));
                                                    }
                                                }
                                            }.start();

                                        }

                                    });
                        }
                    });

                }
            } catch (Exception e) {
                // Any exception while preparing the path or directory falls back to showing the
                // model without points.
                showDetail(model, null);
            }
        } else {
            showDetail(model, null);
        }
    }

    /**
     * Picks the first non-empty value among the user tags, the nearby POI name, or district
     * followed by street, and returns an empty string when all are empty. Example: with no tags or
     * POI but district and street set, the result is their plain concatenation with no separator.
     */
    public String getLocationTitle(TrackList.Location location) {
        String title = "";
        if (location.hasTags()) {
            title = location.getTags();
        }
        if (TextUtils.isEmpty(title)) {
            title = location.getNearPoiName();
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
            if (!TextUtils.isEmpty(location.getDistrict())) {
                title += location.getDistrict();
            }
            if (!TextUtils.isEmpty(location.getStreet())) {
                title += location.getStreet();
            }
        }
        return title;
    }

    /**
     * timestamp is in seconds. Multiplying by 1000L widens to long first, since an int product
     * would overflow past about 2,147,483 seconds. Zero gives an empty string, and formatting uses
     * the default time zone and locale.
     */
    public String formatDate(int timestamp) {
        String today = "";
        if (timestamp != 0) {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            today = dateformat.format(new Date(timestamp * 1000L));
        }
        return today;
    }


    /**
     * Builds a route search from the current location, when it is valid, to trackDot, then opens
     * the route search page tagged with from=track. Without a valid fix, the start node keeps the
     * defaults of a new RouteSearchParam.
     */
    public static void goThere(MapPoint trackDot, String address, Context activity) {
        ControlLogStatistics.getInstance().addLog("FMMapPG.goThere");
        RouteSearchParam param = new RouteSearchParam();

        if ( LocationManager.getInstance().isLocationValid()) {
            param.mStartNode.type = 1;
            if(activity != null){
                // A null context gives an empty start keyword, and navigation is still attempted
                // with that context.
                param.mStartNode.keyword = activity.getString(R.string.nav_text_mylocation);
            }else{
                param.mStartNode.keyword = "";
            }
            LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);

            param.mStartNode.pt.setDoubleX(curLocation.longitude);
            param.mStartNode.pt.setDoubleY(curLocation.latitude);
        }

        param.mEndNode.type = 1;
        param.mEndNode.keyword = address;
        param.mEndNode.pt.setDoubleX(trackDot.longitude);
        param.mEndNode.pt.setDoubleY(trackDot.latitude);

        Bundle bundle = new Bundle();
        // The search parameters reach the route page through RouteSearchManager, not the bundle,
        // so they are stored before navigating.
        RouteSearchManager.getInstance().setLastSearchParam(param);
        bundle.putString("from", "track");
        TaskManagerFactory.getTaskManager().navigateTo(activity, RouteSearchPage.class.getName(), bundle);
    }
}
