package com.baidu.baidumaps.common.launch;

import com.baidu.baidumaps.common.setting.CommonSettingManager;

/**
 * Whether a start that is not the first one still has to show the guide: it has never been shown.
 */
public class GuideChecker {
    public static boolean needShowGuide() {
        return !CommonSettingManager.getInstance().getGuideFlag();
    }
}
