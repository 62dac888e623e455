/*
 * Turns each outgoing form request into a signed, encrypted one before OkHttp sends it. intercept
 * copies the form fields into a map, addCommonParams fills gaps from AppConfig, LocaleUtils and
 * the shared ObjectCache, sign adds the digest, and only then is the query string encrypted.
 * ObjectCache is read on every request, so a newly cached DeviceInfo or access token applies from
 * the next request on.
 */
package com.valmelor.oversea.games.interceptor;

import android.content.Context;
import android.util.Log;

import com.valmelor.oversea.games.AccessToken;
import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.core.AppConfig;
import com.valmelor.oversea.games.device.DeviceInfo;
import com.valmelor.oversea.games.internal.http.WireCipher;
import com.valmelor.oversea.games.log.Logger;
import com.valmelor.oversea.games.util.CryptoUtils;
import com.valmelor.oversea.games.util.LocaleUtils;
import com.valmelor.oversea.games.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Rewrites each POST form request. Common parameters are merged and "sign" is appended, then the
 * whole body is replaced by one "data" field holding WireCipher.aesEncrypt of the query string.
 * Other requests pass through unchanged.
 */
public class SignInterceptor implements Interceptor {

    // 汉字(一般\u4e00-\u9fa5已经够) + 中文标点
    private static final String CHINESE_PUNCTUATION_REGEX = "[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]";

    private static final Pattern CHINESE_PUNCTUATION_PATTERN = Pattern.compile(CHINESE_PUNCTUATION_REGEX);

    private final Context context;

    public SignInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Values already in the request win: each key is set only when absent or null, so a caller's
     * userid overrides the cached token's. Device fields are skipped entirely until DeviceInfo is
     * cached.
     */
    private void addCommonParams(Map<String, String> params) {
        putIfAbsent(params, "game_id", String.valueOf(AppConfig.getAppId(context)));
        putIfAbsent(params, "channel_id", "2");

        DeviceInfo deviceInfo = ObjectCache.getInstance().get(DeviceInfo.DEVICE_INFO_KEY);
        if (deviceInfo != null) {
            putIfAbsent(params, "android_id", deviceInfo.getAndroidId());
            // Brand and model are URL-encoded, matching the encoded form of the values copied from
            // the request.
            putIfAbsent(params, "mobile_brand", encode(deviceInfo.getBrand()));
            putIfAbsent(params, "mobile_model", encode(deviceInfo.getModel()));
            // The cached GAID entry is the fallback when DeviceInfo has none; if both are missing,
            // imei is omitted.
            String gaid = deviceInfo.getGaid();
            if (gaid == null) {
                gaid = ObjectCache.getInstance().get("GAID");
            }
            if (gaid != null) {
                putIfAbsent(params, "imei", gaid);
            }
        }

        putIfAbsent(params, "xk_lang", LocaleUtils.getLanguage(context));

        AccessToken accessToken = ObjectCache.getInstance().get("_access_token");
        if (accessToken != null) {
            putIfAbsent(params, "userid", accessToken.getUserId());
            putIfAbsent(params, "sessionid", accessToken.getToken());
        }
    }

    private String sign(Map<String, String> params) {
        // The digest covers every parameter present at call time, including the common ones,
        // followed by the app key.
        String signText = QueryStringBuilder.build(params) + AppConfig.getAppKey(context);
        return CryptoUtils.digest(signText).toLowerCase();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        if (request.method().equals("POST") && requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            Map<String, String> params = new HashMap<>();
            for (int i = 0, size = formBody.size(); i < size; i++) {
                // Names and values stay URL-encoded; if a name repeats, the later value replaces
                // the earlier one.
                params.put(formBody.encodedName(i), formBody.encodedValue(i));
            }
            // Common parameters must be added before signing so the signature covers them.
            addCommonParams(params);
            // sign is computed before it is put, so the signature never covers itself.
            params.put("sign", sign(params));
            String beforeEncrypt = QueryStringBuilder.build(params);
            if (Logger.isLoggable()) {
                Log.d("BumblebeeGames", "Encrypt before >> " + beforeEncrypt);
            }
            String afterEncrypt = WireCipher.aesEncrypt(beforeEncrypt);
            FormBody newFormBody = new FormBody.Builder().add("data", afterEncrypt).build();
            // Only the body changes; URL, method and existing headers carry over from the original
            // request.
            Request.Builder builder = request.newBuilder()
                    .method(request.method(), newFormBody);

            DeviceInfo deviceInfo = ObjectCache.getInstance().get(DeviceInfo.DEVICE_INFO_KEY);
            if (deviceInfo != null) {
                String userAgent = deviceInfo.getUserAgent();
                // A blank agent, or one containing any character of the pattern, is not added;
                // addHeader appends, so an existing User-Agent on the request stays.
                if (isValidUserAgent(userAgent)) {
                    builder.addHeader("User-Agent", userAgent);
                }
            }

            return chain.proceed(builder.build());
        }
        return chain.proceed(request);
    }

    private static boolean isValidUserAgent(String userAgent) {
        if (StringUtils.isBlank(userAgent)) {
            return false;
        }
        // User-Agent不能出现中文
        return !CHINESE_PUNCTUATION_PATTERN.matcher(userAgent).find();
    }

    /**
     * A key mapped to null counts as absent and is overwritten.
     */
    private static <K, V> void putIfAbsent(Map<K, V> map, K key, V value) {
        if (map.get(key) == null) {
            map.put(key, value);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The empty string is the fallback if UTF-8 were reported unsupported.
        return "";
    }
}
