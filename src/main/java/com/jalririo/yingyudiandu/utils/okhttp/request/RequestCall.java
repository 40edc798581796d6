/*
 * Runs a built GET request asynchronously on the shared client and routes each outcome to the
 * callback on the main thread. The outcome is a build error, a network failure, a non-2xx status,
 * a parse exception or the parsed result. For each outcome one callback method is posted.
 */
package com.jalririo.yingyudiandu.utils.okhttp.request;

import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request: {@link #execute(Callback)} runs it in the background and hands the parsed
 * response (HTTP 2xx) or the failure to the callback on the main thread.
 */
public class RequestCall {
    private final Request request;
    private final int id;
    private final Exception buildError;

    public RequestCall(Request request, int id, Exception buildError) {
        this.request = request;
        this.id = id;
        this.buildError = buildError;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        if (buildError != null) {
            // No Call exists for a build error, so onError receives a null Call and nothing is
            // sent over the network.
            utils.runOnUiThread(() -> callback.onError(null, buildError, id));
            return;
        }
        final Call call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                utils.runOnUiThread(() -> callback.onError(c, e, id));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException carrying the code, so it reaches
                        // onError the same way a network failure does.
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    // Parsing runs here, off the main thread. It must consume the body before
                    // returning, because the finally block closes the response.
                    final T result = callback.parseNetworkResponse(response, id);
                    utils.runOnUiThread(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    utils.runOnUiThread(() -> callback.onError(c, e, id));
                } finally {
                    // Closing happens on every path, both after parsing and after a failure.
                    response.close();
                }
            }
        });
    }
}
