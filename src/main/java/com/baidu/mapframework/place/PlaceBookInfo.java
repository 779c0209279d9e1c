package com.baidu.mapframework.place;

/**
 * Booking channels of a place: phone, web page, or a component.
 */
public class PlaceBookInfo {
    public Tel_Info mTelInfo;
    public Web_Info mWebInfo;
    public Com_Info mComInfo;

    public class Tel_Info {
        public String title;
        public String content;
    }

    public class Web_Info {
        public String title;
        public String content;
    }

    public class Com_Info {
        public String title;
        public String content;
        public String type;
    }
}
