// Stand-in for xUtils 2's HttpRequest (not served): written from this project's callers,
// which only use its nested HttpMethod.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }

    private HttpRequest() {
    }
}
