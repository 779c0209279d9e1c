package com.baidu.baidumaps.common.setting;

import java.util.List;

/**
 * Posted when downloaded offline maps have a newer version on the server: the cities' names.
 */
public class LocalMapUpdateModel {
    public final List<String> cityNames;

    public LocalMapUpdateModel(List<String> cityNames) {
        this.cityNames = cityNames;
    }
}
