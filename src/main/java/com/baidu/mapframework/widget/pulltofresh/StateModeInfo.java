package com.baidu.mapframework.widget.pulltofresh;
public class StateModeInfo {
}
