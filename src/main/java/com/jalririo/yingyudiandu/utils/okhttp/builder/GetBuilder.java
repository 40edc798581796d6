/*
 * Collects a GET request's url, query parameters and headers, then turns them into a RequestCall.
 * Both maps keep insertion order, and a later key replaces an earlier value. A url that cannot be
 * parsed does not throw here; it becomes an error carried by the RequestCall.
 */
package com.jalririo.yingyudiandu.utils.okhttp.builder;

import com.jalririo.yingyudiandu.utils.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** A GET request: the url, its query parameters (added to any the url has) and headers. */
public class GetBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int id;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public GetBuilder headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public RequestCall build() {
        // When parsing fails, the RequestCall holds no request and only the error, which execute
        // later passes to the callback's onError.
        HttpUrl parsed = HttpUrl.parse(url);
        Request.Builder builder = new Request.Builder();
        if (parsed == null) {
            return new RequestCall(null, id, new IllegalArgumentException("bad url: " + url));
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // a null value is sent as an empty parameter
            urlBuilder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // header() replaces an earlier value for the same name rather than adding a second
            // line.
            builder.header(e.getKey(), e.getValue());
        }
        return new RequestCall(builder.url(urlBuilder.build()).get().build(), id, null);
    }
}
