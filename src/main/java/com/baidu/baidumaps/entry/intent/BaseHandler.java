/*
 * Base for the intent handlers in this package; it keeps the entry controller that each subclass
 * passes on to its parser or redirector.
 */
package com.baidu.baidumaps.entry.intent;

import com.baidu.baidumaps.entry.MapEntryController;

/**
 * 
 * Handler基类，持有入口控制器的实例
 * 
 */
public class BaseHandler {
    protected MapEntryController controller;

    public BaseHandler(MapEntryController controller) {
        super();
        this.controller = controller;
    }
    
    
    
}
