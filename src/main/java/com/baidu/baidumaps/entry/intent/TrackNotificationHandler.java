/*
 * Routes track notification taps by the integer extra "track_notification_invoke_which_page". Tags
 * 1000 and 1001 log a statistics event and open TrackListPage with different boolean flags. Tag
 * 1002 opens TrackNaviResultPage for a given guid. Any other value, including the default 0 when
 * the extra is absent, is declined.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.chain.ChainHandler;

public class TrackNotificationHandler extends BaseHandler implements ChainHandler<Intent> {

	private static final String TAG = TrackNotificationHandler.class.getSimpleName();
	
	public TrackNotificationHandler(MapEntryController controller) {
		super(controller);
	}
	
	@Override
	public boolean handle(Intent intent) {
		// Starts as claimed; only the default branch resets it, so each recognised tag returns
		// true.
		boolean handled = true;

		int pageTag = intent.getIntExtra("track_notification_invoke_which_page", 0);

		Log.e(TAG, "pageTag=" + pageTag);
		switch (pageTag) {
		case 1000: {
			ControlLogStatistics.getInstance().addLog("FMTraInform.clickTraRecord");
			Bundle bundle = new Bundle();
			// Both 1000 and 1001 open the same page; only this flag key and the logged event tell
			// them apart.
			bundle.putBoolean("track_notification_invoke_stop", true);
			PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
			redirector.navigateToPage(TrackListPage.class, bundle);
			break;
		}
		case 1001: {
			ControlLogStatistics.getInstance().addLog("FMTraInform.stopTraRecord");
			Bundle bundle = new Bundle();
			bundle.putBoolean("track_notification_invoke", true);
			PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
			redirector.navigateToPage(TrackListPage.class, bundle);
			break;
		}
		case 1002: {
			Bundle bundle = new Bundle();
			// May be null if the extra is missing; it is passed on unchanged.
			String guid = intent.getStringExtra("track_result_page_guid");
			Log.e(TAG, "guid=" + guid);
			bundle.putString("provoke_type_bundle_key", "provoke_type_custom");
			bundle.putString("guidstring_bundle_key", guid);
			PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
			redirector.navigateToPage(TrackNaviResultPage.class, bundle);
			break;
		}
		default:
			// Unknown tags cause no navigation and report the intent as not handled.
			handled = false;
		}
		return handled;
	}

}
