/*
 * Same decision order as BodyCallback, but for payload-free answers, so onSuccess takes no
 * argument. An HTTP error or missing body reports the status and reason. A nonzero body code
 * reports the server's code and message. A call that never got an answer reports -1.
 */
package com.valmelor.oversea.games.internal.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * {@link BodyCallback} for answers without a payload.
 */
public abstract class NobodyCallback implements Callback<Nobody> {

    protected abstract void onSuccess();

    protected abstract void onFailed(int code, String error);

    @Override
    public void onResponse(Call<Nobody> call, Response<Nobody> response) {
        Nobody body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailed(response.code(), response.message());
        } else if (body.getCode() == 0) {
            onSuccess();
        } else {
            onFailed(body.getCode(), body.getMsg());
        }
    }

    @Override
    public void onFailure(Call<Nobody> call, Throwable t) {
        onFailed(-1, String.valueOf(t.getMessage()));
    }
}
