package com.baidu.mapframework.provider.search.controller;

public class CancelSearchWrapper {
}
