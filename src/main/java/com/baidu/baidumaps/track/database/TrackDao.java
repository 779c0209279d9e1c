/*
 * Stores and reads track records in SQLite. Each record is one Track_Relation row plus one detail
 * row with the same guid in Track_Location, Track_Car, Track_Walk or Track_Custom, the table being
 * chosen by the record's type string. Writers turn model objects into positional bind arrays for
 * INSERT OR REPLACE or REPLACE statements, usually inside one transaction per call. Readers run
 * one wide LEFT JOIN over all five tables and pass each row to buildModelByType, which picks the
 * model class from the type column. Other methods update or delete relation rows, total up
 * statistics and group location rows into map clusters, and most of them swallow exceptions, so a
 * 0 or null return is often the only sign of failure.
 */
package com.baidu.baidumaps.track.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.map.cluster.ClusterFragment;
import com.baidu.baidumaps.track.map.cluster.ClusterItem;
import com.baidu.baidumaps.track.map.cluster.ZoomLevel;
import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.entity.pb.TrackAcmp;
import com.baidu.entity.pb.TrackList;
import com.baidu.platform.comapi.util.Logger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Data-access object whose only state is the database handle given at construction. It begins and
 * ends its own transactions for each call and never closes the database, which stays with the
 * caller.
 */
public class TrackDao {

    /**
     * May be null; every public method checks it and then returns 0, null or an empty result
     * instead of touching it.
     */
    private SQLiteDatabase db;

