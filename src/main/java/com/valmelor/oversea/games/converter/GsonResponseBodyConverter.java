/*
 * Turns an encrypted response body into a model: it reads the body as text, decrypts it with
 * WireCipher, optionally pretty-prints the plaintext to Logcat, then parses it with the type's
 * Gson adapter.
 */
package com.valmelor.oversea.games.converter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.valmelor.oversea.games.internal.http.WireCipher;
import com.valmelor.oversea.games.log.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // string() reads the whole body into memory. Gson parses the text returned by
            // WireCipher.aesDecrypt, never the raw body.
            String decrypt = WireCipher.aesDecrypt(value.string());
            if (Logger.isLoggable()) {
                try {
                    // JSONObject accepts only object text, so a decrypted array or non-JSON reply
                    // just skips this log line without affecting parsing.
                    JSONObject jsonObject = new JSONObject(decrypt);
                    Log.d("OkHttp", "Decrypt after >> \n" + jsonObject.toString(2));
                } catch (JSONException ignored) {
                }
            }
            return adapter.fromJson(decrypt);
        } finally {
            // Closing in finally releases the body even when decryption or parsing throws.
            value.close();
        }
    }
}
