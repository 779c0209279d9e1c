package com.baidu.platform.comapi.sync;

public class BaseSyncManager {
}
