/*
 * Groups enums of numeric parameter codes; SugType.USER gives 0 through getValue.
 */
package com.baidu.platform.comapi.newsearch.params;

public class SearchParamTypes {

    /**
     * 关键词来源
     */
    public enum SugType {
        USER(0);

        private final int value;

        SugType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
