package com.valmelor.oversea.games;

/**
 * Result type for asynchronous SDK calls. Calls that return no value use Void.
 */
public interface CompleteCallback<T> {
    void onSuccess(T result);

    /**
     * @param code code
     * @param msg error message
     */
    void onFailure(int code, String msg);
}
