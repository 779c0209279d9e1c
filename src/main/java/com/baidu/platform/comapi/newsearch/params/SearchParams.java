package com.baidu.platform.comapi.newsearch.params;

import com.baidu.platform.comapi.newsearch.SearchDataProvider;

/**
 * 检索参数：生成引擎请求
 */
public interface SearchParams {

    /**
     * The request as UrlBuilder writes it: JSON with "url" and "uri_param".
     */
    String buildUrl(SearchDataProvider provider);

    /**
     * The request for an engine that takes JSON, such as the offline one.
     */
    default String buildJson(SearchDataProvider provider) {
        return buildUrl(provider);
    }
}
