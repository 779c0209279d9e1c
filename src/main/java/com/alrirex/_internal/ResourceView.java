package com.alrirex._internal;

public interface ResourceView extends MessageView {
    /**
     * In HttpResponse this is null until setResource is called.
     */
    public String getResource();
}
