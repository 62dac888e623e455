/*
 * Stand-in for the Facebook SDK (login, Graph profile request, app events), a sign-in service that
 * is not rebuilt here: only the members this project calls. Nobody is logged in until the login
 * screen's result, which the caller supplies as the activity result, carries an account as the
 * extras "id", "name" and "email" (an "error" extra instead fails the login; neither cancels it).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** The "me" request answers on the main thread with the asked fields of the token's account. */
public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken.isExpired()) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError("Invalid access token.")));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                // Without "fields" this gives only "id"; the Graph API's me request gives id and
                // name.
                for (String field : parameters.getString("fields", "id").split(",")) {
                    Object value = field.equals("id") ? accessToken.userId
                            : field.equals("name") ? accessToken.name
                            : field.equals("email") ? accessToken.email : null;
                    // putOpt drops nulls, so an unknown field is left out here, where the Graph
                    // API answers with an error.
                    me.putOpt(field, value);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }
}
