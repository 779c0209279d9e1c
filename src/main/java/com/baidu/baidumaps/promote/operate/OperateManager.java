/*
 * Serves operation items such as panels, banners, popups and icons to the UI for each placement
 * key. Each getter fetches the parsed, order-sorted list for its key from OperateConfig and
 * filters it with isAvailable. When it returns an item it records the show time with markShown in
 * OperatePrefs, which limits how soon the same id passes isAvailable again. Image-bearing items
 * get their bitmap decoded from the preloaded disk cache on first use, and the bitmap is kept on
 * the model. Single-item getters return the first available item; list getters return every
 * available item, or null when none.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OperateManager {

    private OperatePrefs prefs;

    /**
     * Holder defers building the singleton, and with it reading preferences and loading the
     * config, until the first call. Class initialisation makes this happen once.
     */
    public static OperateManager getInstance() {
        return OperateManager.Holder.instance;
    }

    private OperateManager() {
        prefs = OperatePrefs.getInstance(AppContext.getContext());
        OperateConfig.getInstance().loadIfNeeded();
    }

    public NotifyItem getMylocPanel() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("myloc_panel");
        if (models == null || models.size() == 0) {
            return null;
        }
        // The loader builds the models for this key as NotifyItem, so the cast holds. The list is
        // sorted by order, so the lowest-order available item wins.
        for (OperateModel2 model : models) {
            NotifyItem d = (NotifyItem) model;
            if (isAvailable(d.getBaseModel())) {
                markShown(d.getBaseModel().getId());
                return d;
            }
        }
        return null;
    }

    public ArrayList<OperateModel2> getDetailBanners() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("myloc_detail_banner");
        ArrayList<OperateModel2> showItems = new ArrayList<OperateModel2>();
        if (models == null || models.size() == 0) {
            return null;
        }
        // Every available banner is marked shown now, at fetch time, so each one's interval
        // restarts even if the caller displays only some of them.
        for (OperateModel2 model : models) {
            if (isAvailable(model.getBaseModel())) {
                showItems.add(model);
                markShown(model.getBaseModel().getId());
            }
        }
        if (showItems.size() > 0) {
            return showItems;
        } else {
            return null;
        }
    }

    public TextItem getDaohangAd() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("daohang_ad");
        if (models == null || models.size() <= 0) {
            return null;
        }
        // Unlike the other getters, this returns the first item without checking its time window
        // or interval and without recording a show.
        return (TextItem) models.get(0);
    }

    public ToolBannerModel getToolBanner() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("tool_banner");
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel2 model : models) {
            ToolBannerModel s = (ToolBannerModel) model;
            if (isAvailable(s.getBaseModel())) {
                // A failed decode returns null at once rather than trying the next item. markShown
                // is skipped, so the item's interval is not consumed and it can be retried on the
                // next call.
                if (s.getBitmap() == null) {
                    Bitmap bm = OperateBitmapLoader.loadBitmap(s.getPicUrl());
                    if (bm == null) {
                        return null;
                    }
                    s.setBitmap(bm);
                }
                markShown(model.getBaseModel().getId());
                return s;
            }
        }
        return null;
    }

    public ArrayList<OperateModel2> getNearbyBanners() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("nearby_banner");
        ArrayList<OperateModel2> showItems = new ArrayList<OperateModel2>();
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel2 model : models) {
            TitleIconItem b = (TitleIconItem) model;
            if (isAvailable(model.getBaseModel())) {
                if (b.getIconBitmap() == null) {
                    Bitmap bm = OperateBitmapLoader.loadBitmap(b.getIcon());
                    // Banners whose icon cannot be loaded are dropped and not marked shown; the
                    // rest are still returned.
                    if (bm == null) {
                        continue;
                    }
                    b.setIconBitmap(bm);
                }
                showItems.add(model);
                markShown(model.getBaseModel().getId());
            }
        }
        if (showItems.size() > 0) {
            return showItems;
        } else {
            return null;
        }
    }

    public HashMap<String, OperateModel2> getNearbyHotIcons() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("nearby_hot_icon");
        HashMap<String, OperateModel2> tags = new HashMap<String, OperateModel2>();
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel2 model : models) {
            ShowTypeItem m = (ShowTypeItem) model;
            if (isAvailable(model.getBaseModel())) {
                if (m.getIconBitmap() == null) {
                    Bitmap bm = OperateBitmapLoader.loadBitmap(m.getIcon());
                    // Hot icons are kept even without a bitmap and are keyed by title. An item
                    // sharing a title overwrites the earlier one in the map, though each is still
                    // marked shown.
                    if (bm != null) {
                        m.setIconBitmap(bm);
                    }
                }
                tags.put(m.getTitle(), m);
                markShown(model.getBaseModel().getId());
            }
        }
        if (tags.size() > 0) {
            return tags;
        } else {
            return null;
        }
    }

    public PopupLayerModel getPopupLayer() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("popup_layer");
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel2 model : models) {
            PopupLayerModel p = (PopupLayerModel) model;
            if (isAvailable(p.getBaseModel())) {
                if (p.getBitmap() == null) {
                    Bitmap bm = OperateBitmapLoader.loadBitmap(p.getPicUrl());
                    if (bm == null) {
                        return null;
                    }
                    p.setBitmap(bm);
                }
                markShown(model.getBaseModel().getId());
                return p;
            }
        }
        return null;
    }

    public DescItem getMyPage() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("mypage");
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel2 model : models) {
            if (isAvailable(model.getBaseModel())) {
                DescItem operateModel = (DescItem) model;
                // The icon is needed only when the description is empty; an item with text is
                // returned without any bitmap.
                if ("".equals(operateModel.getDesc()) && operateModel.getIconBitmap() == null) {
                    Bitmap bm = OperateBitmapLoader.loadBitmap(operateModel.getIcon());
                    if (bm == null) {
                        return null;
                    }
                    operateModel.setIconBitmap(bm);
                }
                markShown(model.getBaseModel().getId());
                return (DescItem) model;
            }
        }
        return null;
    }

    public IconItem getMainPageMcdonald() {
        ArrayList<OperateModel2> models = OperateConfig.getInstance().getItems("main_page_mcdonald");
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel2 model : models) {
            IconItem b = (IconItem) model;
            if (isAvailable(b.getBaseModel())) {
                if (b.getIconBitmap() == null) {
                    Bitmap bitmap = OperateBitmapLoader.loadBitmap(b.getIcon());
                    if (bitmap == null) {
                        return null;
                    } else {
                        // Scales by half the screen density: a 100x60 image at density 3.0 becomes
                        // 150x90.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                                (int) (bitmap.getWidth() * SysOSAPIv2.getInstance().getDensity() / 2),
                                (int) (bitmap.getHeight() * SysOSAPIv2.getInstance().getDensity() / 2), true);
                        b.setIconBitmap(scaledBitmap);
                    }
                }
                markShown(model.getBaseModel().getId());
                return b;
            }
        }
        return null;
    }

    private boolean isAvailable(OperateModel model) {
        // Times are whole seconds since the epoch held in an int, matching the int stored by
        // markShown, and both window bounds are exclusive. For example, an item last shown at 1000
        // with interval 600 gives 500 < 600 at time 1500, so it stays hidden until second 1600. An
        // id never shown passes on the time window alone.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        return (currentTime > model.getStartTime() &&
                currentTime < model.getEndTime() &&
                (!prefs.hasKey(model.getId()) || (currentTime - prefs.getValue(model.getId(), 0) >= model.getInterval())));
    }

    /**
     * Overwrites the previous show time for this id, and the write is committed synchronously.
     */
    private void markShown(String id) {
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        prefs.saveValue(id, currentTime);
    }

    private static class Holder {
        private static final OperateManager instance = new OperateManager();
    }
}