    public TrackDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Saves a mixed batch in one transaction, dispatching each element by runtime class to the
     * matching private saver; nulls and elements of other classes are skipped because instanceof
     * is false for them. Returns 1 once the transaction has been marked successful and ended.
     * Returns 0 for a null or empty list, a null db, or any exception that escapes the loop; in
     * that last case setTransactionSuccessful is never reached, so endTransaction rolls back every
     * row of the batch.
     */
    public int saveModels(List<Object> models) {
        // Database Table 1: Track_Relation
        // Database Table 2: Track_Car, Track_Walk, Track_Location, Track_Custom
        int result = 0;

        // An empty list returns 0 without opening a transaction, so callers cannot tell "nothing
        // to save" apart from a failure by the return value alone.
        if (models != null && models.size() > 0) {

            if (db == null) {
                result = 0;
            } else {
                try {
                    db.beginTransaction();

                    // The savers catch their own SQL errors, so a failed insert for one model is
                    // only logged and the rest of the batch still commits. An exception raised
                    // before a saver's try block, such as a model without its inner location or
                    // navi object, reaches the catch below instead and rolls back the whole batch.
                    for (Object model : models) {
                        if (model instanceof LocationModel) {
                            saveLocTrack((LocationModel) model);
                        } else if (model instanceof CarNaviModel) {
                            saveCarTrack((CarNaviModel) model);
                        } else if (model instanceof WalkNaviModel) {
                            saveWalkTrack((WalkNaviModel) model);
                        } else if (model instanceof CustomTrackModel) {
                            saveCustomTrack((CustomTrackModel) model);
                        }
                    }

                    db.setTransactionSuccessful();
                    // Set only after setTransactionSuccessful, so any throw inside the loop leaves
                    // the result at 0.
                    result = 1;
                } catch (Exception e) {
                } finally {
                    // endTransaction commits when the transaction was marked successful and rolls
                    // back otherwise; if it throws, an earlier 1 is reset to 0.
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        result = 0;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Writes one location record as a relation row and a Track_Location row that share a guid.
     * Only models whose inner type string is exactly "loc" are written; any other value, including
     * a different letter case, is ignored without a log. getLocation() is dereferenced in the
     * condition, outside the try, so a model without an inner location throws up to saveModels.
     */
    private void saveLocTrack(LocationModel locTrackModel) {
        if (locTrackModel != null && "loc".equals(locTrackModel.getLocation().getType())) {
            try {

                // Reuses the model's guid when it is non-null and non-empty, otherwise generates a
                // random UUID. A generated value is used only for the two rows below and is not
                // set back on the model, so the caller does not learn it.
                String guid;

                if (locTrackModel.getLocation().getGuid() != null && !"".equals(locTrackModel.getLocation().getGuid())) {
                    guid = locTrackModel.getLocation().getGuid();
                } else {
                    guid = UUID.randomUUID().toString();
                }

                // INSERT OR REPLACE removes any stored row that conflicts on a unique key before
                // inserting, so a conflicting write replaces the old row instead of failing. The
                // seven bindArgs entries are positional and must follow this column list exactly;
                // numbers are bound as text through String.valueOf, so a ctime of 1500000000 is
                // bound as "1500000000".
                String sql_rel = "INSERT OR REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                String[] bindArgs = new String[7];
                bindArgs[0] = guid;
                bindArgs[1] = locTrackModel.getLocation().getType();
                bindArgs[2] = String.valueOf(locTrackModel.getLocation().getCtime());
                bindArgs[3] = locTrackModel.getLocation().getSid();
                bindArgs[4] = String.valueOf(locTrackModel.getBduid());
                bindArgs[5] = String.valueOf(locTrackModel.getSyncState());
                bindArgs[6] = String.valueOf(locTrackModel.getLocation().getModifyTime());

                // The relation row is written first. If the detail insert below throws, the catch
                // only logs it, and the relation row stays in the caller's transaction without a
                // detail row.
                db.execSQL(sql_rel, bindArgs);

                // Fourteen positional arguments matching this column list. lng and lat come from
                // the model as strings and are bound unchanged, while the navi savers convert
                // their point coordinates with String.valueOf.
                String sql_loc = "INSERT OR REPLACE INTO [Track_Location] (guid, type, lng, lat, city_name, district, business, street, street_num, poi_name, tags, image_list, last_time, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                String[] locbindArgs = new String[14];
                locbindArgs[0] = guid;
                locbindArgs[1] = locTrackModel.getLocation().getType();
                locbindArgs[2] = locTrackModel.getLocation().getLng();
                locbindArgs[3] = locTrackModel.getLocation().getLat();
                locbindArgs[4] = locTrackModel.getLocation().getCity();
                locbindArgs[5] = locTrackModel.getLocation().getDistrict();
                locbindArgs[6] = locTrackModel.getLocation().getBusiness();
                locbindArgs[7] = locTrackModel.getLocation().getStreet();
                locbindArgs[8] = locTrackModel.getLocation().getStreetNum();
                locbindArgs[9] = locTrackModel.getLocation().getNearPoiName();
                locbindArgs[10] = locTrackModel.getLocation().getTags();
                locbindArgs[11] = locTrackModel.getLocation().getImageList();
                locbindArgs[12] = locTrackModel.getLocation().getLastTime();
                locbindArgs[13] = locTrackModel.getLocation().getDetail();

                db.execSQL(sql_loc, locbindArgs);

            } catch (Exception e) {
                // Logging replaces the exception, so saveModels still commits and returns 1 for a
                // batch in which this model was not written.
                Log.d("TrackDao", "DB Exception");
            }

        }
    }

    /**
     * Same two-row pattern as saveLocTrack for models whose inner type is exactly "car_navi",
     * writing Track_Relation and Track_Car under one guid.
     */
    private void saveCarTrack(CarNaviModel carNaviModel) {
        if (carNaviModel != null && "car_navi".equals(carNaviModel.getCarNavi().getType())) {
            try {

                String guid;

                // Same guid rule as for locations: keep a non-empty guid, otherwise use a fresh
                // UUID that is not written back to the model.
                if (carNaviModel.getCarNavi().getGuid() != null && !"".equals(carNaviModel.getCarNavi().getGuid())) {
                    guid = carNaviModel.getCarNavi().getGuid();
                } else {
                    guid = UUID.randomUUID().toString();
                }

                // Both points are checked before anything is written, so a record missing either
                // end produces neither a relation row nor a detail row. Without this check the
                // coordinate reads below would throw on a null point, and only after the relation
                // row had been written.
                if (carNaviModel.getCarNavi().getStartPoint() != null && carNaviModel.getCarNavi().getEndPoint() != null) {

                    String sql_rel = "INSERT OR REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                    String[] bindArgs = new String[7];
                    bindArgs[0] = guid;
                    bindArgs[1] = carNaviModel.getCarNavi().getType();
                    bindArgs[2] = String.valueOf(carNaviModel.getCarNavi().getCtime());
                    bindArgs[3] = carNaviModel.getCarNavi().getSid();
                    bindArgs[4] = String.valueOf(carNaviModel.getBduid());
                    bindArgs[5] = String.valueOf(carNaviModel.getSyncState());
                    bindArgs[6] = String.valueOf(carNaviModel.getCarNavi().getModifyTime());

                    db.execSQL(sql_rel, bindArgs);

                    // Eighteen positional arguments matching this column list. Distance, duration
                    // and the speeds are bound as the model's strings; the read path later parses
                    // distance and duration with getInt and the speeds with getDouble.
                    String sql_car = "INSERT OR REPLACE INTO [Track_Car] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, title, desc, start_tags, end_tags, image_list, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                    String[] carbindArgs = new String[18];
                    carbindArgs[0] = guid;
                    carbindArgs[1] = carNaviModel.getCarNavi().getType();
                    carbindArgs[2] = String.valueOf(carNaviModel.getCarNavi().getStartPoint().getLng());
                    carbindArgs[3] = String.valueOf(carNaviModel.getCarNavi().getStartPoint().getLat());
                    carbindArgs[4] = carNaviModel.getCarNavi().getStartPoint().getAddr();
                    carbindArgs[5] = String.valueOf(carNaviModel.getCarNavi().getEndPoint().getLng());
                    carbindArgs[6] = String.valueOf(carNaviModel.getCarNavi().getEndPoint().getLat());
                    carbindArgs[7] = carNaviModel.getCarNavi().getEndPoint().getAddr();
                    carbindArgs[8] = carNaviModel.getCarNavi().getDistance();
                    carbindArgs[9] = carNaviModel.getCarNavi().getDuration();
                    carbindArgs[10] = carNaviModel.getCarNavi().getAvgSpeed();
                    carbindArgs[11] = carNaviModel.getCarNavi().getMaxSpeed();
                    carbindArgs[12] = carNaviModel.getCarNavi().getTitle();
                    carbindArgs[13] = carNaviModel.getCarNavi().getDesc();
                    carbindArgs[14] = carNaviModel.getCarNavi().getStartTags();
                    carbindArgs[15] = carNaviModel.getCarNavi().getEndTags();
                    carbindArgs[16] = carNaviModel.getCarNavi().getImageList();
                    carbindArgs[17] = carNaviModel.getCarNavi().getDetail();

                    db.execSQL(sql_car, carbindArgs);
                } else {
                    Logger.d("Start OR End point is null");
                }

            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
    }

    /**
     * Walk counterpart of saveCarTrack for inner type "walk_navi". Track_Walk adds a calorie
     * column at index 12, which moves every later argument up by one: title sits at index 13 here
     * but at 12 in the car insert.
     */
    private void saveWalkTrack(WalkNaviModel walkNaviModel) {
        if (walkNaviModel != null && "walk_navi".equals(walkNaviModel.getWalkNavi().getType())) {
            try {

                String guid;

                if (walkNaviModel.getWalkNavi().getGuid() != null && !"".equals(walkNaviModel.getWalkNavi().getGuid())) {
                    guid = walkNaviModel.getWalkNavi().getGuid();
                } else {
                    guid = UUID.randomUUID().toString();
                }

                // As for car tracks, a missing start or end point writes nothing and only logs.
                if (walkNaviModel.getWalkNavi().getStartPoint() != null && walkNaviModel.getWalkNavi().getEndPoint() != null) {

                    String sql_rel = "INSERT OR REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                    String[] bindArgs = new String[7];
                    bindArgs[0] = guid;
                    bindArgs[1] = walkNaviModel.getWalkNavi().getType();
                    bindArgs[2] = String.valueOf(walkNaviModel.getWalkNavi().getCtime());
                    bindArgs[3] = walkNaviModel.getWalkNavi().getSid();
                    bindArgs[4] = String.valueOf(walkNaviModel.getBduid());
                    bindArgs[5] = String.valueOf(walkNaviModel.getSyncState());
                    bindArgs[6] = String.valueOf(walkNaviModel.getWalkNavi().getModifyTime());

                    db.execSQL(sql_rel, bindArgs);

                    String sql_walk = "INSERT OR REPLACE INTO [Track_Walk] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, calorie, title, desc, start_tags, end_tags, image_list, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                    String[] walkbindArgs = new String[19];
                    walkbindArgs[0] = guid;
                    walkbindArgs[1] = walkNaviModel.getWalkNavi().getType();
                    walkbindArgs[2] = String.valueOf(walkNaviModel.getWalkNavi().getStartPoint().getLng());
                    walkbindArgs[3] = String.valueOf(walkNaviModel.getWalkNavi().getStartPoint().getLat());
                    walkbindArgs[4] = walkNaviModel.getWalkNavi().getStartPoint().getAddr();
                    walkbindArgs[5] = String.valueOf(walkNaviModel.getWalkNavi().getEndPoint().getLng());
                    walkbindArgs[6] = String.valueOf(walkNaviModel.getWalkNavi().getEndPoint().getLat());
                    walkbindArgs[7] = walkNaviModel.getWalkNavi().getEndPoint().getAddr();
                    walkbindArgs[8] = walkNaviModel.getWalkNavi().getDistance();
                    walkbindArgs[9] = walkNaviModel.getWalkNavi().getDuration();
                    walkbindArgs[10] = walkNaviModel.getWalkNavi().getAvgSpeed();
                    walkbindArgs[11] = walkNaviModel.getWalkNavi().getMaxSpeed();
                    walkbindArgs[12] = walkNaviModel.getWalkNavi().getCalorie();
                    walkbindArgs[13] = walkNaviModel.getWalkNavi().getTitle();
                    walkbindArgs[14] = walkNaviModel.getWalkNavi().getDesc();
                    walkbindArgs[15] = walkNaviModel.getWalkNavi().getStartTags();
                    walkbindArgs[16] = walkNaviModel.getWalkNavi().getEndTags();
                    walkbindArgs[17] = walkNaviModel.getWalkNavi().getImageList();
                    walkbindArgs[18] = walkNaviModel.getWalkNavi().getDetail();

                    db.execSQL(sql_walk, walkbindArgs);
                } else {
                    Logger.d("Start OR End point is null");
                }

            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
    }

    /**
     * Custom counterpart for inner type "custom"; the parameter holds a custom model despite its
     * name. Track_Custom has no calorie column but adds posture, bound at index 17 just before
     * detail, so title is back at index 12.
     */
    private void saveCustomTrack(CustomTrackModel walkNaviModel) {
        if (walkNaviModel != null && "custom".equals(walkNaviModel.getCustom().getType())) {
            try {

                String guid;

                if (walkNaviModel.getCustom().getGuid() != null && !"".equals(walkNaviModel.getCustom().getGuid())) {
                    guid = walkNaviModel.getCustom().getGuid();
                } else {
                    guid = UUID.randomUUID().toString();
                }

                // A missing start or end point again skips both rows and only logs.
                if (walkNaviModel.getCustom().getStartPoint() != null && walkNaviModel.getCustom().getEndPoint() != null) {

                    String sql_rel = "INSERT OR REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                    String[] bindArgs = new String[7];
                    bindArgs[0] = guid;
                    bindArgs[1] = walkNaviModel.getCustom().getType();
                    bindArgs[2] = String.valueOf(walkNaviModel.getCustom().getCtime());
                    bindArgs[3] = walkNaviModel.getCustom().getSid();
                    bindArgs[4] = String.valueOf(walkNaviModel.getBduid());
                    bindArgs[5] = String.valueOf(walkNaviModel.getSyncState());
                    bindArgs[6] = String.valueOf(walkNaviModel.getCustom().getModifyTime());

                    db.execSQL(sql_rel, bindArgs);

                    String sql_walk = "INSERT OR REPLACE INTO [Track_Custom] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, title, desc, start_tags, end_tags, image_list, posture, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                    String[] walkbindArgs = new String[19];
                    walkbindArgs[0] = guid;
                    walkbindArgs[1] = walkNaviModel.getCustom().getType();
                    walkbindArgs[2] = String.valueOf(walkNaviModel.getCustom().getStartPoint().getLng());
                    walkbindArgs[3] = String.valueOf(walkNaviModel.getCustom().getStartPoint().getLat());
                    walkbindArgs[4] = walkNaviModel.getCustom().getStartPoint().getAddr();
                    walkbindArgs[5] = String.valueOf(walkNaviModel.getCustom().getEndPoint().getLng());
                    walkbindArgs[6] = String.valueOf(walkNaviModel.getCustom().getEndPoint().getLat());
                    walkbindArgs[7] = walkNaviModel.getCustom().getEndPoint().getAddr();
                    walkbindArgs[8] = walkNaviModel.getCustom().getDistance();
                    walkbindArgs[9] = walkNaviModel.getCustom().getDuration();
                    walkbindArgs[10] = walkNaviModel.getCustom().getAvgSpeed();
                    walkbindArgs[11] = walkNaviModel.getCustom().getMaxSpeed();
                    walkbindArgs[12] = walkNaviModel.getCustom().getTitle();
                    walkbindArgs[13] = walkNaviModel.getCustom().getDesc();
                    walkbindArgs[14] = walkNaviModel.getCustom().getStartTags();
                    walkbindArgs[15] = walkNaviModel.getCustom().getEndTags();
                    walkbindArgs[16] = walkNaviModel.getCustom().getImageList();
                    walkbindArgs[17] = walkNaviModel.getCustom().getPosture();
                    walkbindArgs[18] = walkNaviModel.getCustom().getDetail();

                    db.execSQL(sql_walk, walkbindArgs);
                } else {
                    Logger.d("Start OR End point is null");
                }

            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
    }

    /**
     * Returns full models for tracks whose ctime lies in [starttime, endtime], both ends included,
     * newest first. Rows of this bduid and rows stored with bduid 0 are included, and rows with
     * sync_state 2 or 12 are left out. Returns null rather than an empty list when endtime is not
     * greater than starttime, the db is null, no row matches, or the query throws.
     */
    public List<Object> queryTracksByTime(long bduid, int starttime, int endtime) {
        List<Object> tracks = null;

        // Equal bounds are rejected too, so a window of a single instant (starttime == endtime)
        // returns null without querying.
        if (endtime > starttime && db != null) {
            // Each relation row is joined to all four detail tables on guid, so only the table
            // matching its type supplies values and the other tables' columns come back NULL. Walk
            // and custom columns are aliased (wst_lng, cst_lng, w_title, ...) so their names stay
            // distinct from the unaliased car columns, and buildModelByType reads them by these
            // exact aliases; renaming one here needs the same change there. The numbers are
            // formatted into the SQL with %d rather than bound.
            String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture"
                    + " FROM Track_Relation tr "
                    + " LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid] "
                    + " LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid] "
                    + " LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid] "
                    + " LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid] "
                    + " WHERE ( tr.[ctime]>= %d AND tr.[ctime]<=%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) ORDER BY tr.[ctime] DESC", starttime, endtime, bduid);

            try {
                Cursor cursor = db.rawQuery(selectQuery, null);
                // A cursor with no rows leaves tracks null, so callers must test for null, not for
                // an empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    tracks = new ArrayList<Object>();
                    // Each row becomes a model chosen by its type column. A row whose bduid cannot
                    // be parsed as a long throws inside buildModelByType, which ends the loop
                    // through the catch below and returns the rows built so far.
                    while (cursor.moveToNext()) {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        Object model = buildModelByType(type, cursor);
                        tracks.add(model);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
        return tracks;
    }

    /**
     * Paging variant that returns at most limit tracks with ctime strictly below starttime, newest
     * first, with the same owner and sync_state filter and the same null-on-empty result. Example:
     * with tracks at ctime 100, 90, 90 and 80, a starttime of 95 and a limit of 2 return both rows
     * at 90, and a following call with starttime 90 returns only the row at 80.
     */
    public List<Object> queryTracksBefore(long bduid, int starttime, int limit) {
        List<Object> tracks = null;

        // starttime and limit must both be positive; zero or negative values skip the query and
        // return null.
        if (starttime > 0 && limit > 0 && db != null) {
            String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture"
                    + " FROM Track_Relation tr "
                    + " LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid] "
                    + " LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid] "
                    + " LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid] "
                    + " LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid] "
                    + " WHERE ( tr.[ctime]<%d AND (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) ORDER BY tr.[ctime] DESC "
                    + " LIMIT %d", starttime, bduid, limit);

            try {
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    tracks = new ArrayList<Object>();
                    while (cursor.moveToNext()) {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        Object model = buildModelByType(type, cursor);
                        tracks.add(model);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
        return tracks;
    }

    /**
     * Reads the same window as queryTracksBefore from Track_Relation alone and builds bare
     * BaseTrackModel objects without detail fields. There is no sync_state filter here, so rows in
     * every state, 2 and 12 included, are listed.
     */
    public List<Object> queryRelationsBefore(long bduid, int starttime, int limit) {
        List<Object> tracks = null;

        if (starttime > 0 && limit > 0 && db != null) {

            String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid]"
                    + " , tr.[modify_time] "
                    + " FROM Track_Relation tr "
                    + " WHERE ( tr.[ctime]< %d AND (tr.[bduid]=%d OR tr.[bduid]=0)) ORDER BY tr.[ctime] DESC "
                    + " LIMIT %d", starttime, bduid, limit);

            try {
                Cursor cursor = db.rawQuery(selectQuery, null);
                // The list is created only when the cursor has rows; an empty result stays null.
                if (cursor != null && cursor.getCount() > 0) {
                    tracks = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        BaseTrackModel model = new BaseTrackModel();
                        model.guid = cursor.getString(cursor.getColumnIndex("guid"));
                        model.type = cursor.getString(cursor.getColumnIndex("type"));
                        model.ctime = cursor.getInt(cursor.getColumnIndex("ctime"));
                        model.sid = cursor.getString(cursor.getColumnIndex("sid"));
                        // bduid is read as a string and parsed, so a NULL bduid column makes
                        // Long.valueOf throw, which ends the loop through the catch below.
                        model.bduid = Long.valueOf(cursor.getString(cursor.getColumnIndex("bduid")));
                        model.syncState = cursor.getInt(cursor.getColumnIndex("sync_state"));
                        model.modifyTime = cursor.getInt(cursor.getColumnIndex("modify_time"));
                        tracks.add(model);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
        return tracks;
    }

    /**
     * Lists every relation row of this bduid and of bduid 0, in any sync state, newest first, as
     * BaseTrackModel objects. Returns null instead of an empty list when nothing matches, the db
     * is null or the query fails.
     */
    public List<BaseTrackModel> queryRelations(long bduid) {
        List<BaseTrackModel> tracks = null;

        if (db != null) {

            // No time window and no LIMIT, so the whole relation table for these owners is read
            // into memory.
            String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time] "
                    + " FROM Track_Relation tr "
                    + " WHERE ((tr.[bduid]=%d OR tr.[bduid]=0)) ORDER BY tr.[ctime] DESC ", bduid);

            try {
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    tracks = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        BaseTrackModel model = new BaseTrackModel();
                        model.guid = cursor.getString(cursor.getColumnIndex("guid"));
                        model.type = cursor.getString(cursor.getColumnIndex("type"));
                        model.ctime = cursor.getInt(cursor.getColumnIndex("ctime"));
                        model.sid = cursor.getString(cursor.getColumnIndex("sid"));
                        model.bduid = Long.valueOf(cursor.getString(cursor.getColumnIndex("bduid")));
                        model.syncState = cursor.getInt(cursor.getColumnIndex("sync_state"));
                        model.modifyTime = cursor.getInt(cursor.getColumnIndex("modify_time"));
                        tracks.add(model);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
        return tracks;
    }

    /**
     * The filter differs from the time queries: only sync_state 1 is left out, so states 2 and 12
     * are included.
     */
    public List<Object> queryTracksByBduid(long bduid) {
        // Returns null rather than an empty list for a null db, no matching rows or a query error.
        List<Object> list = null;

        if (db != null) {

            // Same joined column list as the time queries, so buildModelByType finds the same
            // aliases; only the WHERE clause differs.
            String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture"
                    + " FROM Track_Relation tr "
                    + " LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid] "
                    + " LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid] "
                    + " LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid] "
                    + " LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid] "
                    + " WHERE (( tr.[sync_state]!=1) AND ((tr.[bduid]=%d) OR (tr.[bduid]=0))) ORDER BY tr.[ctime] DESC", bduid);

            try {
                Cursor cursor = db.rawQuery(selectQuery, null);

                if (cursor != null && cursor.getCount() > 0) {
                    list = new ArrayList<Object>();
                    while (cursor.moveToNext()) {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        Object model = buildModelByType(type, cursor);
                        list.add(model);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
        return list;
    }

    /**
     * Counts distinct relation guids with the same owner and sync_state filter as
     * queryTracksByBduid. Returns 0 for a null db, an empty table or a query error, so 0 does not
     * by itself mean that the user has no tracks.
     */
    public int countTracks(long bduid) {

        int count = 0;

        if (db != null) {
            String selectQuery = String.format("SELECT COUNT(DISTINCT tr.[guid]) AS number FROM Track_Relation tr "
                    + " WHERE (( tr.[sync_state]!=1) AND ((tr.[bduid]=%d) OR (tr.[bduid]=0))) ORDER BY tr.[ctime] DESC", bduid);

            try {
                Cursor cursor = db.rawQuery(selectQuery, null);

                // An aggregate query without GROUP BY yields one row, so moveToFirst succeeds
                // whenever the query runs; the count is read through its alias number.
                if ((cursor != null && cursor.getCount() > 0) && cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("number"));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
        return count;
    }

    /**
     * Deletes the relation row of one guid and returns the row count reported by db.delete, 0 when
     * nothing matched. Only Track_Relation is touched. Every read in this class starts from
     * Track_Relation or, in queryMapFragments, filters on its columns, so a detail row left
     * without its relation row is no longer returned.
     */
    public int deleteByGuid(String guid) {

        int number = 0;

        if (guid != null && db != null) {
            db.beginTransaction();

            try {
                String whereClause = "guid=?";
                String[] whereArgs = {"" + guid};

                number = db.delete("Track_Relation", whereClause, whereArgs);

                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    // If ending the transaction throws, the count gathered above is discarded and
                    // 0 is returned.
                    db.endTransaction();
                } catch (Exception e) {
                    number = 0;
                }
            }
        }
        return number;
    }

    /**
     * Deletes the relation rows of every guid in the list inside one transaction and returns 1 on
     * commit, 0 otherwise. Unlike deleteByGuid it does not report how many rows matched, so a list
     * of unknown guids still returns 1.
     */
    public int deleteByGuids(List<String> guidList) {

        int result = 0;

        if (guidList != null && guidList.size() > 0 && db != null) {
            db.beginTransaction();

            try {

                String whereClause = "guid=?";

                for (String guid : guidList) {
                    // The "" + conversion turns a null element into the text "null", which is
                    // bound as an ordinary value rather than skipped.
                    String[] whereArgs = {"" + guid};

                    db.delete("Track_Relation", whereClause, whereArgs);
                }

                db.setTransactionSuccessful();
                result = 1;
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Removes every relation row owned by this bduid and also every row stored with bduid 0, in
     * one transaction. Returns 1 on commit and 0 for a failure, whatever number of rows was
     * deleted.
     */
    public int deleteByBduid(long bduid) {

        int number = 0;

        if (db != null) {
            db.beginTransaction();

            try {
                String whereClause = "bduid=? OR bduid=?";
                // "0" is bound as the second value, so shared bduid-0 rows go along with the given
                // user's rows; deleteByTimeRange, by contrast, matches only the exact bduid.
                String[] whereArgs = {"" + bduid,
                        "0"};

                db.delete("Track_Relation", whereClause, whereArgs);

                db.setTransactionSuccessful();
                number = 1;
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    number = 0;
                }
            }
        }
        return number;
    }

    /**
     * Deletes the relation rows of exactly this bduid whose ctime lies in [beginTime, endTime],
     * both ends included; rows stored with bduid 0 are not matched. Equal bounds delete just that
     * instant, while beginTime greater than endTime returns 0 without touching the database.
     */
    public int deleteByTimeRange(int beginTime, int endTime, long bduid) {

        int number = 0;

        if (beginTime <= endTime && db != null) {
            db.beginTransaction();

            try {
                String whereClause = "bduid=? AND ctime>=? AND ctime<=? ";
                String[] whereArgs = {"" + bduid,
                        "" + beginTime,
                        "" + endTime};

                db.delete("Track_Relation", whereClause, whereArgs);

                db.setTransactionSuccessful();
                // 1 means the transaction committed, not that any row matched the range.
                number = 1;
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    number = 0;
                }
            }
        }
        return number;
    }

    /**
     * Writes one relation row from a BaseTrackModel, replacing any conflicting row, and leaves the
     * detail tables alone; returns 1 on commit. The model must not be null, because model.guid is
     * read before any check or try block. A null guid returns 0 without starting a transaction.
     */
    public int replaceRelation(BaseTrackModel model) {
        int result = 0;

        if (model.guid != null && db != null) {
            db.beginTransaction();

            try {
                // REPLACE is SQLite shorthand for INSERT OR REPLACE, so this behaves like the
                // relation insert in the save path, with the same seven positional arguments.
                String sql_rel = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                String[] bindArgs = new String[7];
                bindArgs[0] = model.guid;
                bindArgs[1] = model.type;
                bindArgs[2] = String.valueOf(model.ctime);
                bindArgs[3] = model.sid;
                bindArgs[4] = String.valueOf(model.bduid);
                bindArgs[5] = String.valueOf(model.syncState);
                bindArgs[6] = String.valueOf(model.modifyTime);

                db.execSQL(sql_rel, bindArgs);

                db.setTransactionSuccessful();
                result = 1;
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Updates sync_state, bduid and, when it is non-null, sid of existing relation rows matched by
     * guid, all in one transaction. An empty list commits an empty transaction and returns 1, and
     * a guid with no stored row updates nothing but still counts as success.
     */
    public int updateRelations(List<BaseTrackModel> updateList) {
        int result = 0;

        if (updateList != null && db != null) {
            db.beginTransaction();

            try {

                // A null element throws inside the try when its fields are read, which rolls back
                // every update of this call and returns 0.
                for (BaseTrackModel model : updateList) {
                    String guid = model.guid;
                    String sid = model.sid;
                    long bduid = model.bduid;
                    int sync_state = model.syncState;

                    // Null or empty guids are skipped rather than turned into a WHERE clause that
                    // could match nothing or the wrong rows.
                    if (guid != null && !guid.isEmpty()) {

                        String whereClause = "guid=?";
                        String[] whereArgs = {guid};

                        ContentValues values = new ContentValues();

                        values.put("sync_state", sync_state);
                        // A null sid leaves the stored sid as it is instead of clearing it.
                        if (sid != null) {
                            values.put("sid", sid);
                        }

                        // bduid is stored as its decimal text, so 12345 becomes "12345", the same
                        // form the savers bind with String.valueOf.
                        values.put("bduid", bduid + "");

                        db.update("Track_Relation", values, whereClause, whereArgs);
                    }
                }

                db.setTransactionSuccessful();
                result = 1;
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    result = 0;
                }
            }
        }
        return result;

    }

    /**
     * Sets sync_state for each guid key to its mapped value in one transaction; null or empty keys
     * are skipped. A guid without a stored row changes nothing and still counts as success.
     */
    public int updateSyncStates(Map<String, Integer> modelList) {
        int result = 0;

        if (modelList != null && db != null) {
            db.beginTransaction();

            try {
                Iterator<Map.Entry<String, Integer>> iterator = modelList.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> entry = iterator.next();
                    String guid = entry.getKey();
                    // Unboxing a null map value throws here, which rolls back all updates of this
                    // call and returns 0.
                    int sync_state = entry.getValue();

                    if (guid != null && !guid.isEmpty()) {
                        String whereClause = "guid=?";
                        String[] whereArgs = {guid};

                        ContentValues values = new ContentValues();

                        values.put("sync_state", sync_state);

                        db.update("Track_Relation", values, whereClause, whereArgs);
                    }
                }

                db.setTransactionSuccessful();
                result = 1;
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Writes each model as a relation row plus a detail row with REPLACE, in one transaction, and
     * returns 1 on commit and 0 for a null or empty list, a null db or any exception. Unlike
     * saveModels it does not generate missing guids, check the inner type string or check the
     * start and end points, and it has no catch per model. A null point or inner object therefore
     * throws inside the try and rolls back the whole batch.
     */
    public int replaceTracks(List<Object> list) {
        int result = 0;

        if (list != null && list.size() != 0 && db != null) {
            db.beginTransaction();

            try {

                // Null elements are skipped. Dispatch goes by runtime class in the order car,
                // walk, custom, location, and elements of any other class are ignored.
                for (Object model : list) {
                    if (model != null) {
                        if (model instanceof CarNaviModel) {
                            CarNaviModel carNaviModel = (CarNaviModel) model;
                            String sql_rel = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                            String[] bindArgs = new String[7];
                            // The guid comes from the model unchanged; a null guid is bound as SQL
                            // NULL instead of being replaced by a UUID as in saveCarTrack.
                            bindArgs[0] = carNaviModel.getCarNavi().getGuid();
                            bindArgs[1] = carNaviModel.getCarNavi().getType();
                            bindArgs[2] = String.valueOf(carNaviModel.getCarNavi().getCtime());
                            bindArgs[3] = carNaviModel.getCarNavi().getSid();
                            bindArgs[4] = String.valueOf(carNaviModel.getBduid());
                            bindArgs[5] = String.valueOf(carNaviModel.getSyncState());
                            bindArgs[6] = String.valueOf(carNaviModel.getCarNavi().getModifyTime());

                            db.execSQL(sql_rel, bindArgs);

                            String sql_car = "REPLACE INTO [Track_Car] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, title, desc, start_tags, end_tags, image_list, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                            String[] carbindArgs = new String[18];
                            carbindArgs[0] = carNaviModel.getCarNavi().getGuid();
                            carbindArgs[1] = carNaviModel.getCarNavi().getType();
                            carbindArgs[2] = String.valueOf(carNaviModel.getCarNavi().getStartPoint().getLng());
                            carbindArgs[3] = String.valueOf(carNaviModel.getCarNavi().getStartPoint().getLat());
                            carbindArgs[4] = carNaviModel.getCarNavi().getStartPoint().getAddr();
                            carbindArgs[5] = String.valueOf(carNaviModel.getCarNavi().getEndPoint().getLng());
                            carbindArgs[6] = String.valueOf(carNaviModel.getCarNavi().getEndPoint().getLat());
                            carbindArgs[7] = carNaviModel.getCarNavi().getEndPoint().getAddr();
                            carbindArgs[8] = carNaviModel.getCarNavi().getDistance();
                            carbindArgs[9] = carNaviModel.getCarNavi().getDuration();
                            carbindArgs[10] = carNaviModel.getCarNavi().getAvgSpeed();
                            carbindArgs[11] = carNaviModel.getCarNavi().getMaxSpeed();
                            carbindArgs[12] = carNaviModel.getCarNavi().getTitle();
                            carbindArgs[13] = carNaviModel.getCarNavi().getDesc();
                            carbindArgs[14] = carNaviModel.getCarNavi().getStartTags();
                            carbindArgs[15] = carNaviModel.getCarNavi().getEndTags();
                            carbindArgs[16] = carNaviModel.getCarNavi().getImageList();
                            carbindArgs[17] = carNaviModel.getCarNavi().getDetail();

                            db.execSQL(sql_car, carbindArgs);
                        } else if (model instanceof WalkNaviModel) {
                            WalkNaviModel walkNaviModel = (WalkNaviModel) model;
                            String sql_rel = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                            String[] bindArgs = new String[7];
                            bindArgs[0] = walkNaviModel.getWalkNavi().getGuid();
                            bindArgs[1] = walkNaviModel.getWalkNavi().getType();
                            bindArgs[2] = String.valueOf(walkNaviModel.getWalkNavi().getCtime());
                            bindArgs[3] = walkNaviModel.getWalkNavi().getSid();
                            bindArgs[4] = String.valueOf(walkNaviModel.getBduid());
                            bindArgs[5] = String.valueOf(walkNaviModel.getSyncState());
                            bindArgs[6] = String.valueOf(walkNaviModel.getWalkNavi().getModifyTime());

                            db.execSQL(sql_rel, bindArgs);

                            // Same column order as in saveWalkTrack: calorie at index 12 shifts
                            // title and everything after it up by one compared with the car
                            // statement.
                            String sql_walk = "REPLACE INTO [Track_Walk] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, calorie, title, desc, start_tags, end_tags, image_list, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                            String[] walkbindArgs = new String[19];
                            walkbindArgs[0] = walkNaviModel.getWalkNavi().getGuid();
                            walkbindArgs[1] = walkNaviModel.getWalkNavi().getType();
                            walkbindArgs[2] = String.valueOf(walkNaviModel.getWalkNavi().getStartPoint().getLng());
                            walkbindArgs[3] = String.valueOf(walkNaviModel.getWalkNavi().getStartPoint().getLat());
                            walkbindArgs[4] = walkNaviModel.getWalkNavi().getStartPoint().getAddr();
                            walkbindArgs[5] = String.valueOf(walkNaviModel.getWalkNavi().getEndPoint().getLng());
                            walkbindArgs[6] = String.valueOf(walkNaviModel.getWalkNavi().getEndPoint().getLat());
                            walkbindArgs[7] = walkNaviModel.getWalkNavi().getEndPoint().getAddr();
                            walkbindArgs[8] = walkNaviModel.getWalkNavi().getDistance();
                            walkbindArgs[9] = walkNaviModel.getWalkNavi().getDuration();
                            walkbindArgs[10] = walkNaviModel.getWalkNavi().getAvgSpeed();
                            walkbindArgs[11] = walkNaviModel.getWalkNavi().getMaxSpeed();
                            walkbindArgs[12] = walkNaviModel.getWalkNavi().getCalorie();
                            walkbindArgs[13] = walkNaviModel.getWalkNavi().getTitle();
                            walkbindArgs[14] = walkNaviModel.getWalkNavi().getDesc();
                            walkbindArgs[15] = walkNaviModel.getWalkNavi().getStartTags();
                            walkbindArgs[16] = walkNaviModel.getWalkNavi().getEndTags();
                            walkbindArgs[17] = walkNaviModel.getWalkNavi().getImageList();
                            walkbindArgs[18] = walkNaviModel.getWalkNavi().getDetail();

                            db.execSQL(sql_walk, walkbindArgs);
                        } else if (model instanceof CustomTrackModel) {
                            CustomTrackModel customTrackModel = (CustomTrackModel) model;
                            String sql_rel = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                            String[] bindArgs = new String[7];
                            bindArgs[0] = customTrackModel.getCustom().getGuid();
                            bindArgs[1] = customTrackModel.getCustom().getType();
                            bindArgs[2] = String.valueOf(customTrackModel.getCustom().getCtime());
                            bindArgs[3] = customTrackModel.getCustom().getSid();
                            bindArgs[4] = String.valueOf(customTrackModel.getBduid());
                            bindArgs[5] = String.valueOf(customTrackModel.getSyncState());
                            bindArgs[6] = String.valueOf(customTrackModel.getCustom().getModifyTime());

                            db.execSQL(sql_rel, bindArgs);

                            // Same layout as saveCustomTrack, with posture at index 17 ahead of
                            // detail.
                            String sql_walk = "REPLACE INTO [Track_Custom] (guid, type, start_lng, start_lat, start_addr, end_lng, end_lat, end_addr, distance, duration, avg_speed, max_speed, title, desc, start_tags, end_tags, image_list, posture, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                            String[] walkbindArgs = new String[19];
                            walkbindArgs[0] = customTrackModel.getCustom().getGuid();
                            walkbindArgs[1] = customTrackModel.getCustom().getType();
                            walkbindArgs[2] = String.valueOf(customTrackModel.getCustom().getStartPoint().getLng());
                            walkbindArgs[3] = String.valueOf(customTrackModel.getCustom().getStartPoint().getLat());
                            walkbindArgs[4] = customTrackModel.getCustom().getStartPoint().getAddr();
                            walkbindArgs[5] = String.valueOf(customTrackModel.getCustom().getEndPoint().getLng());
                            walkbindArgs[6] = String.valueOf(customTrackModel.getCustom().getEndPoint().getLat());
                            walkbindArgs[7] = customTrackModel.getCustom().getEndPoint().getAddr();
                            walkbindArgs[8] = customTrackModel.getCustom().getDistance();
                            walkbindArgs[9] = customTrackModel.getCustom().getDuration();
                            walkbindArgs[10] = customTrackModel.getCustom().getAvgSpeed();
                            walkbindArgs[11] = customTrackModel.getCustom().getMaxSpeed();
                            walkbindArgs[12] = customTrackModel.getCustom().getTitle();
                            walkbindArgs[13] = customTrackModel.getCustom().getDesc();
                            walkbindArgs[14] = customTrackModel.getCustom().getStartTags();
                            walkbindArgs[15] = customTrackModel.getCustom().getEndTags();
                            walkbindArgs[16] = customTrackModel.getCustom().getImageList();
                            walkbindArgs[17] = customTrackModel.getCustom().getPosture();
                            walkbindArgs[18] = customTrackModel.getCustom().getDetail();

                            db.execSQL(sql_walk, walkbindArgs);
                        } else if (model instanceof LocationModel) {
                            LocationModel locationModel = (LocationModel) model;
                            String sql_rel = "REPLACE INTO [Track_Relation] (guid, type, ctime, sid, bduid, sync_state, modify_time) values (?, ?, ?, ?, ?, ?, ?);";

                            String[] bindArgs = new String[7];
                            bindArgs[0] = locationModel.getLocation().getGuid();
                            bindArgs[1] = locationModel.getLocation().getType();
                            bindArgs[2] = String.valueOf(locationModel.getLocation().getCtime());
                            bindArgs[3] = locationModel.getLocation().getSid();
                            bindArgs[4] = String.valueOf(locationModel.getBduid());
                            bindArgs[5] = String.valueOf(locationModel.getSyncState());
                            bindArgs[6] = String.valueOf(locationModel.getLocation().getModifyTime());

                            db.execSQL(sql_rel, bindArgs);

                            String sql_loc = "REPLACE INTO [Track_Location] (guid, type, lng, lat, city_name, district, business, street, street_num, poi_name, tags, image_list, last_time, detail) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                            String[] locbindArgs = new String[14];
                            locbindArgs[0] = locationModel.getLocation().getGuid();
                            locbindArgs[1] = locationModel.getLocation().getType();
                            // Unlike saveLocTrack, lng and lat pass through String.valueOf here. A
                            // string value yields the same text, but a null becomes the text
                            // "null" instead of SQL NULL.
                            locbindArgs[2] = String.valueOf(locationModel.getLocation().getLng());
                            locbindArgs[3] = String.valueOf(locationModel.getLocation().getLat());
                            locbindArgs[4] = locationModel.getLocation().getCity();
                            locbindArgs[5] = locationModel.getLocation().getDistrict();
                            locbindArgs[6] = locationModel.getLocation().getBusiness();
                            locbindArgs[7] = locationModel.getLocation().getStreet();
                            locbindArgs[8] = locationModel.getLocation().getStreetNum();
                            locbindArgs[9] = locationModel.getLocation().getNearPoiName();
                            locbindArgs[10] = locationModel.getLocation().getTags();
                            locbindArgs[11] = locationModel.getLocation().getImageList();
                            locbindArgs[12] = locationModel.getLocation().getLastTime();
                            locbindArgs[13] = locationModel.getLocation().getDetail();

                            db.execSQL(sql_loc, locbindArgs);
                        }
                    }
                }

                db.setTransactionSuccessful();
                result = 1;
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    result = 0;
                }
            }
        }

        return result;
    }

    /**
     * Builds a TrackAcmp summary from five aggregate queries over this bduid and bduid 0, leaving
     * out sync_state 2 and 12: the location point count, the distinct city count, then distance
     * sum and count for car, walk and custom tracks. Returns null only when db is null. If a query
     * throws, the exception is logged and the object is returned with whatever fields were set
     * before the failure.
     */
    public TrackAcmp getTrackStatistics(long bduid, final int year) {

        TrackAcmp model = null;

        if (db == null) {
            model = null;
        } else {

            // Created before any query, so a failure part-way still returns this object rather
            // than null.
            model = new TrackAcmp();

            // point count
            String selectQuery = String.format("SELECT COUNT(DISTINCT guid) FROM Track_Relation tr WHERE ((tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[type]='loc' AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)", bduid);

            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        model.setPointNum(cursor.getInt(0));
                        Logger.log("point num=" + model.getPointNum());
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // city count
                selectQuery = String.format("SELECT COUNT(DISTINCT tl.[city_name])  FROM Track_Relation tr  LEFT JOIN Track_Location tl ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)", bduid);

                cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        model.setCityNum(cursor.getInt(0));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Accumulators default to 0, so a query that returns no usable row contributes 0
                // to the totals set further down.
                int car_navi_num = 0;
                int walk_navi_num = 0;
                int custom_num = 0;
                int car_navi_dis = 0;
                int walk_navi_dis = 0;

                // car_navi total distance
                selectQuery = String.format("SELECT SUM(tc.[distance]) AS distance, COUNT(DISTINCT tc.[guid]) AS number FROM Track_Relation tr  LEFT JOIN Track_Car tc ON tc.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)", bduid);

                cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        car_navi_dis = cursor.getInt(cursor.getColumnIndex("distance"));
                        car_navi_num = cursor.getInt(cursor.getColumnIndex("number"));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // walk_navi total distance
                selectQuery = String.format("SELECT SUM(tw.[distance]) AS distance, COUNT(DISTINCT tw.[guid]) AS number FROM Track_Relation tr  LEFT JOIN Track_Walk tw ON tw.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)", bduid);

                cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        walk_navi_dis = cursor.getInt(cursor.getColumnIndex("distance"));
                        walk_navi_num = cursor.getInt(cursor.getColumnIndex("number"));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // custom statistics
                selectQuery = String.format("SELECT SUM(tcs.[distance]) AS distance, COUNT(DISTINCT tcs.[guid]) AS number FROM Track_Relation tr  LEFT JOIN Track_Custom tcs ON tcs.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12)", bduid);

                cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        cursor.getInt(cursor.getColumnIndex("distance"));
                        custom_num = cursor.getInt(cursor.getColumnIndex("number"));
                    }
                }

                // Example: car tracks of 1200 and 800 give a car distance of 2000 and a car count
                // of 2, and one walk of 500 gives a walk distance of 500. With three custom tracks
                // the navi distance becomes "2500", the navi count 3 and the track count 6. Custom
                // tracks count toward the track number but not toward the navi distance or navi
                // number.
                model.setNaviTotalDistance((car_navi_dis + walk_navi_dis) + "");
                model.setNaviTotalNum(car_navi_num + walk_navi_num);
                model.setCarNaviDistance(car_navi_dis + "");
                model.setWalkNaviDistance(walk_navi_dis + "");
                model.setTrackNum( (car_navi_num + walk_navi_num + custom_num));

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.log("db getTrackStatistics exception");
            } finally {
                // Closing here also covers the path where a query throws before its cursor is
                // closed above.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return model;
    }

    /**
     * Sets last_time of one Track_Location row and resets that guid's relation sync_state to 0 in
     * the same transaction, so both changes commit or roll back together. Returns 0 without
     * touching the database when guid or lastTime is null or empty or db is null. A guid with no
     * rows still returns 1.
     */
    public int updateLastTime(String guid, String lastTime) {

        int result = 0;

        if (guid == null || TextUtils.isEmpty(guid) ||
                lastTime == null || TextUtils.isEmpty(lastTime) ||
                db == null) {
            return result;
        }

        try {
            db.beginTransaction();

            String whereClause = "guid=?";
            String[] whereArgs = {guid};

            ContentValues values = new ContentValues();

            values.put("last_time", lastTime);

            db.update("Track_Location", values, whereClause, whereArgs);

            // values is cleared so that the second update writes only sync_state and does not try
            // to put a last_time column into Track_Relation.
            values.clear();

            values.put("sync_state", 0);
            db.update("Track_Relation", values, whereClause, whereArgs);

            db.setTransactionSuccessful();
            result = 1;
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Returns the single newest track by ctime for this bduid or bduid 0, leaving out sync_state 2
     * and 12, built by buildModelByType. Returns null when no row matches, the db is null or the
     * query fails.
     */
    public Object queryLatestTrack(long bduid) {
        Object model = null;
        if (db == null) {
            model = null;
        } else {
            // The joined columns are the same as in the list queries; LIMIT 1 with descending
            // ctime keeps only the newest row.
            String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture"
                    + " FROM Track_Relation tr "
                    + " LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid] "
                    + " LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid] "
                    + " LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid] "
                    + " LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid] "
                    + " WHERE ( tr.[sync_state]!=2 AND  tr.[sync_state]!=12 AND  (tr.[bduid]=%d  OR  tr.[bduid]=0) ) ORDER BY tr.[ctime] DESC "
                    + " LIMIT %d", bduid, 1);

            try {
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        model = buildModelByType(type, cursor);
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
        return model;
    }

    /**
     * Looks up one track by guid with no owner or sync_state filter, so rows of any bduid and rows
     * in state 2 or 12 are returned too. Returns null for a null or empty guid, a null db, no
     * match or an error.
     */
    public Object queryTrackByGuid(String guid) {
        Object model = null;

        if (guid == null || TextUtils.isEmpty(guid)) {
            return model;
        }

        if (db == null) {
            model = null;
        } else {
            // The guid goes in as a bind argument (the ? in the WHERE clause); only the constant
            // LIMIT value passes through String.format.
            String selectQuery = String.format("SELECT tr.[guid], tr.[type], tr.[ctime], tr.[sync_state], tr.[sid], tr.[bduid], tr.[modify_time], tl.[lng] AS loc_lng, tl.[lat] AS loc_lat, tl.[city_name], tl.[district], tl.[business], tl.[street], tl.[street_num], tl.[poi_name], tl.[detail] AS l_detail, tl.[tags], tl.[image_list] AS l_image_list, tl.[last_time], tc.[start_lng], tc.[start_lat], tc.[start_addr], tc.[end_lng], tc.[end_lat], tc.[end_addr], tc.[distance], tc.[duration], tc.[avg_speed], tc.[max_speed], tc.[title], tc.[desc], tc.[detail], tc.[start_tags], tc.[end_tags], tc.[image_list], tw.[start_lng] AS wst_lng, tw.[start_lat] AS wst_lat, tw.[start_addr] AS wst_addr, tw.[end_lng] AS wed_lng, tw.[end_lat] AS wed_lat, tw.[end_addr] AS wed_addr, tw.[distance] AS w_distance, tw.[duration] AS w_duration, tw.[avg_speed] AS wavg_speed, tw.[max_speed] AS wmax_speed, tw.[calorie], tw.[title] AS w_title, tw.[desc] AS w_desc, tw.[detail] AS w_detail, tw.[start_tags] AS w_start_tags, tw.[end_tags] AS w_end_tags, tw.[image_list] AS w_image_list, tcs.[start_lng] AS cst_lng, tcs.[start_lat] AS cst_lat, tcs.[start_addr] AS cst_addr, tcs.[end_lng] AS ced_lng, tcs.[end_lat] AS ced_lat, tcs.[end_addr] AS ced_addr, tcs.[distance] AS c_distance, tcs.[duration] AS c_duration, tcs.[avg_speed] AS cavg_speed, tcs.[max_speed] AS cmax_speed, tcs.[title] AS c_title, tcs.[desc] AS c_desc, tcs.[detail] AS c_detail, tcs.[start_tags] AS c_start_tags, tcs.[end_tags] AS c_end_tags, tcs.[image_list] AS c_image_list, tcs.[posture] AS c_posture"
                    + " FROM Track_Relation tr "
                    + " LEFT JOIN Track_Location tl ON tr.[guid]=tl.[guid] "
                    + " LEFT JOIN Track_Car tc ON tr.[guid]=tc.[guid] "
                    + " LEFT JOIN Track_Walk tw ON tr.[guid]=tw.[guid] "
                    + " LEFT JOIN Track_Custom tcs ON tr.[guid]=tcs.[guid] "
                    + " WHERE ( tr.[guid]=? ) ORDER BY tr.[ctime] DESC "
                    + " LIMIT %d", 1);

            try {
                Cursor cursor = db.rawQuery(selectQuery, new String[]{guid});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        model = buildModelByType(type, cursor);
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }
        return model;
    }

    /**
     * Maps each non-null guid in the list to its relation sync_state, or to -1 when no relation
     * row has that guid; duplicate guids collapse into one key. Returns null rather than an empty
     * map for a null list or a null db, and an empty map for an empty list. One query runs per
     * guid outside any transaction, and an exception stops the loop and returns the entries
     * gathered so far.
     */
    public Map<String, Integer> querySyncStates(List<String> list) {

        Map<String, Integer> map = new HashMap<String, Integer>();

        if (list == null) {
            map = null;
        } else if (db == null) {
            map = null;
        } else {

            try {
                for (String guid : list) {
                    if (guid != null) {

                        // -1 stays in the map for a guid with no matching row, so callers can tell
                        // an unknown guid apart from a stored state.
                        int sync_state = -1;

                        String selectQuery = "SELECT tr.[sync_state] FROM Track_Relation AS tr WHERE tr.[guid]=?";

                        Cursor cursor;
                        cursor = db.rawQuery(selectQuery, new String[]{guid});

                        if (cursor != null && cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                sync_state = cursor.getInt(cursor.getColumnIndex("sync_state"));
                            }
                        }

                        map.put(guid, sync_state);

                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("TrackDao", "DB Exception");
            }
        }

        return map;
    }

    /**
     * Builds a LocationModel, CarNaviModel, WalkNaviModel or CustomTrackModel from the cursor's
     * current row, choosing by the lower-cased type matched against the names of the
     * TrackColumns.TrackType constants. The caller must have positioned the cursor on a row of the
     * joined SELECT, because each field is read by its column alias and getColumnIndex returns -1
     * for a name that is missing. Returns null for a null type or cursor.
     */
    private Object buildModelByType(String type, Cursor cursor) {

        Object model = null;

        if (type != null && cursor != null) {

            // Default for type strings that match no constant: valueOf throws, the message is
            // logged, and the row is still built as a location model that keeps its original type
            // string.
            TrackColumns.TrackType trackType = TrackColumns.TrackType.loc;

            try {
                trackType = TrackColumns.TrackType.valueOf(type.toLowerCase());
            } catch (Exception e) {
                Logger.d("--- buildModelByType  has no type:" + type);
            }

            // Formats coordinates with at most six decimals and no trailing zeros, so 116.4038729
            // becomes "116.403873" and 39.5 stays "39.5". The decimal separator follows the
            // default locale.
            DecimalFormat df = new DecimalFormat("#.######");

            switch (trackType) {
                case loc:
                    LocationModel locationModel = new LocationModel();
                    locationModel.getLocation().setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    // The original type string is stored, not the lower-cased one used for the
                    // lookup, so a row saved as "LOC" keeps that spelling.
                    locationModel.getLocation().setType(type);
                    locationModel.getLocation().setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
                    locationModel.getLocation().setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    // bduid is parsed from text; a NULL or non-numeric value throws
                    // NumberFormatException, which each caller catches and logs.
                    locationModel.setBduid(Long.valueOf(cursor.getString(cursor.getColumnIndex("bduid"))));
                    locationModel.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
                    locationModel.getLocation().setModifyTime(cursor.getInt(cursor.getColumnIndex("modify_time")));

                    // loc_lng and loc_lat are the aliases given to Track_Location's lng and lat in
                    // the joined SELECT.
                    locationModel.getLocation().setLng(df.format(cursor.getDouble(cursor.getColumnIndex("loc_lng"))));
                    locationModel.getLocation().setLat(df.format(cursor.getDouble(cursor.getColumnIndex("loc_lat"))));
                    locationModel.getLocation().setCity(cursor.getString(cursor.getColumnIndex("city_name")));
                    locationModel.getLocation().setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                    locationModel.getLocation().setBusiness(cursor.getString(cursor.getColumnIndex("business")));
                    locationModel.getLocation().setStreet(cursor.getString(cursor.getColumnIndex("street")));
                    locationModel.getLocation().setStreetNum(cursor.getString(cursor.getColumnIndex("street_num")));
                    locationModel.getLocation().setNearPoiName(cursor.getString(cursor.getColumnIndex("poi_name")));
                    locationModel.getLocation().setDetail(cursor.getString(cursor.getColumnIndex("l_detail")));
                    locationModel.getLocation().setTags(cursor.getString(cursor.getColumnIndex("tags")));
                    locationModel.getLocation().setImageList(cursor.getString(cursor.getColumnIndex("l_image_list")));
                    locationModel.getLocation().setLastTime(cursor.getString(cursor.getColumnIndex("last_time")));

                    model = locationModel;

                    break;
                case car_navi:
                    CarNaviModel carNaviModel = new CarNaviModel();
                    carNaviModel.getCarNavi().setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    carNaviModel.getCarNavi().setType(type);
                    carNaviModel.getCarNavi().setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
                    carNaviModel.getCarNavi().setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    carNaviModel.setBduid(Long.valueOf(cursor.getString(cursor.getColumnIndex("bduid"))));
                    carNaviModel.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
                    carNaviModel.getCarNavi().setModifyTime(cursor.getInt(cursor.getColumnIndex("modify_time")));

                    // The car branch reads bare column names (start_lng, distance, title, ...)
                    // because the SELECT leaves the Track_Car columns unaliased.
                    TrackList.NaviPoint carNaviStartPoint = new TrackList.NaviPoint();
                    carNaviStartPoint.setLng(df.format(cursor.getDouble(cursor.getColumnIndex("start_lng"))));
                    carNaviStartPoint.setLat(df.format(cursor.getDouble(cursor.getColumnIndex("start_lat"))));
                    carNaviStartPoint.setAddr(cursor.getString(cursor.getColumnIndex("start_addr")));
                    carNaviModel.getCarNavi().setStartPoint(carNaviStartPoint);

                    TrackList.NaviPoint carNaviEndPoint = new TrackList.NaviPoint();
                    carNaviEndPoint.setLng(df.format(cursor.getDouble(cursor.getColumnIndex("end_lng"))));
                    carNaviEndPoint.setLat(df.format(cursor.getDouble(cursor.getColumnIndex("end_lat"))));
                    carNaviEndPoint.setAddr(cursor.getString(cursor.getColumnIndex("end_addr")));
                    carNaviModel.getCarNavi().setEndPoint(carNaviEndPoint);

                    // Distance and duration are read as integers and the speeds as doubles, then
                    // turned back into strings: a stored "1200" comes back as "1200", while a
                    // speed of 35 comes back as "35.0".
                    carNaviModel.getCarNavi().setDistance(String.valueOf(cursor.getInt(cursor.getColumnIndex("distance"))));
                    carNaviModel.getCarNavi().setDuration(String.valueOf(cursor.getInt(cursor.getColumnIndex("duration"))));
                    carNaviModel.getCarNavi().setAvgSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("avg_speed"))));
                    carNaviModel.getCarNavi().setMaxSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("max_speed"))));
                    carNaviModel.getCarNavi().setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    carNaviModel.getCarNavi().setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                    carNaviModel.getCarNavi().setDetail(cursor.getString(cursor.getColumnIndex("detail")));
                    carNaviModel.getCarNavi().setStartTags(cursor.getString(cursor.getColumnIndex("start_tags")));
                    carNaviModel.getCarNavi().setEndTags(cursor.getString(cursor.getColumnIndex("end_tags")));
                    carNaviModel.getCarNavi().setImageList(cursor.getString(cursor.getColumnIndex("image_list")));

                    model = carNaviModel;

                    break;
                case walk_navi:
                    WalkNaviModel walkNaviModel = new WalkNaviModel();
                    walkNaviModel.getWalkNavi().setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    walkNaviModel.getWalkNavi().setType(type);
                    walkNaviModel.getWalkNavi().setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
                    walkNaviModel.getWalkNavi().setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    walkNaviModel.setBduid(Long.valueOf(cursor.getString(cursor.getColumnIndex("bduid"))));
                    walkNaviModel.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
                    walkNaviModel.getWalkNavi().setModifyTime(cursor.getInt(cursor.getColumnIndex("modify_time")));

                    // Reads the wst/wed and w-prefixed aliases that keep Track_Walk's columns
                    // apart from Track_Car's; calorie stays unaliased because only Track_Walk has
                    // that column.
                    TrackList.NaviPoint walkNaviStartPoint = new TrackList.NaviPoint();
                    walkNaviStartPoint.setLng(df.format(cursor.getDouble(cursor.getColumnIndex("wst_lng"))));
                    walkNaviStartPoint.setLat(df.format(cursor.getDouble(cursor.getColumnIndex("wst_lat"))));
                    walkNaviStartPoint.setAddr(cursor.getString(cursor.getColumnIndex("wst_addr")));
                    walkNaviModel.getWalkNavi().setStartPoint(walkNaviStartPoint);

                    TrackList.NaviPoint walkNaviEndPoint = new TrackList.NaviPoint();
                    walkNaviEndPoint.setLng(df.format(cursor.getDouble(cursor.getColumnIndex("wed_lng"))));
                    walkNaviEndPoint.setLat(df.format(cursor.getDouble(cursor.getColumnIndex("wed_lat"))));
                    walkNaviEndPoint.setAddr(cursor.getString(cursor.getColumnIndex("wed_addr")));
                    walkNaviModel.getWalkNavi().setEndPoint(walkNaviEndPoint);

                    walkNaviModel.getWalkNavi().setDistance(String.valueOf(cursor.getInt(cursor.getColumnIndex("w_distance"))));
                    walkNaviModel.getWalkNavi().setDuration(String.valueOf(cursor.getInt(cursor.getColumnIndex("w_duration"))));
                    walkNaviModel.getWalkNavi().setAvgSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("wavg_speed"))));
                    walkNaviModel.getWalkNavi().setMaxSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("wmax_speed"))));
                    walkNaviModel.getWalkNavi().setCalorie(String.valueOf(cursor.getInt(cursor.getColumnIndex("calorie"))));

                    walkNaviModel.getWalkNavi().setTitle(cursor.getString(cursor.getColumnIndex("w_title")));
                    walkNaviModel.getWalkNavi().setDesc(cursor.getString(cursor.getColumnIndex("w_desc")));
                    walkNaviModel.getWalkNavi().setDetail(cursor.getString(cursor.getColumnIndex("w_detail")));
                    walkNaviModel.getWalkNavi().setStartTags(cursor.getString(cursor.getColumnIndex("w_start_tags")));
                    walkNaviModel.getWalkNavi().setEndTags(cursor.getString(cursor.getColumnIndex("w_end_tags")));
                    walkNaviModel.getWalkNavi().setImageList(cursor.getString(cursor.getColumnIndex("w_image_list")));

                    model = walkNaviModel;

                    break;
                case custom:
                    CustomTrackModel customTrackModel = new CustomTrackModel();
                    // A fresh Custom object is set first, while the other branches call
                    // getLocation(), getCarNavi() or getWalkNavi() directly on the new model and
                    // fill in the object it already holds.
                    customTrackModel.setCustom(new TrackList.Custom());
                    customTrackModel.getCustom().setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    customTrackModel.getCustom().setType(type);
                    customTrackModel.getCustom().setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
                    customTrackModel.getCustom().setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    customTrackModel.setBduid(Long.valueOf(cursor.getString(cursor.getColumnIndex("bduid"))));
                    customTrackModel.setSyncState(cursor.getInt(cursor.getColumnIndex("sync_state")));
                    customTrackModel.getCustom().setModifyTime(cursor.getInt(cursor.getColumnIndex("modify_time")));

                    // Custom points are read through the cst/ced aliases, the third set of start
                    // and end columns in the joined row.
                    TrackList.NaviPoint customStartPoint = new TrackList.NaviPoint();
                    customStartPoint.setLng(df.format(cursor.getDouble(cursor.getColumnIndex("cst_lng"))));
                    customStartPoint.setLat(df.format(cursor.getDouble(cursor.getColumnIndex("cst_lat"))));
                    customStartPoint.setAddr(cursor.getString(cursor.getColumnIndex("cst_addr")));
                    customTrackModel.getCustom().setStartPoint(customStartPoint);

                    TrackList.NaviPoint customEndPoint = new TrackList.NaviPoint();
                    customEndPoint.setLng(df.format(cursor.getDouble(cursor.getColumnIndex("ced_lng"))));
                    customEndPoint.setLat(df.format(cursor.getDouble(cursor.getColumnIndex("ced_lat"))));
                    customEndPoint.setAddr(cursor.getString(cursor.getColumnIndex("ced_addr")));
                    customTrackModel.getCustom().setEndPoint(customEndPoint);

                    customTrackModel.getCustom().setDistance(String.valueOf(cursor.getInt(cursor.getColumnIndex("c_distance"))));
                    customTrackModel.getCustom().setDuration(String.valueOf(cursor.getInt(cursor.getColumnIndex("c_duration"))));
                    customTrackModel.getCustom().setAvgSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("cavg_speed"))));
                    customTrackModel.getCustom().setMaxSpeed(String.valueOf(cursor.getDouble(cursor.getColumnIndex("cmax_speed"))));

                    customTrackModel.getCustom().setTitle(cursor.getString(cursor.getColumnIndex("c_title")));
                    customTrackModel.getCustom().setDesc(cursor.getString(cursor.getColumnIndex("c_desc")));
                    customTrackModel.getCustom().setDetail(cursor.getString(cursor.getColumnIndex("c_detail")));
                    customTrackModel.getCustom().setStartTags(cursor.getString(cursor.getColumnIndex("c_start_tags")));
                    customTrackModel.getCustom().setEndTags(cursor.getString(cursor.getColumnIndex("c_end_tags")));
                    customTrackModel.getCustom().setImageList(cursor.getString(cursor.getColumnIndex("c_image_list")));
                    // posture exists only in Track_Custom and is read through its c_posture alias.
                    customTrackModel.getCustom().setPosture(cursor.getString(cursor.getColumnIndex("c_posture")));

                    model = customTrackModel;

                    break;
                default:
                    break;
            }
        }

        return model;
    }

    /**
     * gridCoords is a comma-separated list of "x_y" grid cells; each cell spans
     * fragmentBound units of lng/lat. For CITY it must be empty.
     */
    public List<Object> queryMapFragments(long bduid, ZoomLevel level, String gridCoords) {

        // Returns null for a null level or gridCoords, a level without a query, a null db, or, at
        // CITY level, a non-empty gridCoords or no matching rows. At BUSINESS and POINT levels it
        // returns a list, possibly empty, with one fragment for each cell that has rows.
        List<Object> mapFragmentList = null;

        if (level == null ||
                gridCoords == null) {
            return mapFragmentList;
        }

        String sql = null;
        // Cell size in coordinate units; it stays 1 for CITY, whose path never uses it.
        int fragmentBound = 1;

        switch (level) {
            case CITY:
                if (TextUtils.isEmpty(gridCoords)) {
                    // One row per city_name, with the average coordinate of its locations and
                    // their count, over the whole map and without cell bounds.
                    sql = "SELECT AVG(lng) AS point_lng, AVG(lat) AS point_lat, tl.[city_name],  COUNT(tl.[guid]) AS point_num FROM Track_Location tl LEFT JOIN Track_Relation tr ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) GROUP BY tl.[city_name] ";
                } else {
                    sql = "SELECT * FROM ( SELECT AVG(lng) AS point_lng, AVG(lat) AS point_lat, tl.[city_name],  COUNT(tl.[guid]) AS point_num FROM Track_Location tl LEFT JOIN Track_Relation tr ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) GROUP BY tl.[city_name])  WHERE (point_lng >= %f AND point_lng< %f AND point_lat >= %f AND point_lat < %f )";
                }

                break;
            case BUSINESS:
                // Groups by business alone, so same-named businesses in different cities merge
                // into one group. The outer query then keeps the groups whose average point falls
                // in the cell, so a group whose points span cells appears only in the cell that
                // holds its average.
                sql = "SELECT * FROM ( SELECT AVG(lng) AS point_lng, AVG(lat) AS point_lat, tl.[city_name], tl.[business],  COUNT(tl.[guid]) AS point_num FROM Track_Location tl LEFT JOIN Track_Relation tr ON tl.[guid]=tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12) GROUP BY tl.[business]) WHERE (point_lng >= %f AND point_lng< %f AND point_lat >= %f AND point_lat < %f )";
                fragmentBound = 20000;
                break;
            case POINT:
                // Lists single locations without grouping, with ctime as point_time. The cell
                // filter refers to the column aliases point_lng and point_lat inside WHERE, which
                // SQLite resolves to tl.lng and tl.lat.
                sql = "SELECT tl.[lng] AS point_lng, tl.[lat] AS point_lat, tl.[district], tl.[street], tl.[street_num], tr.[ctime] AS point_time FROM Track_Location tl  LEFT JOIN Track_Relation tr ON tl.[guid] = tr.[guid] WHERE ( (tr.[bduid]=%d OR tr.[bduid]=0) AND tr.[sync_state]!=2 AND tr.[sync_state]!=12 AND (point_lng >= %f AND point_lng< %f AND point_lat >= %f AND point_lat < %f ) )";
                fragmentBound = 2000;
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(sql)) {
            return mapFragmentList;
        }

        if (db == null) {
            return mapFragmentList;
        }

        String query;
        ClusterFragment clusterFragment;
        ClusterItem clusterItem;
        MapPoint point;

        if (ZoomLevel.CITY.equals(level)) {

            // A non-empty gridCoords at CITY level returns null before any query runs.
            if (!TextUtils.isEmpty(gridCoords)) {
                return null;
            }

            query = String.format(sql, bduid);

            try {
                Cursor cursor = db.rawQuery(query, null);

                if (cursor != null && cursor.getCount() > 0) {

                    mapFragmentList = new ArrayList<>();

                    // All city clusters go into one fragment without grid coordinates, so this
                    // path returns at most one fragment.
                    clusterFragment = new ClusterFragment();
                    clusterFragment.zoomLevel = level;
                    clusterFragment.items = new ArrayList<>();

                    while (cursor.moveToNext()) {

                        clusterItem = new ClusterItem();

                        clusterItem.level = level;
                        clusterItem.name = cursor.getString(cursor.getColumnIndex("city_name"));
                        clusterItem.count = cursor.getInt(cursor.getColumnIndex("point_num"));

                        point = new MapPoint(cursor.getDouble(cursor.getColumnIndex("point_lng")), cursor.getDouble(cursor.getColumnIndex("point_lat")));
                        clusterItem.point = point;
                        clusterFragment.items.add(clusterItem);
                    }

                    if (clusterFragment != null) {
                        mapFragmentList.add(clusterFragment);
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        } else {

            // Empty entries, as in "3_5,,4_5", are skipped, and an entry without an underscore is
            // ignored. A non-numeric x or y makes parseInt throw out of this method, because
            // parsing sits outside the try blocks; an entry such as "3_5_7" uses only its first
            // two parts.
            String[] coords  = gridCoords.split(",");
            String[] locs;
            int gridX;
            int gridY;

            // Created before the loop, so these levels return an empty list rather than null when
            // no cell has data.
            mapFragmentList = new ArrayList<>();

            for (int i = 0; i < coords.length; i++) {

                String coord = coords[i];

                if (TextUtils.isEmpty(coord)) {
                    continue;
                }

                locs = coord.split("_");

                if (locs.length > 1) {

                    gridX = Integer.parseInt(locs[0]);
                    gridY = Integer.parseInt(locs[1]);

                    // Cell bounds are half-open: with fragmentBound 20000, cell "3_5" covers lng
                    // [60000, 80000) and lat [100000, 120000), so a point on a shared edge belongs
                    // only to the higher cell. Negative indices work the same way, so "-1_0"
                    // covers lng [-20000, 0).
                    double bottomlng = gridX * fragmentBound;
                    double toplng = gridX * fragmentBound +fragmentBound;
                    double bottomlat = gridY * fragmentBound;
                    double toplat = gridY * fragmentBound + fragmentBound;

                    // Reset for each cell, so a cell whose query finds nothing or throws adds
                    // nothing instead of reusing the previous cell's fragment.
                    clusterFragment = null;

                    // bduid fills the %d and the four bounds fill the %f slots, which print six
                    // decimals, so 60000 appears in the SQL as 60000.000000.
                    query = String.format(sql, bduid, bottomlng, toplng, bottomlat, toplat);

                    if (ZoomLevel.BUSINESS.equals(level)) {
                        try {
                            Cursor cursor = db.rawQuery(query, null);

                            if (cursor != null && cursor.getCount() > 0) {

                                clusterFragment = new ClusterFragment();
                                clusterFragment.gridX = gridX;
                                clusterFragment.gridY = gridY;
                                clusterFragment.zoomLevel = level;
                                clusterFragment.items = new ArrayList<>();

                                while (cursor.moveToNext()) {

                                    clusterItem = new ClusterItem();

                                    clusterItem.level = level;
                                    // Business clusters are named after the grouped business
                                    // column, not the city.
                                    clusterItem.name = cursor.getString(cursor.getColumnIndex("business"));
                                    clusterItem.count = cursor.getInt(cursor.getColumnIndex("point_num"));

                                    point = new MapPoint(cursor.getDouble(cursor.getColumnIndex("point_lng")), cursor.getDouble(cursor.getColumnIndex("point_lat")));
                                    clusterItem.point = point;
                                    clusterFragment.items.add(clusterItem);
                                }
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                        }
                    } else if (ZoomLevel.POINT.equals(level)) {
                        try {
                            Cursor cursor = db.rawQuery(query, null);

                            if (cursor != null && cursor.getCount() > 0) {

                                clusterFragment = new ClusterFragment();
                                clusterFragment.gridX = gridX;
                                clusterFragment.gridY = gridY;
                                clusterFragment.zoomLevel = level;
                                clusterFragment.items = new ArrayList<>();

                                while (cursor.moveToNext()) {

                                    clusterItem = new ClusterItem();

                                    clusterItem.level = level;
                                    // The display name joins district, street and street number
                                    // with no separator, and a NULL part contributes the text
                                    // "null".
                                    String name = cursor.getString(cursor.getColumnIndex("district")) + cursor.getString(cursor.getColumnIndex("street")) + cursor.getString(cursor.getColumnIndex("street_num"));
                                    clusterItem.name = name;

                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    int time = cursor.getInt(cursor.getColumnIndex("point_time"));
                                    // ctime is treated as seconds and multiplied by 1000L into
                                    // milliseconds before formatting in the default time zone. The
                                    // long multiplication avoids the int overflow that seconds
                                    // times 1000 would reach above 2147483 seconds.
                                    clusterItem.address = formatter.format(Long.valueOf(time * 1000L));

                                    point = new MapPoint(cursor.getDouble(cursor.getColumnIndex("point_lng")), cursor.getDouble(cursor.getColumnIndex("point_lat")));
                                    clusterItem.point = point;
                                    clusterFragment.items.add(clusterItem);
                                }
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                        }
                    }

                    // A cell with no rows or a failed query leaves clusterFragment null and adds
                    // nothing, so the list can be shorter than the number of cells.
                    if (clusterFragment != null) {
                        mapFragmentList.add(clusterFragment);
                    }
                }
            }
        }

        return mapFragmentList;
    }
}
