package com.baidu.baidumaps.indoormap.parking.page;

public class ParkingPage {
}
