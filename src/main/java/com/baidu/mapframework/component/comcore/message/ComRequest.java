package com.baidu.mapframework.component.comcore.message;

/**
 * A request to a component: the category (component id or alias) it goes to, the operation
 * ("DISPATCH", "QUERY" or "INVOKE") and the parameters.
 */
public class ComRequest {

    private final String category;
    private final String method;
    private ComParams params;

    public ComRequest(String category, String method) {
        this.category = category;
        this.method = method;
    }

    public String getRequestCategory() {
        return category;
    }

    public String getRequestMethod() {
        return method;
    }

    public ComParams getParams() {
        return params;
    }

    public void setParams(ComParams params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "ComRequest " + category + " " + method + " " + params;
    }
}
