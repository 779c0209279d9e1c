/*
 * Holds the endpoint, credentials and error mapper shared by backend clients, and creates
 * ApiRequest builders preset with that endpoint.
 */
package com.alrirex._internal;

public abstract class BackendServiceBase implements BackendApi {
    public String apiKey;
    public String apiSecret;
    public ErrorMapper errorHandler;
    private String endpoint;

    /**
     * Checks the endpoint, key and secret for emptiness and the mapper for null up front, so
     * subclasses can hand apiKey and apiSecret onward without checking them again.
     */
    public BackendServiceBase(String endpoint, String apiKey, String apiSecret, ErrorMapper errorHandler) {
        this.endpoint = Preconditions.requireNotEmpty(endpoint, "endpoint must be non empty");
        this.apiKey = Preconditions.requireNotEmpty(apiKey, "apiKey must be non empty");
        this.apiSecret = Preconditions.requireNotEmpty(apiSecret, "apiSecret must be non empty");
        this.errorHandler = Preconditions.requireNonNull(errorHandler, "errorHandler must be non null");
    }

    public final ApiRequest newRequest(ApiRequest.ApiVersion version) {
        ApiRequest request = new ApiRequest();
        request.endpoint = endpoint;
        request.version = version;
        return request;
    }
}
