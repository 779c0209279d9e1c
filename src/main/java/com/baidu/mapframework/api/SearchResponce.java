package com.baidu.mapframework.api;

public class SearchResponce {
}
