/*
 * Claims an intent whose extras carry a non-empty "cloudResource" string and hands that string to
 * a CloudResourceParser in clean mode. Any other intent is declined by returning false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.CloudResourceParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * 处理带cloudResource资源名的调起
 * 
 */
public class CloudResourceHandler extends BaseHandler implements ChainHandler<Intent> {

	public CloudResourceHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {
		boolean handled = false;
		// The extras check must come first, because getCloudResource dereferences getExtras()
		// without a null check. A key mapped to a non-string value reads as null from getString,
		// so it is declined as empty.
		if (hasCloudResourceExtra(intent) && isResourceNonEmpty(intent)) {
			handled = true;
			CloudResourceParser debugParser = new CloudResourceParser(controller, EntryHelper.EntryMode.CLEAN_MODE);

			debugParser.parse(getCloudResource(intent));
		}

		return handled;
	}

	private boolean isResourceNonEmpty(Intent intent) {
		return !TextUtils.isEmpty(getCloudResource(intent));
	}

	private boolean hasCloudResourceExtra(Intent intent) {
		return intent.getExtras() != null && intent.getExtras().containsKey("cloudResource");
	}

	private String getCloudResource(Intent intent) {
		return intent.getExtras().getString("cloudResource");
	}
}
