package com.baidu.walknavi;

/**
 * 
 * 导航组件基类
 */
public abstract class NavigatorComponent {

	/**
	 * 准备工作
	 */
	public abstract void ready();

	/**
	 * 释放资源
	 */
	public abstract void release();

}
