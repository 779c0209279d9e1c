/*
 * Claims intents whose action is "com.baidu.map.action.TASK_LAUNCHER" and passes the whole intent
 * to an IntentTaskHandler. Any other action, or a null intent, returns false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.IntentTaskHandler;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * 任务型外部调起入口Handler
 *
 */
public class TaskLauncherHandler extends BaseHandler implements ChainHandler<Intent>{
    
	public TaskLauncherHandler(MapEntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent data) {
		boolean handled = false;
		// Unlike the other handlers, this one checks the intent itself for null. TextUtils.equals
		// also declines an intent with no action.
		if (data != null && TextUtils.equals(data.getAction(), "com.baidu.map.action.TASK_LAUNCHER")) {
			IntentTaskHandler intentTaskParser = new IntentTaskHandler(controller);
			intentTaskParser.handleIntent(data);
			handled = true;
		}

		return handled;
	}

}
