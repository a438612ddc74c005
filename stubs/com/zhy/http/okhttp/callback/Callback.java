/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves; the requests go
 * through the served okhttp3.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {

    /**
     * Runs on okhttp's thread; what it returns goes to onResponse.
     */
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    /**
     * Runs on the main thread.
     */
    public abstract void onResponse(Object response);
}
