/*
 * Routes page command strings shaped "name?key=value&..." to the command registered under that
 * name. initCommands must run before dispatch: it fills the table, attaches each command and drops
 * those whose attach returns false. releaseCommands releases the rest and clears the table, after
 * which dispatch does nothing.
 */
package com.baidu.mapframework.webshell;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.widget.BaseWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebShellDispatcher {
	public BaseWebView webView;
	public Context context;

	private HashMap<String, WebShellCommand> commands;

	public WebShellDispatcher(Context activity, BaseWebView webView) {
		this.webView = webView;
		context = activity;

	}

	public HashMap<String, WebShellCommand> getCommands() {
		return commands;
	}

	/**
	 * A string with no '?', an empty name before it or an unknown name is ignored;
	 * "nearbysearch?wd=cafe" runs the nearby search with {wd=cafe}.
	 */
	public void dispatch(String command){
		int paramsIdex=command.indexOf("?");
		if(paramsIdex<0){
		}else{
			String mode=command.substring(0,paramsIdex);
			if(!TextUtils.isEmpty(mode)&&commands!=null){
				if(commands.get(mode)!=null){
					WebShellCommand mWebShellCommand=commands.get(mode);
					mWebShellCommand.execute(parseParams(command.substring(paramsIdex+1)));
				}
			}
		}
	}

	public void initCommands(){		
		commands = new HashMap<String, WebShellCommand>();
		registerCommands(commands);
		Set set = commands.entrySet();
		Iterator it = set.iterator();
		while(it.hasNext()) {
			Map.Entry<String, WebShellCommand> entry = (Map.Entry<String, WebShellCommand>) it.next();
			// Removing through the iterator allows entries to be dropped while walking the map; a
			// failed command is released before it is removed.
			if (!entry.getValue().attach(this)) {
				entry.getValue().release();
				it.remove();
			}
		}
	}

	public void releaseCommands() {
		// Expects initCommands to have run, since the table is null before that and after this
		// call.
		Set set = commands.entrySet();
		Iterator it = set.iterator();
		while(it.hasNext()) {
			Map.Entry<String, WebShellCommand> entry = (Map.Entry<String, WebShellCommand>) it.next();
			entry.getValue().release();
		}
		commands = null;
	}

	public static HashMap<String, String> parseParams(String paramsUrl) {
		HashMap<String, String> mapRequest = new HashMap<String, String>();

		if (!TextUtils.isEmpty(paramsUrl)) {
			String[] arrSplit = null;
			String strUrlParam=paramsUrl;
			arrSplit=strUrlParam.split("[&]");
			for(String strSplit:arrSplit) {
				String[] arrSplitEqual=null;
				// A pair is kept only when both key and value are non-empty, so "a=", "=b" and a
				// bare "a" are skipped. "k=x=y" stores x. Splitting happens before decoding, so
				// %26 and %3D inside values stay part of the value.
				arrSplitEqual=strSplit.split("[=]");
				if(arrSplitEqual!=null&&(arrSplitEqual.length>1)&&!("".equals(arrSplitEqual[0]))&&!("".equals(arrSplitEqual[1]))) {
					mapRequest.put(arrSplitEqual[0], Uri.decode(arrSplitEqual[1]));
				}
			}
		}
		return mapRequest;
	}

	/**
	 * These are the command names pages use; initCommands calls this on a new map, so each
	 * dispatcher gets its own instances.
	 */
	public void registerCommands(HashMap<String, WebShellCommand> commands) {
		commands.put("nearbysearch",  new NearbySearchCommand());
		commands.put("shareCost", new ShareCostCommand());
        commands.put("openSharePrompt", new SharePromptCommand());
        commands.put("timelineSharePrompt", new TimelineSharePromptCommand());
	}
}
