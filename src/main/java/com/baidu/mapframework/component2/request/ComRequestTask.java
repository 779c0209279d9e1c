/*
 * Contract for a request that names its target category and runs itself against a ComTokenHolder
 * using one of three methods.
 */
package com.baidu.mapframework.component2.request;

public interface ComRequestTask {
    enum RequestMethod {
        DISPATCH("DISPATCH"),
        REQUEST("QUERY"),
        INVOKE("INVOKE");

        /**
         * Returned by toString; REQUEST maps to QUERY, the type string used when building
         * ComRequests.
         */
        private final String nativeValue;

        RequestMethod(String nativeValue) {
            this.nativeValue = nativeValue;
        }

        @Override
        public String toString() {
            return nativeValue;
        }
    }

    String getCategory();

    Object handle(ComTokenHolder entity, RequestMethod requestMethod);
}
