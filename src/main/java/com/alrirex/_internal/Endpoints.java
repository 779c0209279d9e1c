/*
 * Holds the service endpoint; getEndpoint prefers overrideEndpoint when it is non-null, otherwise
 * defaultEndpoint.
 */
package com.alrirex._internal;

public final class Endpoints
{
    public static String defaultEndpoint;

    public static String overrideEndpoint = null;

    public static String getEndpoint()
    {
        return ( overrideEndpoint != null ) ? overrideEndpoint : defaultEndpoint;
    }
    
    public static String customEndpoint = null;
}
