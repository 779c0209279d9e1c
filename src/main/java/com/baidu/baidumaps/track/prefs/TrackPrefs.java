/*
 * Lazily created singleton that wraps the "track_pref" preferences store. It offers typed getters
 * and setters for sync bookkeeping, collection switches, counters and the last custom track. Each
 * getter supplies its own default when the key is absent. A fresh store therefore reports first
 * sync pending, recording and locate-click and navigate collection on, and startup collection,
 * auto sync and all numbers off or zero. setRecord and saveCustomTrack write several keys in
 * sequence through getInstance(), which returns this same instance.
 */
package com.baidu.baidumaps.track.prefs;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.map.config.Preferences;

public class TrackPrefs {

  private Preferences prefs;

  /**
   * InstanceHolder is initialised only on the first call here, so the Preferences are built from
   * the application context at that point. JVM class initialisation creates it once.
   */
  public static TrackPrefs getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private TrackPrefs() {
    prefs =
        Preferences.build(BaiduMapApplication.getInstance().getApplicationContext(), "track_pref");
  }

  /**
   * Despite the key name, this stores a boolean: true until markFirstSyncDone writes false.
   */
  public boolean isFirstSync() {
    return prefs.getBoolean("track_first_sync_time", true);
  }

  public void markFirstSyncDone() {
    prefs.putBoolean("track_first_sync_time", false);
  }

  public int getDirtyDataCount() {
    return prefs.getInt("track_dirty_data_count", 0);
  }

  public void setDirtyDataCount(int dirtyDataNum) {
    prefs.putInt("track_dirty_data_count", dirtyDataNum);
  }

  public boolean isModifyGuide() {
    return prefs.getBoolean("track_modify_guide", false);
  }

  public void setModifyGuide(boolean hasGuided) {
    prefs.putBoolean("track_modify_guide", hasGuided);
  }

  public boolean isRecord() {
    return prefs.getBoolean("track_record", true);
  }

  /**
   * Startup location collection is written false in both branches. true enables locate-click and
   * navigate collection, and false disables them.
   */
  public void setRecord(boolean record) {
    prefs.putBoolean("track_record", record);
    if (record) {
      getInstance().setAutoStartupLocCollect(false);
      getInstance().setAutoLocateClickCollect(true);
      getInstance().setAutoNavigateCollect(true);
    } else {
      getInstance().setAutoStartupLocCollect(false);
      getInstance().setAutoLocateClickCollect(false);
      getInstance().setAutoNavigateCollect(false);
    }
  }

  public boolean isAutoStartupLocCollect() {
    return prefs.getBoolean("track_auto_startup_loc_collect", false);
  }

  public void setAutoStartupLocCollect(boolean record) {
    prefs.putBoolean("track_auto_startup_loc_collect", record);
  }

  public boolean isAutoLocateClickCollect() {
    return prefs.getBoolean("track_auto_locate_click_collect", true);
  }

  public void setAutoLocateClickCollect(boolean record) {
    prefs.putBoolean("track_auto_locate_click_collect", record);
  }

  public boolean isAutoNavigateCollect() {
    return prefs.getBoolean("track_auto_navigate_collect", true);
  }

  public void setAutoNavigateCollect(boolean record) {
    prefs.putBoolean("track_auto_navigate_collect", record);
  }

  public boolean isAutoSync() {
    return prefs.getBoolean("track_auto_sync", false);
  }

  public void setAutoSync(boolean autoSync) {
    prefs.putBoolean("track_auto_sync", autoSync);
  }

  public long getLastSyncTime() {
    return prefs.getLong("track_last_sync_time", 0);
  }

  public void setLastSyncTime(long time) {
    prefs.putLong("track_last_sync_time", time);
  }

  public long getExitTime() {
    return prefs.getLong("track_exit_time", 0);
  }

  public void setExitTime(long time) {
    prefs.putLong("track_exit_time", time);
  }

  public int getCityCount() {
    return prefs.getInt("track_city_count", 0);
  }

  public void setCityCount(int city) {
    prefs.putInt("track_city_count", city);
  }

  public int getItemCount() {
    return prefs.getInt("track_item_count", 0);
  }

  public void setItemCount(int item) {
    prefs.putInt("track_item_count", item);
  }

  public String getCustomGuid() {
    return prefs.getString("track_custom_guid", "");
  }

  public void setCustomGuid(String guid) {
    prefs.putString("track_custom_guid", guid);
  }

  public long getCustomDistance() {
    return prefs.getLong("track_custom_distance", 0);
  }

  public void setCustomDistance(long distance) {
    prefs.putLong("track_custom_distance", distance);
  }

  public long getCustomCtime() {
    return prefs.getLong("track_custom_ctime", 0);
  }

  public void setCustomCtime(long ctime) {
    prefs.putLong("track_custom_ctime", ctime);
  }

  public long getCustomCurrentTime() {
    return prefs.getLong("track_custom_current_time", 0);
  }

  public void setCustomCurrentTime(long time) {
    prefs.putLong("track_custom_current_time", time);
  }

  /**
   * The long cast truncates the distance toward zero, so 1234.9 is stored as 1234. The four keys
   * are written one call at a time, not as a single batch.
   */
  public void saveCustomTrack(String guid, double distance, long ctime, long time) {
    getInstance().setCustomGuid(guid);
    getInstance().setCustomDistance((long) distance);
    getInstance().setCustomCtime(ctime);
    getInstance().setCustomCurrentTime(time);
  }

  /**
   * Holder class whose static field gives thread-safe lazy creation without locking in
   * getInstance.
   */
  private static class InstanceHolder {
    final static TrackPrefs INSTANCE = new TrackPrefs();
  }

}
