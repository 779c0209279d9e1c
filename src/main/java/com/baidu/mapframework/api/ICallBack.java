package com.baidu.mapframework.api;

public class ICallBack {
}
