/*
 * The contract RequestCall drives: parseNetworkResponse runs on OkHttp's background thread for a
 * 2xx response, then onResponse or onError runs on the main thread with the request's id.
 */
package com.jalririo.yingyudiandu.utils.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Turns a response into T in the background; the result or the failure arrives on the main thread. */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
