/*
 * Extracts a flat location record from a reverse-geocoding AddrResult, checks whether it has
 * enough detail to keep, and turns it into a LocationModel. RegeoTrackCollector calls
 * fromAddrResult, then isValid, then toTrackModel in that order. toTrackModel adds no checks of
 * its own, so it relies on the bean having passed isValid.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import com.baidu.entity.pb.TrackList;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.UUID;

public class TrackLocationBean {

    public double lng;
    public double lat;
    public String detail = "";
    public String cityName = "";
    public String district = "";
    public String street = "";
    public String streetNum = "";
    public String business = "";
    public String nearPoiName = "";
    
    public Source source;
    public enum Source {
        LOCATION;
    };
    public static TrackLocationBean fromAddrResult(AddrResult addr){

        if(addr == null || addr.getPoint() == null ||
                addr.addressDetail == null){
            return null;
        }

        TrackLocationBean bean = new TrackLocationBean();
        bean.source = Source.LOCATION;
        bean.detail = "";
        // Coordinates come from getIntX and getIntY, so they hold whole numbers here, and
        // toTrackModel later prints them as, e.g., "12345.0".
        bean.lng = addr.getPoint().getIntX();
        bean.lat = addr.getPoint().getIntY();
        // cityName is not defaulted to "" the way the next fields are, so it may be null; isValid
        // handles that through TextUtils.isEmpty.
        bean.cityName = addr.addressDetail.cityName;
        bean.district = addr.addressDetail.district;
        if(bean.district==null) {
            bean.district = "";
        }

        bean.street = addr.addressDetail.street;
        if(bean.street==null) {
            bean.street = "";
        }

        bean.streetNum = addr.addressDetail.streetNum;
        if(bean.streetNum==null) {
            bean.streetNum = "";
        }
        
        if(!TextUtils.isEmpty(addr.business)){
            // Keeps the first comma-separated entry, e.g. "A,B" becomes "A"; without a business
            // value it falls back to district plus street, so "X" and "Y" give "XY".
            bean.business = addr.business.split(",")[0];
        } else {
            bean.business = bean.district + bean.street;
        }
        
        AddrResult.GeoPoiInfo info = null;
        // Any exception while reading the first surrounding POI leaves nearPoiName as "".
        try {
            info = addr.getSurround_poi(0);
        } catch (Exception e) {
        }
        if(info != null && !TextUtils.isEmpty(info.name)) {
            bean.nearPoiName = info.name;
        }

        return bean;
    }

    public boolean isValid() {
        // Needs nonzero coordinates, a city and a business, plus at least one of near POI,
        // district or street.
        return (lng != 0) && (lat != 0) &&
                !TextUtils.isEmpty(cityName) && 
                !TextUtils.isEmpty(business) &&
                (!TextUtils.isEmpty(nearPoiName) ||
                    !TextUtils.isEmpty(district) ||
                    !TextUtils.isEmpty(street));
    }
    
    public LocationModel toTrackModel() {
        TrackList.Location location = new TrackList.Location();
        // Each call makes a new random guid and stamps ctime in seconds, so converting one bean
        // twice gives two distinct records.
        String guid = UUID.randomUUID().toString();

        location.setGuid(guid );

        int ctime = (int)(System.currentTimeMillis() / 1000);

        location.setCtime(ctime);
        location.setType("loc");
        String detail = this.detail;
        location.setDetail(detail);
        location.setLng(this.lng + "");
        location.setLat(this.lat + "");
        location.setCity(this.cityName);
        location.setDistrict(this.district);
        location.setStreet(this.street);
        location.setStreetNum(this.streetNum);
        location.setBusiness(this.business);
        location.setNearPoiName(nearPoiName);            
        
        LocationModel lm = new LocationModel();
        lm.setSyncState(0);
        lm.setBduid(0);
        lm.setLocation(location);

        return lm;
    }
    
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString()).append(" cityName:").append(cityName).append(" district:").append(district)
        .append(" street:").append(street).append(" streetNum:").append(streetNum).append(" bussiness:").append(business)
        .append(" nearPoiName:").append(nearPoiName);
        return sb.toString();
    }
    
}
