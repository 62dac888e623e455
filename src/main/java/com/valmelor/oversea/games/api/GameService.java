/*
 * Declares the server endpoints as Retrofit calls, all POST with form-encoded fields. Because each
 * method produces a FormBody, SignInterceptor rewrites every one of them into a single encrypted
 * data field, and GsonResponseBodyConverter decrypts each reply before Gson maps it to Nobody or
 * to Body of a model. The leading slash in each path makes Retrofit resolve it from the host root,
 * dropping any path on the base URL.
 */
package com.valmelor.oversea.games.api;

import com.valmelor.oversea.games.model.IntervalConfig;
import com.valmelor.oversea.games.model.LoginData;
import com.valmelor.oversea.games.model.TradeOrder;
import com.valmelor.oversea.games.internal.http.Body;
import com.valmelor.oversea.games.internal.http.Nobody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GameService {

    @POST("/Index/bindThirdAccount")
    @FormUrlEncoded
    Call<Nobody> bindAccount(@FieldMap Map<String, String> payload);

    @POST("/Index/updateGameRoleV2")
    @FormUrlEncoded
    Call<Nobody> logRole(@FieldMap Map<String, String> payload);

    @POST("/Auth/checkLogin")
    @FormUrlEncoded
    Call<Body<LoginData>> tokenLogin(@Field("userid") String userId, @Field("sessionid") String sessionId);

    @POST("/Purchase/google_verify_v2")
    @FormUrlEncoded
    Call<Nobody> verifyPurchase(@FieldMap Map<String, String> payload);

    @POST("/Purchase/oneStoreV7")
    @FormUrlEncoded
    Call<Nobody> verifyOneStorePurchase(@FieldMap Map<String, String> payload);

    @POST("/Purchase/google_sub_v2")
    @FormUrlEncoded
    Call<Nobody> verifySubscription(@FieldMap Map<String, String> payload);

    @POST("/Purchase/oneStoreV7Sub")
    @FormUrlEncoded
    Call<Nobody> verifyOneStoreSubscription(@FieldMap Map<String, String> params);

    @POST("/Index/placeOrder")
    @FormUrlEncoded
    Call<Body<TradeOrder>> createOrder(@FieldMap Map<String, String> payload);

    @POST("/Auth/third_login")
    @FormUrlEncoded
    Call<Body<LoginData>> socialLogin(@FieldMap Map<String, String> payload);

    @POST("/Auth/firstLogin")
    @FormUrlEncoded
    Call<Body<LoginData>> guestLogin(@FieldMap Map<String, String> payload);

    @POST("/Heartbeat/health")
    @FormUrlEncoded
    Call<Body<IntervalConfig>> reportDuration(@Field("duration") int duration);

    @POST("/Auth/activate")
    @FormUrlEncoded
    Call<Nobody> logActiveEvent(@FieldMap Map<String, String> params);

    @POST("/Auth/crash")
    @FormUrlEncoded
    Call<Nobody> reportCrash(@Field("crash_log") String crashLog,
                             @Field("mobile_model") String model,
                             @Field("version") String version);
}
