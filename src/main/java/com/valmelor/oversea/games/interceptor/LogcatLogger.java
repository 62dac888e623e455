/*
 * Sends HttpLoggingInterceptor lines to Logcat under the OkHttp tag when Logger allows it,
 * pretty-printing lines that look like JSON objects.
 */
package com.valmelor.oversea.games.interceptor;

import android.util.Log;

import com.valmelor.oversea.games.log.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

@SuppressWarnings("NewApi")
public final class LogcatLogger implements HttpLoggingInterceptor.Logger {

    private static final String TAG = "OkHttp";

    /**
     * Checks only the end characters, so text with surrounding spaces counts as non-JSON.
     */
    private static boolean isJson(String string) {
        // 仅处理对象格式 {} 和数组格式 []
        return (string.startsWith("{") && string.endsWith("}"))
                || (string.startsWith("[") && string.endsWith("]"));
    }

    @Override
    public void log(String message) {
        if (Logger.isLoggable()) {
            if (isJson(message)) {
                // 尝试把 Json 文档格式化
                try {
                    // Only objects parse here; a line such as [1,2] passes isJson but throws, and
                    // falls back to the raw message.
                    JSONObject jsonObject = new JSONObject(message);
                    Log.d(TAG, jsonObject.toString(2));
                } catch (Exception e) {
                    Log.d(TAG, message);
                }
            } else {
                Log.d(TAG, message);
            }
        }
    }
}
