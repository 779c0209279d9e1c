/*
 * Picks a playful title and one-line text for a finished car or walking trip from its distance and
 * speeds. Each public method converts meters to kilometers (divide by 1000) and meters per second
 * to km/h (times 3.6). It then walks an ordered chain of strict thresholds, so the first tier that
 * matches wins. Some tiers choose among texts with a new Random, so equal inputs can give
 * different text.
 */
package com.baidu.baidumaps.track.navi;

import java.util.Random;

public class NaviDescriptionFactory {

    public static class NaviDescription {

        public String title;

        public String text;

    }

    /**
     * Distance tiers are tested before any speed tier. A 120000 m trip (120 km) gets the third
     * tier even with a 160 km/h top speed. Exactly 100 km fails the strict test and falls through
     * to the speed checks.
     */
    public static NaviDescription describeCar(double distance, double averageMetersPerSecond,
                                              double topMetersPerSecond) {

        double distanceKm = distance / 1000.0;
        double averageKmHour = averageMetersPerSecond * 3.6;
        double topKmHour = topMetersPerSecond * 3.6;

        NaviDescription description = new NaviDescription();

        if (distanceKm > 350) {
            description.title = "骨灰级车手";
            description.text = "日行千里，两头见日";

        } else if (distanceKm > 200) {
            description.title = "发烧级车手";
            description.text = "心有多远，路就多远";

        } else if (distanceKm > 100) {
            description.title = "铁杆级车手";
            description.text = "走四方，山迢迢，路遥遥";

        } else if (topKmHour > 140) {
            description.title = "飚车之王";
            description.text = "只见一阵风，只见一道闪电，只见一道光影";

        } else if (topKmHour > 100) {
            description.title = "飞车手";
            description.text = "迅雷不及掩耳盗铃之势";

        } else if (averageKmHour > 70) {
            description.title = "竞速车手";
            description.text = "速度高于七十迈，心情是自由自在";

        } else if (averageKmHour > 40) {
            description.title = "快车手";
            description.text = "交通通畅心欢畅，开心一整天^_^";

        } else if (averageKmHour > 20) {
            description.title = "驾御者";
            description.text = "交通通畅，多了些时间，多了些生活";

        } else {
            description.title = "龟行者";

            Random random = new Random();
            int type = random.nextInt(2);
            if (type == 0) {
                description.text = "这么堵，真是“少小离家老大回”啊";
            } else {
                description.text = "高汤是熬出来的，好文是磨出来的，路是堵出来的";
            }
        }

        return description;
    }

    /**
     * Unlike the car rules, average speed is tested first and distance second. An average of 5 m/s
     * is 18 km/h and lands in the second tier before distance is looked at.
     */
    public static NaviDescription describeWalk(double distance, double averageMetersPerSecond,
                                               double topMetersPerSecond) {

        double distanceKm = distance / 1000.0;
        double averageKmHour = averageMetersPerSecond * 3.6;
        double topKmHour = topMetersPerSecond * 3.6;

        NaviDescription description = new NaviDescription();

        if (averageKmHour > 30) {
            description.title = "闪电超人";
            description.text = "你是飞过来的吗？Hi~超人，欢迎来到地球！";

        } else if (averageKmHour > 15) {
            description.title = "闪电超人";

            Random random = new Random();
            int type = random.nextInt(3);
            if (type == 0) {
                description.text = "创造属于你的骑迹！";
            } else if (type == 1) {
                description.text = "竞走世界冠军都没你快！";
            } else {
                description.text = "你这一路都是下坡吗？";
            }

        } else if (distanceKm > 150) {
            description.title = "超人";
            description.text = "这是西行取经的节奏咯~";

        } else if (distanceKm > 50) {
            description.title = "骑行者";
            description.text = "人们只记得阿姆斯特朗的每一步，而我记得你的每一步！";

        } else if (distanceKm > 15) {
            description.title = "徒步者";

            Random random = new Random();
            int type = random.nextInt(2);
            if (type == 0) {
                description.text = "让它告诉你，时间都去哪儿了？";
            } else {
                description.text = "不用再拿晒成包青天的照片证明你在路上了！";
            }

        } else if (distanceKm > 3) {
            description.title = "步行达人";
            description.text = "别问我他们是不是走了两万五千里，我只能告诉你你到底走了多少米！";

        } else {
            description.title = "步行者";

            if (distanceKm > 1) {
                description.text = "来一次说走就走不丢的旅行！";
            } else {
                description.text = "走过，路过，不再错过！";
            }
        }

        return description;
    }


}
