package com.baidu.android.pay;

public interface UserInfoQueryListener {
    /** The count asked for, or -1 when it is not available. */
    void onQueryComplete(int count);
}
