package com.baidu.platform.comapi.sync;

public class SyncEngine {
}
