/*
 * Claims intents whose extras contain the "general_notification_type" key and passes the whole
 * extras bundle to a NotificationParser in normal mode; otherwise returns false.
 */
package com.baidu.baidumaps.entry.intent;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.NotificationParser;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * 
 * 通用通知栏事件被触发后，进入页面Handler
 * 
 */
public class GeneralNotificationHandler extends BaseHandler implements ChainHandler<Intent> {

  public GeneralNotificationHandler(MapEntryController controller) {
	  super(controller);
  }

  @Override
  public boolean handle(Intent intent) {
	  boolean handled = false;
	  
	  Bundle bundle = intent.getExtras();
	  // Only the key's presence is tested; its value, even null, is left for the parser to
	  // interpret.
	  if(bundle != null && bundle.containsKey("general_notification_type")){
		  handled = true;
		  NotificationParser parser = new NotificationParser(controller, EntryHelper.EntryMode.NORMAL_MODE);
		  parser.parseNotification(bundle);
	  }
    return handled;
  }
}
