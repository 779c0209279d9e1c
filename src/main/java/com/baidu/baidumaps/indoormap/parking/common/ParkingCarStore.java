/*
 * Keeps the parked car's position for the parking feature. One process-wide instance holds the
 * full CarPosition in memory and mirrors its address, floor and nearby text into the "parking_car"
 * preferences. On request it adds the position to the favorites store on a background task and
 * records the returned key, which hasFavorite and clearCarPosition later use. clearCarPosition
 * wipes the memory copy, the stored text and the favorite.
 */
package com.baidu.baidumaps.indoormap.parking.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.AppContext;

public class ParkingCarStore {

  /**
   * Only this in-memory copy holds location, building, city and JSON data; the preferences keep
   * the text fields alone.
   */
  CarPosition carPosition;
  /**
   * Built when the singleton is created, so AppContext must already have a context on the first
   * getInstance call.
   */
  Preferences prefs = Preferences.build(AppContext.getContext(), "parking_car");

  private ParkingCarStore() {
  }

  public static ParkingCarStore getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * position must be non-null, since its fields are read at once. Empty floor or nearby text
   * removes the old key, so getFloor or getNearby then returns "".
   */
  public void setCarPosition(CarPosition position) {
    this.carPosition = position;
    prefs.putString("parking_addr", carPosition.address);
    if (!TextUtils.isEmpty(carPosition.floorId)) {
      prefs.putString("parking_floor", carPosition.floorId);
    } else {
      prefs.removeKey("parking_floor");
    }
    if (!TextUtils.isEmpty(carPosition.nearbyInfo)) {
      prefs.putString("parking_nearby", carPosition.nearbyInfo);
    } else {
      prefs.removeKey("parking_nearby");
    }
  }

  /**
   * Does nothing when no position is set. SaveFavoriteTask writes the key later, on the main
   * thread.
   */
  public void saveFavoriteAsync() {
    if (carPosition != null) {
      new SaveFavoriteTask().execute(carPosition);
    }
  }

  public CarPosition getCarPosition() {
    return carPosition;
  }

  public String getAddress() {
    return prefs.getString("parking_addr", "");
  }

  public String getNearby() {
    return prefs.getString("parking_nearby", "");
  }

  public String getFloor() {
    return prefs.getString("parking_floor", "");
  }

  public void clearCarPosition() {
    this.carPosition = null;
    prefs.removeKey("parking_pos");
    prefs.removeKey("parking_addr");
    prefs.removeKey("parking_floor");
    prefs.removeKey("parking_nearby");
    // The favorite is deleted through its stored key before the key itself is removed; an empty
    // key skips the delete.
    String key = prefs.getString("parking_fav_key", "");
    if (!TextUtils.isEmpty(key)) {
      FavoritePois.getPoiInstance().deleteFavPoi(key);
    }
    prefs.removeKey("parking_fav_key");
  }

  /**
   * True only when a key is stored and the favorites store still returns an entry for it, so a
   * favorite deleted elsewhere gives false.
   */
  public boolean hasFavorite() {
    boolean hasFavorite = false;
    String key = prefs.getString("parking_fav_key", "");
    if (!TextUtils.isEmpty(key)) {
      FavSyncPoi favSyncPoi;
      favSyncPoi = FavoritePois.getPoiInstance().getFavPoiInfo(key);
      if (favSyncPoi != null) {
        hasFavorite = true;
      }
    }
    return hasFavorite;
  }

  // Stores the car position as a favorite and returns the favorite's key.
  private String addFavorite(CarPosition result) {
    FavPoiInfo info = new FavPoiInfo();
    info.placeName = "";
    info.placeRate = "";
    info.placePrice = "";
    info.imageUrl = "";
    info.commentNum = 0;

    info.buildingId = result.buildingId;
    info.floorId = result.floorId;
    info.resultType = 11;
    info.content = result.address;
    info.poiStyle = 3;
    info.poiType = 0;

    // Without a location the point stays unset.
    if (result.location != null) {
      info.pt = new Point(result.location.getLongitude(), result.location.getLatitude());
    }
    info.poiName = result.address;
    info.cityid = result.cityId;

    if (result.jsonResult != null) {
      info.jsonResult = result.jsonResult;
    }

    FavSyncPoi favSyncPoi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(info);
    FavoritePois.getPoiInstance().addFavPoiInfo(info.poiName, favSyncPoi);
    return FavoritePois.getPoiInstance().getExistKeyByInfo(favSyncPoi);
  }

  public static class CarPosition {

    public GeoPoint location;
    public String address;
    public String nearbyInfo;
    public String floorId;
    public String buildingId;
    public int cityId;
    public String jsonResult;
  }

  /**
   * The holder class is initialized on the first getInstance call, and JVM class initialization
   * makes that creation happen once.
   */
  private static final class SingletonHolder {

    private static final ParkingCarStore INSTANCE = new ParkingCarStore();
  }

  /**
   * doInBackground runs addFavorite off the main thread. onPostExecute runs on the main thread and
   * saves the key only if it is non-empty.
   */
  private class SaveFavoriteTask extends AsyncTask<CarPosition, Object, String> {

    @Override
    protected String doInBackground(CarPosition... results) {
      return addFavorite(results[0]);
    }

    @Override
    protected void onPostExecute(String key) {
      if (!TextUtils.isEmpty(key)) {
        prefs.putString("parking_fav_key", key);
      }
    }
  }
}
