/*
 * Holds shared component ids, category names, open-API keys and a performance logging switch for
 * the component framework.
 */
package com.baidu.mapframework.component;

/**
 * Component constants
 *
 */
public class ComConstant {
	/**
	 * A final boolean constant, so anything that checks it sees false unless the value here is
	 * edited.
	 */
	public static final boolean PERFORMANCE_LOG_ON = false;
	public static final String TAG_PERFORMANCE_LOG = "ComPerformance";
	
	public static final String COM_ID_MAIN = "map.android.baidu.mainmap";
	public static final String COM_ID = "com_id";

	public static final String COM_DISPATCH_TARGET = "target";
	public static final String COM_CATEGORY_TAXI = "taxi";
	public static final String COM_CATEGROY_TRAFFIC_RADIO = "trafficradio";
	public static final String COM_CATEGORY_RENTCAR = "rentcar";
	public static final String COM_CATEGORY_MAIN_MAP = "mainmap";

	/**
	 * Keys for the component name, version and parameter; these fields are not final, so unlike
	 * the outer constants they can be reassigned at run time.
	 */
	public static final class OPEN_API {
		public static String COM_NAME = "comName";
		public static String COM_VERSION = "comVersion";
		public static String COM_PARAM = "comParam";
	}

	public static final class RESOURCES {
		/**
		 * The resource ids are plain non-final ints, held here as raw numbers.
		 */
		public static int TAXI_SHORTCUT_RESOURCE_ID = 2130839066;
		
		public static int RENTCAR_SHORTCUT_RESOURCE_ID = 2130838774;
	}
}
