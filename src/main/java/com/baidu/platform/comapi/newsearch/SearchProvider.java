package com.baidu.platform.comapi.newsearch;

/**
 * 由外部注册的检索地址提供者
 */
public interface SearchProvider extends SearchDataProvider {
}
