/*
 * Plain data holder for the place details shown on one result-list row, such as rating, price,
 * deal and booking flags. It has no behaviour: callers fill and read the public fields directly.
 * String fields stay null and numeric or boolean fields stay 0 or false until something assigns
 * them.
 */
package com.baidu.mapframework.place;

import java.util.ArrayList;

/**
 * The place (cater, hotel, movie, scenery...) details of a list row.
 */
public class PlaceItem {
    public String srcName;
    public String rate;
    public String commentCount;
    public String price;
    public String priceText;
    public String tag;
    public String image;
    public String premiumFlag;
    public String grouponFlag;
    public String movieFlag;
    public String showInfo;
    public String discountTotal;
    public String discountContent;
    public String discountDl;
    public String discountId;
    public String discountEnName;
    public String grouponTotal;
    public String grouponNum;
    public String grouponPrice;
    public String regularPrice;
    public String grouponTitle;
    public String grouponUrlMobile;
    public String mGrouponWebappUrl;
    public boolean mGrouponReservation;
    public ArrayList<String> iconFlagArray;
    public String orilPrice;
    public String orilType;
    public PlaceBookInfo bookInfo;
    public int mMovieFilmCount;
    public boolean isBookable;
    public String mSceneryGrade;
    public String mSceneryDiscount;
    public String leftFlag;
    /**
     * CaterQueueInfo is an inner, non-static class. A new instance therefore needs an enclosing
     * PlaceItem, written as item.new CaterQueueInfo(). This field is not created automatically and
     * stays null until set.
     */
    public CaterQueueInfo caterQueueInfo;

    /** 美食排号 */
    public class CaterQueueInfo {
        public boolean isOk;
        public String thirdFrom;
        public String thirdId;
    }
}
