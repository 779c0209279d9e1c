package com.baidu.baidumaps.nearby.data;

import com.baidu.entity.pb.BdRecommend;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;

import java.util.ArrayList;

/**
 * The recommendations shown on the nearby page, kept across visits: the list, the industry of
 * the tab they belong to, and whether another page can be loaded (hasMore 1).
 */
public class RecommendDataManager {
    private static final RecommendDataManager INSTANCE = new RecommendDataManager();

    public boolean isLoadingMore;
    public String industry;
    private int hasMore;
    private final ArrayList<RecommendItem> recommendList = new ArrayList<RecommendItem>();
    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    public static RecommendDataManager getInstance() {
        return INSTANCE;
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public ArrayList<RecommendItem> getRecommendList() {
        return recommendList;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Takes one answered page: a next page is added to the list, a first page replaces it. An
     * answer without its option is refused.
     */
    public boolean updateRecommend(BdRecommend result) {
        if (result == null || !result.hasOption()) {
            return false;
        }
        if (!isLoadingMore) {
            recommendList.clear();
        }
        isLoadingMore = false;
        industry = result.getOption().getIndustry();
        hasMore = result.getOption().getHasMore();
        for (BdRecommend.Content content : result.getContentList()) {
            RecommendItem item = new RecommendItem();
            item.uid = content.getUid();
            item.name = content.getName();
            item.address = content.getAddr();
            item.scene = content.getScene();
            item.industry = content.getIndustry();
            item.extra = content.getExtra();
            recommendList.add(item);
        }
        return true;
    }
}
