/*
 * Reads the whole response body as a string on the background thread, before RequestCall closes
 * the response.
 */
package com.jalririo.yingyudiandu.utils.okhttp.callback;

import okhttp3.Response;

/** The response body as text. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
