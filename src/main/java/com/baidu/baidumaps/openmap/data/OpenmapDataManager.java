package com.baidu.baidumaps.openmap.data;

import com.baidu.baidumaps.openmap.template.OpenmapTemplate;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The open maps (their list, when it was loaded and for which city) and the results of the last
 * open-map search, with the entry the user picked.
 */
public class OpenmapDataManager {
    private static final OpenmapDataManager INSTANCE = new OpenmapDataManager();

    public int selectedIndex;
    public boolean infoLoaded;
    public String infoDate = "";
    public int infoCityId;
    public boolean listLoaded;
    public OpenmapTemplate templateType = OpenmapTemplate.old;
    public int displayType;
    private List<Openmap.Info> infoList;
    private List<Openlist.Content> results = new ArrayList<Openlist.Content>();

    public static OpenmapDataManager getInstance() {
        return INSTANCE;
    }

    public List<Openmap.Info> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<Openmap.Info> infoList) {
        this.infoList = infoList;
    }

    public List<Openlist.Content> getResults() {
        return results;
    }

    /**
     * Keeps a search's results and how to show them. Returns the page's message: 1 to show them,
     * 2 when nothing was found nearby.
     */
    public int parseList(Openlist list) {
        results = new ArrayList<Openlist.Content>(list.getContentList());
        listLoaded = true;
        if (list.hasOption()) {
            templateType = OpenmapTemplate.of(list.getOption().getTemplate());
            displayType = list.getOption().getDisplayType();
        } else {
            templateType = OpenmapTemplate.old;
            displayType = 0;
        }
        return results.isEmpty() ? 2 : 1;
    }
}
