/*
 * Turns a flat list of track records into dated list rows and binds each row to one of two
 * inflated layouts: a date header or a record card. buildItems inserts a formatted date string
 * before each run of records that fall on the same day, so items mixes String headers with model
 * objects. getView, isEnabled, getItemViewType and isItemViewTypePinned all branch on whether an
 * entry is a String, which makes headers non-clickable pinned sections and everything else a card.
 * Records newer than the stored exit time can be drawn in fake bold. Deletion by guid also drops
 * any date header left with no records under it.
 */
package com.baidu.baidumaps.track.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.widget.PinnedSectionListView;
import com.baidu.entity.pb.TrackList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * 轨迹item列表数据适配器类
 */
public class TrackListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    // item 展示数据
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Stored exit time in seconds, compared with each record's ctime to decide bolding. Set only
     * in the constructor, so updateData keeps the value read at construction.
     */
    private int currentTimeSeconds = 0;
    /**
     * When false, every card is drawn with normal weight whatever its ctime.
     */
    private boolean isShowRecent = false;
    /**
     * Shared formatter for header text. It uses the device default locale and time zone, so the
     * weekday name and day boundaries follow those settings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd E");
    /**
     * Created once from the constructor context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * Builds the rows before reading the exit time. The exit time is divided by 1000, turning
     * milliseconds into the seconds that ctime values are compared in.
     */
    public TrackListAdapter(Context context, ArrayList<Object> datas) {
        inflater = LayoutInflater.from(context);
        buildItems(datas);
        currentTimeSeconds = (int) (TrackPrefs.getInstance().getExitTime() / 1000);
    }

    /**
     * Rebuilds items from scratch and does not call notifyDataSetChanged. The caller must refresh
     * the list after updateData. Null or empty input leaves items empty.
     */
    private void buildItems(ArrayList<Object> datas) {
        items.clear();
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Starts as the empty string, so the first record with a real date always gets a header.
        // For three records where the first two share a day and the third is on a later day, items
        // becomes [dayA, r1, r2, dayB, r3]. Headers are only added when the date changes from the
        // previous record, so the input must already be grouped by day.
        String ctime = "";
        for (int i = 0; i < datas.size(); i++) {
            Object object = datas.get(i);
            // Objects of an unrecognised type format to the empty string. If one comes first, it
            // is added without a header.
            String dateString = formatDate(object);
            if (!ctime.equals(dateString)) {
                ctime = dateString;
                items.add(ctime);
            }
            // A String in the input goes through formatDate as itself. It can become a header but
            // is never added a second time as a record.
            if (!(object instanceof String)) {
                items.add(object);
            }
        }
    }

    /**
     * Replaces both the bold flag and the rows in one call. Combine with notifyDataSetChanged to
     * redraw.
     */
    public void updateData(ArrayList<Object> datas, boolean isShow) {
        this.isShowRecent = isShow;
        buildItems(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one of the two holders is filled per call, chosen by the entry type at this
        // position.
        DateViewHolder viewHolderDate = null;
        ItemViewHolder viewHolderItem = null;

        Object object = items.get(position);
        // Recycled views are only reused correctly because getItemViewType separates headers from
        // cards. A header view is never handed back for a record, so the tag casts in the else
        // branch match the layout.
        if (convertView == null) {
            if (object instanceof String) {
                viewHolderDate = new DateViewHolder();
                convertView = inflater.inflate(R.layout.track_listitem_date, parent, false);
                viewHolderDate.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(viewHolderDate);
            } else {
                viewHolderItem = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.track_listitem_swipe_view, parent, false);

                // One card layout holds both the location card and the navigation card. Each
                // record branch shows one and hides the other.
                viewHolderItem.naviCard = convertView.findViewById(R.id.rl_navi_card);
                viewHolderItem.locationCard = convertView.findViewById(R.id.rl_location_card);
                // 轨迹类型icon
                viewHolderItem.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type_icon);
                // 签到poi信息
                viewHolderItem.poiText = (TextView) convertView.findViewById(R.id.tv_location_poi);
                // 签到时间信息
                viewHolderItem.locationTimeText = (TextView) convertView
                        .findViewById(R.id.tv_location_time);
                // 开始地址
                viewHolderItem.startPointText = (TextView) convertView
                        .findViewById(R.id.tv_navi_start_point);
                // 终点地址
                viewHolderItem.endPointText = (TextView) convertView
                        .findViewById(R.id.tv_navi_end_point);
                // 开始时间信息
                viewHolderItem.naviTimeText = (TextView) convertView.findViewById(R.id.tv_navi_time);
                // 轨迹距离信息
                viewHolderItem.distanceText = (TextView) convertView
                        .findViewById(R.id.tv_navi_distance);
                // 轨迹时间信息
                viewHolderItem.durationText = (TextView) convertView
                        .findViewById(R.id.tv_navi_duration);
                // 轨迹平均速度信息
                viewHolderItem.speedText = (TextView) convertView.findViewById(R.id.tv_navi_speed);

                // 设置tag
                convertView.setTag(viewHolderItem);
            }
        } else {
            // Reuses the holder stored in the tag, which avoids repeating the findViewById lookups
            // on every scroll.
            if (object instanceof String) {
                viewHolderDate = (DateViewHolder) convertView.getTag();
            } else {
                viewHolderItem = (ItemViewHolder) convertView.getTag();
            }
        }

        if (object instanceof String) {
            viewHolderDate.dateText.setText((String) object);
        } else if (object instanceof LocationModel) {
            LocationModel data = (LocationModel) object;
            TrackList.Location location = data.getLocation();
            if (location != null) {
                viewHolderItem.locationCard.setVisibility(View.VISIBLE);
                viewHolderItem.naviCard.setVisibility(View.GONE);

                // Sync state 1 selects the synced variant of the icon. Any other value uses the
                // plain icon.
                if (data.getSyncState() == 1) {
                    viewHolderItem.typeIcon
                            .setImageResource(R.drawable.track_icon_timeline_location_sync);
                } else {
                    viewHolderItem.typeIcon.setImageResource(R.drawable.track_icon_timeline_location);
                }

                // Title fallback order is tags, then nearby POI name, then district followed by
                // street. If all are empty the text is blank.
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

                // The TextPaint belongs to the recycled TextView, so bold state persists between
                // rows. Every path sets it explicitly, bold only when showing recent items and the
                // record's ctime is later than the exit time.
                TextPaint tp=viewHolderItem.poiText.getPaint();
                if(isShowRecent){
                    if(location.getCtime()>currentTimeSeconds){
                        tp.setFakeBoldText(true);  
                    }else{
                        tp.setFakeBoldText(false); 
                    }
                }else{
                    tp.setFakeBoldText(false); 
                }
                viewHolderItem.poiText.setText(title);

                // Default display is the single start time. It is replaced only when lastTime
                // parses as a non-empty JSON array.
                boolean isShouldDefault = true;
                try {
                    if (location.hasLastTime() && !TextUtils.isEmpty(location.getLastTime())) {
                        // lastTime holds a JSON array of second timestamps, and only its last
                        // element is used as the end of the range. Start ctime with an array [t1,
                        // t2] shows "HH:mm-HH:mm" for ctime and t2. A malformed string or a
                        // non-integer element throws, the exception is swallowed, and the single
                        // start time is shown.
                        JSONArray jsonArray = new JSONArray(location.getLastTime());
                        if (jsonArray.length() > 0) {
                            viewHolderItem.locationTimeText.setText(formatTimeRange
                                    (location.getCtime(), jsonArray.getInt(jsonArray.length() - 1)));
                            isShouldDefault = false;
                        }
                    }
                } catch (Exception ex) {
                }
                if (isShouldDefault) {
                    viewHolderItem.locationTimeText.setText(formatTime(location.getCtime()));
                }
            }
        } else if (object instanceof WalkNaviModel) {
            // Walk, car and custom records share the same card and the same formatting steps. Only
            // the model getter and the icon resources differ.
            WalkNaviModel data = (WalkNaviModel) object;
            TrackList.WalkNavi walkNavi = data.getWalkNavi();
            if (walkNavi != null) {
                viewHolderItem.locationCard.setVisibility(View.GONE);
                viewHolderItem.naviCard.setVisibility(View.VISIBLE);

                // Both the start and end text get the same bold decision, based on this record's
                // ctime.
                TextPaint tpStart=viewHolderItem.startPointText.getPaint();
                TextPaint tpEnd=viewHolderItem.endPointText.getPaint();
                if(isShowRecent){
                    if(walkNavi.getCtime()>currentTimeSeconds){
                        tpStart.setFakeBoldText(true);  
                        tpEnd.setFakeBoldText(true);  
                    }else{
                        tpStart.setFakeBoldText(false); 
                        tpEnd.setFakeBoldText(false); 
                    }
                }else{
                    tpStart.setFakeBoldText(false); 
                    tpEnd.setFakeBoldText(false); 
                }
                
                if (data.getSyncState() == 1) {
                    viewHolderItem.typeIcon.setImageResource(R.drawable.track_icon_timeline_foot_sync);
                } else {
                    viewHolderItem.typeIcon.setImageResource(R.drawable.track_icon_timeline_foot);
                }

                // Address fallback is the start tags, then the start point's address. If neither
                // is set the text is blank.
                String startAddr = "";
                if (walkNavi.hasStartTags()) {
                    startAddr = walkNavi.getStartTags();
                }
                if (TextUtils.isEmpty(startAddr)) {
                    TrackList.NaviPoint startPoint = walkNavi.getStartPoint();
                    if (startPoint != null) {
                        startAddr = startPoint.getAddr();
                    }
                }
                viewHolderItem.startPointText.setText(startAddr);

                String endAddr = "";
                if (walkNavi.hasEndTags()) {
                    endAddr = walkNavi.getEndTags();
                }
                if (TextUtils.isEmpty(endAddr)) {
                    TrackList.NaviPoint endPoint = walkNavi.getEndPoint();
                    if (endPoint != null) {
                        endAddr = endPoint.getAddr();
                    }
                }
                viewHolderItem.endPointText.setText(endAddr);

                // 行程开始时间
                viewHolderItem.naviTimeText.setText(formatTime(walkNavi.getCtime()));

                // 行程距离
                String distanceString = walkNavi.getDistance();
                // Distance is treated as meters. Above 1000 it is shown as whole kilometers using
                // integer division after the int cast, so "2500" gives 2500 / 1000 = 2 and shows
                // "2km". "1000" is not above 1000 and shows "1000m". Empty strings are shown
                // as-is.
                if (!TextUtils.isEmpty(distanceString)) {
                    double distance = Double.valueOf(distanceString);
                    if (distance > 1000) {
                        distanceString = ((int) distance / 1000) + "km";
                    } else {
                        distanceString += "m";
                    }
                }
                viewHolderItem.distanceText.setText(distanceString);

                // 行程时长
                String durationString = walkNavi.getDuration();
                // Duration is treated as seconds and shown as whole minutes, rounded down.
                // Anything under 60 seconds shows as 1 minute, so 150 becomes 150 / 60 = 2 and
                // shows "2分钟".
                if (!TextUtils.isEmpty(durationString)) {
                    int duration = Integer.valueOf(durationString);
                    if (duration < 60) {
                        durationString = "1分钟";
                    } else {
                        durationString = (duration / 60) + "分钟";
                    }
                }
                viewHolderItem.durationText.setText(durationString);

                // 平均速度
                String avgSpeedString = walkNavi.getAvgSpeed();
                // Average speed is treated as meters per second, and multiplying by 3.6 gives
                // km/h. "1.5" becomes 5.40 and shows "5.40km/h". String.format uses the default
                // locale, which decides the decimal separator.
                if (!TextUtils.isEmpty(avgSpeedString)) {
                    double avgSpeed = Double.valueOf(avgSpeedString);
                    avgSpeedString = String.format("%.2f", avgSpeed * 3.6) + "km/h";
                }
                viewHolderItem.speedText.setText(avgSpeedString);
            }
        } else if (object instanceof CarNaviModel) {
            // Same steps as the walk branch, with the car model and car icons. A null getCarNavi
            // leaves the recycled card unchanged.
            CarNaviModel data = (CarNaviModel) object;
            TrackList.CarNavi carNavi = data.getCarNavi();
            if (carNavi != null) {
                viewHolderItem.locationCard.setVisibility(View.GONE);
                viewHolderItem.naviCard.setVisibility(View.VISIBLE);
                
                // Reset in every branch for the same reason as the location title: the paint is
                // shared by the reused view.
                TextPaint tpStart=viewHolderItem.startPointText.getPaint();
                TextPaint tpEnd=viewHolderItem.endPointText.getPaint();
                if(isShowRecent){
                    if(carNavi.getCtime()>currentTimeSeconds){
                        tpStart.setFakeBoldText(true);  
                        tpEnd.setFakeBoldText(true);  
                    }else{
                        tpStart.setFakeBoldText(false); 
                        tpEnd.setFakeBoldText(false); 
                    }
                }else{
                    tpStart.setFakeBoldText(false); 
                    tpEnd.setFakeBoldText(false); 
                }

                if (data.getSyncState() == 1) {
                    viewHolderItem.typeIcon.setImageResource(R.drawable.track_icon_timeline_car_sync);
                } else {
                    viewHolderItem.typeIcon.setImageResource(R.drawable.track_icon_timeline_car);
                }
                
                // Same tag-then-point address fallback as the walk card.
                String startAddr = "";
                if (carNavi.hasStartTags()) {
                    startAddr = carNavi.getStartTags();
                }
                if (TextUtils.isEmpty(startAddr)) {
                    TrackList.NaviPoint startPoint = carNavi.getStartPoint();
                    if (startPoint != null) {
                        startAddr = startPoint.getAddr();
                    }
                }
                viewHolderItem.startPointText.setText(startAddr);
                
                String endAddr = "";
                if (carNavi.hasEndTags()) {
                    endAddr = carNavi.getEndTags();
                }
                if (TextUtils.isEmpty(endAddr)) {
                    TrackList.NaviPoint endPoint = carNavi.getEndPoint();
                    if (endPoint != null) {
                        endAddr = endPoint.getAddr();
                    }
                }
                viewHolderItem.endPointText.setText(endAddr);

                // 行程开始时间
                viewHolderItem.naviTimeText.setText(formatTime(carNavi.getCtime()));

                // 行程距离
                String distanceString = carNavi.getDistance();
                // Same meter/kilometer rule as the walk card: 999 shows "999m", 1999 shows "1km".
                if (!TextUtils.isEmpty(distanceString)) {
                    double distance = Double.valueOf(distanceString);
                    if (distance > 1000) {
                        distanceString = ((int) distance / 1000) + "km";
                    } else {
                        distanceString += "m";
                    }
                }
                viewHolderItem.distanceText.setText(distanceString);

                // 行程时长
                String durationString = carNavi.getDuration();
                // Same minute rounding as the walk card, with a floor of 1 minute.
                if (!TextUtils.isEmpty(durationString)) {
                    int duration = Integer.valueOf(durationString);
                    if (duration < 60) {
                        durationString = "1分钟";
                    } else {
                        durationString = (duration / 60) + "分钟";
                    }
                }
                viewHolderItem.durationText.setText(durationString);

                // 平均速度
                String avgSpeedString = carNavi.getAvgSpeed();
                // Same m/s to km/h conversion with two decimals.
                if (!TextUtils.isEmpty(avgSpeedString)) {
                    double avgSpeed = Double.valueOf(avgSpeedString);
                    avgSpeedString = String.format("%.2f", avgSpeed * 3.6) + "km/h";
                }
                viewHolderItem.speedText.setText(avgSpeedString);
            }
        } else if (object instanceof CustomTrackModel) {
            // Custom tracks reuse the navigation card layout with their own icons. A null
            // getCustom leaves the recycled card unchanged.
            CustomTrackModel data = (CustomTrackModel) object;
            TrackList.Custom custom = data.getCustom();
            if (custom != null) {
                viewHolderItem.locationCard.setVisibility(View.GONE);
                viewHolderItem.naviCard.setVisibility(View.VISIBLE);
                
                // Bold rule matches the other navigation cards.
                TextPaint tpStart=viewHolderItem.startPointText.getPaint();
                TextPaint tpEnd=viewHolderItem.endPointText.getPaint();
                if(isShowRecent){
                    if(custom.getCtime()>currentTimeSeconds){
                        tpStart.setFakeBoldText(true);  
                        tpEnd.setFakeBoldText(true);  
                    }else{
                        tpStart.setFakeBoldText(false); 
                        tpEnd.setFakeBoldText(false); 
                    }
                }else{
                    tpStart.setFakeBoldText(false); 
                    tpEnd.setFakeBoldText(false); 
                }

                if (data.getSyncState() == 1) {
                    viewHolderItem.typeIcon
                            .setImageResource(R.drawable.track_icon_timeline_custom_sync);
                } else {
                    viewHolderItem.typeIcon.setImageResource(R.drawable.track_icon_timeline_custom);
                }

                // Same start-address fallback as the other navigation cards.
                String startAddr = "";
                if (custom.hasStartTags()) {
                    startAddr = custom.getStartTags();
                }
                if (TextUtils.isEmpty(startAddr)) {
                    TrackList.NaviPoint startPoint = custom.getStartPoint();
                    if (startPoint != null) {
                        startAddr = startPoint.getAddr();
                    }
                }
                viewHolderItem.startPointText.setText(startAddr);

                String endAddr = "";
                if (custom.hasEndTags()) {
                    endAddr = custom.getEndTags();
                }
                if (TextUtils.isEmpty(endAddr)) {
                    TrackList.NaviPoint endPoint = custom.getEndPoint();
                    if (endPoint != null) {
                        endAddr = endPoint.getAddr();
                    }
                }
                viewHolderItem.endPointText.setText(endAddr);

                // 行程开始时间
                viewHolderItem.naviTimeText.setText(formatTime(custom.getCtime()));

                // 行程距离
                String distanceString = custom.getDistance();
                // Same distance formatting as the other navigation cards.
                if (!TextUtils.isEmpty(distanceString)) {
                    double distance = Double.valueOf(distanceString);
                    if (distance > 1000) {
                        distanceString = ((int) distance / 1000) + "km";
                    } else {
                        distanceString += "m";
                    }
                }
                viewHolderItem.distanceText.setText(distanceString);

                // 行程时长
                String durationString = custom.getDuration();
                // Same duration formatting, with results under one minute shown as 1 minute.
                if (!TextUtils.isEmpty(durationString)) {
                    int duration = Integer.valueOf(durationString);
                    if (duration < 60) {
                        durationString = "1分钟";
                    } else {
                        durationString = (duration / 60) + "分钟";
                    }
                }
                viewHolderItem.durationText.setText(durationString);

                // 平均速度
                String avgSpeedString = custom.getAvgSpeed();
                // Same speed conversion, so the three card kinds display identical units.
                if (!TextUtils.isEmpty(avgSpeedString)) {
                    double avgSpeed = Double.valueOf(avgSpeedString);
                    avgSpeedString = String.format("%.2f", avgSpeed * 3.6) + "km/h";
                }
                viewHolderItem.speedText.setText(avgSpeedString);
            }
        }

        // Every path returns the reused or newly inflated view, even when a record's inner data is
        // null and nothing was bound.
        return convertView;
    }

    /**
     * 是否可点击，日期文案不可点击
     */
    @Override
    public boolean isEnabled(int position) {
        // getItem returns null for an out-of-range position. Null is not a String, so such
        // positions report enabled.
        Object object = getItem(position);
        return !(object instanceof String);
    }

    @Override
    public int getCount() {
        // Counts headers and records together, which is also the range of positions getView
        // receives.
        return items.size();
    }

    /**
     * Returns the live backing list, not a copy. Any change made through it alters the rows
     * directly and needs a refresh from the caller.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * 根据guid删除item
     *
     * @param guid
     * @return 是否删除成功
     */
    public boolean removeByGuid(String guid) {
        // Only reports and removes. The list is not notified here, so callers refresh after a true
        // result.
        boolean res = false;
        int deleteIndex = indexOfGuid(guid);
        if (deleteIndex != -1) {
            res = true;
            removeItemAt(deleteIndex);
        }
        return res;
    }

    /**
     * 获取guid对应的索引值
     *
     * @param guid
     * @return 当前guid的索引值，当不存在时，返回 -1
     */
    public int indexOfGuid(String guid) {
        // Linear scan returning the first record whose guid matches, skipping header strings. guid
        // must be non-null because equals is called on it, and each model's inner record must be
        // non-null.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            Object ob = items.get(i);
            if (ob instanceof LocationModel) {
                if (guid.equals(((LocationModel) ob).getLocation().getGuid())) {
                    index = i;
                    break;
                }
            } else if (ob instanceof CarNaviModel) {
                if (guid.equals(((CarNaviModel) ob).getCarNavi().getGuid())) {
                    index = i;
                    break;
                }
            } else if (ob instanceof WalkNaviModel) {
                if (guid.equals(((WalkNaviModel) ob).getWalkNavi().getGuid())) {
                    index = i;
                    break;
                }
            } else if (ob instanceof CustomTrackModel) {
                if (guid.equals(((CustomTrackModel) ob).getCustom().getGuid())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 根据位置删除item,并删除多余的日期分割线
     *
     * @param position
     */
    private void removeItemAt(int position) {
        // Position 0 is ignored. In lists built by buildItems it always holds a header, because
        // the first record's date never equals the empty start value.
        if (position <= 0) {
            return;
        }
        // Removing the last row can leave a header with nothing under it, which is then removed
        // too. For [dayA, a, dayB, b], removing b leaves [dayA, a, dayB] and then [dayA, a].
        // Removing the only record of [dayA, a] empties the list.
        if (position == items.size() - 1) {
            items.remove(position);
            Object obj = items.get(items.size() - 1);
            if (obj instanceof String) {
                items.remove(items.size() - 1);
            }
        } else {
            // After a middle removal, the row that slid into position is compared with the one
            // before it. Two adjacent headers mean the earlier day is now empty. For [dayA, a,
            // dayB, b], removing a gives [dayA, dayB, b], so dayA is dropped, leaving [dayB, b].
            items.remove(position);
            Object pre = items.get(position - 1);
            Object current = items.get(position);
            if ((current instanceof String) && (pre instanceof String)) {
                items.remove(position - 1);
            }
        }
    }

    /**
     * 格式化成对应日期“yyyy.MM.dd E”
     */
    private String formatDate(Object obj) {
        // Returns the day label for a record. A String input is returned unchanged, and null or an
        // unknown type gives the empty string.
        String dateString = "";
        if (obj != null) {
            if (obj instanceof LocationModel) {
                LocationModel locationModel = (LocationModel) obj;
                // ctime is in seconds. Multiplying by the long 1000L widens before multiplying, so
                // large second values cannot overflow int while converting to milliseconds.
                dateString = dateFormat.format(new Date(locationModel.getLocation().getCtime() * 1000L));
            } else if (obj instanceof CarNaviModel) {
                CarNaviModel carNaviModel = (CarNaviModel) obj;
                dateString = dateFormat.format(new Date(carNaviModel.getCarNavi().getCtime() * 1000L));
            } else if (obj instanceof WalkNaviModel) {
                WalkNaviModel walkNaviModel = (WalkNaviModel) obj;
                dateString = dateFormat.format(new Date(walkNaviModel.getWalkNavi().getCtime() * 1000L));
            } else if (obj instanceof CustomTrackModel) {
                CustomTrackModel custom = (CustomTrackModel) obj;
                dateString = dateFormat.format(new Date(custom.getCustom().getCtime() * 1000L));
            } else if (obj instanceof String) {
                dateString = (String) obj;
            }
        }
        return dateString;
    }

    @Override
    public Object getItem(int position) {
        // Bounds-checked, unlike getView, which indexes items directly.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 格式化成日期对应的时间格式 "HH:mm"
     */
    private String formatTime(int time) {
        // A new formatter per call, using the default time zone. The seconds-to-milliseconds
        // conversion uses the same long widening as formatDate.
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        return dateformat.format(new Date(time * 1000L));
    }

    /**
     * Joins two HH:mm values with a hyphen. Both arguments are seconds, and no check is made that
     * lastTime is after startTime.
     */
    private String formatTimeRange(int startTime, int lastTime) {
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        return dateformat.format(new Date(startTime * 1000L)) + "-"
                + dateformat.format(new Date(lastTime * 1000L));
    }

    /**
     * Holder for header rows, stored as the view tag so recycled header views skip the lookup.
     */
    static class DateViewHolder {
        TextView dateText;
    }

    /**
     * Holder for card rows. It keeps references to both the location and navigation sub-cards,
     * since getView toggles between them on the same view.
     */
    static class ItemViewHolder {

        // 轨迹item type
        ImageView typeIcon;
        // 起点信息
        TextView startPointText;
        // 终点信息
        TextView endPointText;
        // 位置信息
        TextView poiText;
        // 签到时间阶段
        TextView locationTimeText;
        // 行程时间信息
        TextView naviTimeText;
        // 行程距离信息
        TextView distanceText;
        // 行程时长信息
        TextView durationText;
        // 平均速度
        TextView speedText;

        /**
         * Shown only for LocationModel rows.
         */
        View locationCard;
        /**
         * Shown for walk, car and custom records.
         */
        View naviCard;
    }

    @Override
    public int getViewTypeCount() {
        // Reports three types while rows use only ids 1 and 2. ListView requires each type id to
        // be below this count, which 1 and 2 are.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // Headers are type 1 and every other entry is type 2. This keeps header and card views in
        // separate recycle pools, which the tag casts in getView depend on.
        return object instanceof String ? 1 : 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the header type is pinned, so date strings stick at the top of
        // PinnedSectionListView while their records scroll.
        return viewType == 1;
    }
}
