/*
 * Turns the raw OperateModel lists, grouped by placement key, into typed OperateModel2 lists. For
 * each known key it creates the mapped class reflectively and lets it parse the raw data. It keeps
 * the items that parse and sorts them by order, producing the map OperateManager reads through
 * OperateConfig.
 */
package com.baidu.baidumaps.promote.operate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OperateModelLoader {

    private HashMap<String, ArrayList<OperateModel>> baseModels;

    private HashMap<String, ArrayList<OperateModel2>> loadedModels;

    public OperateModelLoader(HashMap<String, ArrayList<OperateModel>> operateModels) {
        loadedModels = new HashMap<String, ArrayList<OperateModel2>>();
        baseModels = operateModels;
    }

    /**
     * Each key fixes the concrete class that OperateManager later casts to. A reflection failure
     * on any key discards everything and returns null instead of a partial map. A null input map
     * yields an empty map.
     */
    public HashMap<String, ArrayList<OperateModel2>> loadModels() {
        try {
            loadModelType("myloc_panel", NotifyItem.class);
            loadModelType("myloc_detail_banner", PicItem.class);
            loadModelType("popup_layer", PopupLayerModel.class);
            loadModelType("tool_banner", ToolBannerModel.class);
            loadModelType("mypage", DescItem.class);
            loadModelType("nearby_banner", TitleIconItem.class);
            loadModelType("nearby_hot_icon", ShowTypeItem.class);
            loadModelType("main_page_mcdonald", IconItem.class);
            loadModelType("daohang_ad", TextItem.class);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
        return loadedModels;
    }

    private void loadModelType(String type, Class<? extends OperateModel2> omClass) throws IllegalAccessException, InstantiationException {
        if (null == baseModels) {
            return;
        }

        ArrayList<OperateModel> typeModels = baseModels.get(type);
        if (null != typeModels) {
            ArrayList<OperateModel2> operateModels = new ArrayList<OperateModel2>();
            for (OperateModel baseModel : typeModels) {
                // newInstance needs an accessible no-argument constructor on each item class.
                OperateModel2 model = omClass.newInstance();
                model.setBaseModel(baseModel);
                if (model.parseData(baseModel.getData())) {
                    operateModels.add(model);
                }
            }
            // Keys that are absent from the input, or whose items all fail to parse, get no entry,
            // so getItems sees them as missing.
            if (operateModels.size() > 0) {
                sortModels(operateModels);
                loadedModels.put(type, operateModels);
            }
        }
    }

    private void sortModels(ArrayList<OperateModel2> list) {
        OperateModelComparator comparator = new OperateModelComparator();
        Collections.sort(list, comparator);
    }
}
