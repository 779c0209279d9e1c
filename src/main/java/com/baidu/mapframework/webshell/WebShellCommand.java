/*
 * Contract for a command that the web shell dispatcher attaches once, executes per page request
 * with parsed parameters, and then releases.
 */
package com.baidu.mapframework.webshell;

import java.util.HashMap;

public interface WebShellCommand {
	/**
	 * 返回true才进commands
	 * @return 失败没被调用
	 */
	public boolean attach(WebShellDispatcher con);
	public void execute(HashMap<String, String> params);
	public void release();
}
