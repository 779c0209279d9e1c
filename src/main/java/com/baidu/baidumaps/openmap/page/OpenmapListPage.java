package com.baidu.baidumaps.openmap.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * An open map whose results are shown as a list first (template2, display type 1): the same
 * result list as the detail page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapListPage extends OpenmapDetailMapPage {
}
