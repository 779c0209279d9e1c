/*
 * Holds the address parts of a location as a JSON-parsed object.
 */
package com.baidu.baidumaps.mylocation.data;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class LocationAddress implements BaseObject{
	public String district;
	public String city;
	public String street;
	public String poiName;
}
