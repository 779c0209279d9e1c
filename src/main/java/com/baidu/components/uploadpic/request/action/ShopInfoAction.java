package com.baidu.components.uploadpic.request.action;

import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.model.ShopInfoModel;

/**
 * The place that pictures are uploaded for: its poi id and category.
 */
public class ShopInfoAction extends BaseAction {

    public ShopInfoAction() {
        super(ApiPaths.SHOP_INFO[0]);
    }

    public void setShopId(String shopId) {
        put("shop_id", shopId);
    }

    @Override
    public BaseModel createModel() {
        return new ShopInfoModel();
    }
}
