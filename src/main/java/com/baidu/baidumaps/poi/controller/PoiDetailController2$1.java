package com.baidu.baidumaps.poi.controller;

import android.content.DialogInterface;

/**
 * The clicked position is passed on as the surround POI index.
 */
class PoiDetailController2$1
  implements DialogInterface.OnClickListener
{
	/**
	 * Must be set before any click arrives.
	 */
	PoiDetailController2 controller;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.controller.openSurroundPoi(which);
	}

}
