/*
 * Mutable location fix holding position, accuracy, heading, speed, location type, timestamp and
 * satellite count in public fields. copy() builds a new instance field by field while holding this
 * object's lock, and clone() returns that copy instead of using Object.clone. A new instance
 * starts with latitude and longitude at -1 and every other field at zero.
 */
package com.baidu.walknavi.state.data;

public class LocData2 implements Cloneable {

    public LocData2() {

        // Coordinates start at -1 rather than 0; the other fields keep Java's zero defaults.
        latitude = -1.0d;
        longitude = -1.0d;
    }

    /**
     * 获取当前位置精度
     * 
     * @return 返回当前位置精度
     */
    public float accuracy;

    /**
     * 获取移动轨迹角度
     * 
     * @return 返回移动轨迹角度
     */
    public float direction;

    /**
     * 获取纬度坐标
     * 
     * @return 返回纬度坐标
     */
    public double latitude;

    /**
     * 获取经度坐标
     * 
     * @return 返回经度坐标
     */
    public double longitude;

    /**
     * 获取定位类型
     * 
     * @return 返回定位类型
     */
    public int locType;

    /**
     * 获取实时运动速度信息
     * 
     * @return 返回实时运动速度信息
     */
    public float speed;

    public double timestamp;

    public int satellites;

    public LocData2 copy() {
        LocData2 data = new LocData2();
        // Reading under the instance lock means a writer that also locks this object is never seen
        // half-updated.
        synchronized (this) {
            data.accuracy = this.accuracy;
            data.direction = this.direction;
            data.latitude = this.latitude;
            data.longitude = this.longitude;
            data.locType = this.locType;
            data.speed = this.speed;
            data.timestamp = this.timestamp;
            data.satellites = this.satellites;
        }
        return data;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so it never actually throws CloneNotSupportedException despite the
        // declaration.
        return this.copy();
    }

    /** 转换为易读的格式 */
    @Override
    public String toString() {

        // Shows only longitude, latitude, direction and speed; %f prints six decimal places.
        return String.format("LocData {longitude:%1$f latitude:%2$f direction:%3$f speed:%4$f}", longitude,
                latitude, direction, speed);
    }

}
