package com.baidu.mapframework.search;

/**
 * <strong>索引改变的监听者。</strong>
 *
 */
public interface IndexListener {
    /**
     * 当前的索引改变。
     * @param index	索引参数
     */
    public void onIndexChanged(int index);
}
