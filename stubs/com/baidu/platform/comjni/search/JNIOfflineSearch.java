package com.baidu.platform.comjni.search;

import java.util.HashMap;
import java.util.Map;

import mapserver.MapData;

/**
 * Stand-in for the native offline search over downloaded city data: answers an offline request
 * from the small city data of the services stand-in, in the same formats, without the network.
 */
public class JNIOfflineSearch {

    public static byte[] query(Map<String, String> params) {
        Map<String, String> offline = new HashMap<String, String>(params);
        offline.put("offline", "1");
        return MapData.get().answer(offline);
    }
}
