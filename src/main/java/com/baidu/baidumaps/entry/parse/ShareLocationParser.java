package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

/**
 * A shared live location (locshare). Location sharing is switched off in this app, as the launch
 * scheme's handling of its page says; the entry ends with the same notice.
 */
public class ShareLocationParser extends BaseParser {

    public ShareLocationParser(ApiController controller) {
        super(controller);
    }

    public void parse(String aid) {
        controller.showErrorMessage("工程师们正在持续优化位置共享功能，敬请期待...");
    }
}
