/*
 * Web shell command that logs a "lifecostshare" statistic and shares the page's parameters. It
 * stamps the web view with the current time as its share id and passes the same stamp to the share
 * call.
 */
package com.baidu.mapframework.webshell;

import com.baidu.baidumaps.promote.operate.WalkNaviModel;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import java.util.HashMap;

public class ShareCostCommand implements WebShellCommand {
	
	private BaseWebView webView=null;

	@Override
	public boolean attach(WebShellDispatcher con) {
		webView=con.webView;
		return true;
	}

	@Override
	public void execute(HashMap<String, String> params) {
		StatisticsManager.getInstance().addLog("lifecostshare");
		long timestamp=System.currentTimeMillis();
		webView.mShareId=timestamp;
		WalkNaviModel.share(params,webView,webView.mContext,timestamp);
		
	}

	@Override
	public void release() {
		webView=null;

	}

}
