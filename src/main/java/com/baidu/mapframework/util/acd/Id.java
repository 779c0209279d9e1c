package com.baidu.mapframework.util.acd;
public @interface Id {
}
