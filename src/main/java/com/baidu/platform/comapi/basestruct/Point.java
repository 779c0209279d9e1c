package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 平面坐标点（地图中一般为百度墨卡托坐标）。
 */
public class Point implements Serializable {

    private double x;
    private double y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point other) {
        this(other.x, other.y);
    }

    public int getIntX() {
        return (int) x;
    }

    public int getIntY() {
        return (int) y;
    }

    public void setIntX(int x) {
        this.x = x;
    }

    public void setIntY(int y) {
        this.y = y;
    }

    public double getDoubleX() {
        return x;
    }

    public double getDoubleY() {
        return y;
    }

    public void setDoubleX(double x) {
        this.x = x;
    }

    public void setDoubleY(double y) {
        this.y = y;
    }

    public void setTo(Point other) {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * 请求参数形式："(x,y)"，取整数坐标。
     */
    public String toQuery() {
        return "(" + getIntX() + "," + getIntY() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point)) {
            return false;
        }
        Point p = (Point) o;
        return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
