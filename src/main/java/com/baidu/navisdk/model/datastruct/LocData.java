package com.baidu.navisdk.model.datastruct;

/**
 * A position fix as the navigation module sees it: degrees, metres per second, degrees, metres.
 */
public class LocData {

    public double longitude = -1.0d;
    public double latitude = -1.0d;
    public float speed;
    public float direction;
    public float accuracy;
    public long time;
    public boolean isMock;

    public boolean isValid() {
        return !(longitude == -1.0d && latitude == -1.0d);
    }
}
