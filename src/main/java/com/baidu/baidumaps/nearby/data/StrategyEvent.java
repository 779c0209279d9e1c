package com.baidu.baidumaps.nearby.data;

/**
 * A city-guide check has finished; StrategyManager.isLocal holds its answer.
 */
public class StrategyEvent {
}
