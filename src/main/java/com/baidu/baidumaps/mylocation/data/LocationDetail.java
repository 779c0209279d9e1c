/*
 * Holds the details parsed for one location: identifiers, nested address, display texts, tags, map
 * coordinates and floor.
 */
package com.baidu.baidumaps.mylocation.data;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class LocationDetail implements BaseObject {
	public int cityId;
	public String uid;
	public LocationAddress address;

	public String title;
	public String subtitle;
	public int type;
	public String photoUrl;
	public String[] tags;
	public int locX;
	public int locY;
	public String floor;
}
