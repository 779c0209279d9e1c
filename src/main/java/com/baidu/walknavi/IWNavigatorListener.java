package com.baidu.walknavi;

/**
 * 
 * 步行导航侦听器<br>
 */
public interface IWNavigatorListener {

	/**
	 * 定义页面跳转
	 */
	class PageJump {
		/**
		 * 跳转到路线浏览页面
		 */
		public static final int ROUTESEGMENT = 1;
	}
	
	/**
	 * 请求界面跳转<br>
	 * 具体的界面跳转由上层来处理
	 * 
	 * @param type 要跳转到何种页面
	 * @param value 要传递的参数
	 */
	void onPageJump(int type, Object value);
	/**
	 * 请求导航退出
	 */
	void onNaviExit();
}
