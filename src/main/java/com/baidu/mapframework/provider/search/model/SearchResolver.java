package com.baidu.mapframework.provider.search.model;

public class SearchResolver {
}
