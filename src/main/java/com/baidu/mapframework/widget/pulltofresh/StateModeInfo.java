package com.baidu.mapframework.widget.pulltofresh;

/**
 * The modes and states of a PullToRefreshBase.
 */
public class StateModeInfo {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        boolean canPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean canPullUp() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    /** Where a pull stands. */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }
}
