/*
 * Checks the transport before the body. A non-2xx status or an empty body reports the HTTP status
 * and reason, and only then does the body's code pick the outcome. For example, HTTP 200 with code
 * 3 calls onFailed(3, msg), while HTTP 500 calls onFailed(500, reason) without reading any body.
 */
package com.valmelor.oversea.games.internal.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onSuccess with the payload when the server accepts (code 0); onFailed with the server's code and
 * message otherwise, with the HTTP status for an error response, and with -1 when the call failed
 * before any answer.
 */
public abstract class BodyCallback<T> implements Callback<Body<T>> {

    protected abstract void onSuccess(T data);

    protected abstract void onFailed(int code, String error);

    @Override
    public void onResponse(Call<Body<T>> call, Response<Body<T>> response) {
        Body<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailed(response.code(), response.message());
        } else if (body.getCode() == 0) {
            onSuccess(body.getData());
        } else {
            onFailed(body.getCode(), body.getMsg());
        }
    }

    @Override
    public void onFailure(Call<Body<T>> call, Throwable t) {
        // A throwable without a message gives the text "null", not a null string.
        onFailed(-1, String.valueOf(t.getMessage()));
    }
}
