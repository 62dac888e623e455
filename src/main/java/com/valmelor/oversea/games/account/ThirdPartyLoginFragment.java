/*
 * Base screen that runs the Google and Facebook sign-in flows and hands the resulting profile to a
 * subclass. A click starts a flow; results come back through onActivityResult(), the Facebook
 * callback or a Graph request, and end in onGoogleSignIn(), onFacebookSignIn() or onFailure().
 * Subclasses supply the layout, which must contain the four provider button and spinner ids. A
 * cached Google account or a valid Facebook token skips the provider dialog, and the Facebook
 * CallbackManager lives only while the view exists.
 */
package com.valmelor.oversea.games.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.valmelor.oversea.games.R;
import com.valmelor.oversea.games.core.AppConfig;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 第三方登录
 */
public abstract class ThirdPartyLoginFragment extends Fragment {

    /**
     * Marks the Google sign-in activity result so onActivityResult() can tell it apart from
     * Facebook's results.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 233;

    private View facebookLoginButton;
    private View facebookLoginLoading;
    private View googleLoginButton;
    private View googleLoginLoading;
    /**
     * Created on the first Facebook dialog login and dropped with the view; null means no Facebook
     * login is waiting for a result.
     */
    private CallbackManager callbackManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops the shared LoginManager from calling facebookCallback, which touches
        // this fragment's views, after those views are gone.
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
        callbackManager = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        facebookLoginButton = view.findViewById(R.id.facebook_login);
        facebookLoginLoading = view.findViewById(R.id.facebook_login_loading);
        googleLoginButton = view.findViewById(R.id.google_login);
        googleLoginLoading = view.findViewById(R.id.google_login_loading);

        facebookLoginButton.setOnClickListener(v -> startFacebookLogin());
        googleLoginButton.setOnClickListener(v -> startGoogleSignIn());
    }

    public abstract int getLayoutId();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's dialog result must be passed to its CallbackManager for facebookCallback to
        // run, so it is forwarded for every request code.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            handleGoogleSignInResult(data);
        }
    }

    private void startFacebookLogin() {
        // Without the app id and client token meta-data, only a toast is shown and the button
        // stays enabled.
        if (!AppConfig.hasFacebookConfig(requireContext())) {
            Toast.makeText(requireContext(), "Facebook参数未配置", Toast.LENGTH_SHORT).show();
            return;
        }

        facebookLoginButton.setEnabled(false);
        facebookLoginLoading.setVisibility(View.VISIBLE);

        // A current, unexpired token goes straight to the profile request with no login dialog.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            fetchFacebookProfile(token);
        } else {
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }

            // Registers on the shared LoginManager on every click; the same CallbackManager is
            // reused for as long as the view exists.
            LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
            LoginManager.getInstance().logInWithReadPermissions(this, callbackManager,
                    Arrays.asList("public_profile", "email"));
        }
    }

    private void startGoogleSignIn() {
        googleLoginButton.setEnabled(false);
        googleLoginLoading.setVisibility(View.VISIBLE);

        // A previously signed-in Google account is used at once. logout() signs out of Google, so
        // after a logout the account chooser appears again.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(requireContext());
        if (account != null) {
            onGoogleSignIn(account);
        } else {
            // Asks for id, email and profile so that onGoogleSignIn() can read getId(), getEmail()
            // and getDisplayName().
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestEmail()
                    .requestProfile()
                    .build();
            GoogleSignInClient signInClient = GoogleSignIn.getClient(requireContext(), signInOptions);
            Intent signInIntent = signInClient.getSignInIntent();
            startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
        }
    }

    /**
     * Fetches the /me profile asynchronously; onFacebookProfile() reads back only id, name and
     * email.
     */
    private void fetchFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, this::onFacebookProfile);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public abstract void onGoogleSignIn(GoogleSignInAccount account);

    public abstract void onFacebookSignIn(String userId,
                                          String nickname,
                                          @Nullable String email);

    public abstract void onFailure(int code, String error);

    /**
     * Runs when the sign-in activity returns. A cancelled or failed sign-in surfaces as an
     * ApiException and becomes onFailure(400, status text), which both subclasses treat as final
     * and close the screen.
     */
    private void handleGoogleSignInResult(@Nullable Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        task.addOnCompleteListener(taskResult -> {
            try {
                GoogleSignInAccount account = taskResult.getResult(ApiException.class);
                onGoogleSignIn(account);
            } catch (ApiException e) {
                e.printStackTrace();
                onFailure(400, e.getStatus().toString());
            }
        });
    }

    /**
     * optString returns an empty string for a missing field. A user who withheld their email
     * therefore arrives with email "", and subclasses leave it out of the request.
     */
    private void onFacebookProfile(JSONObject object, GraphResponse response) {
        if (response == null || object == null) {
            onFailure(400, "Get facebook user request failed.");
            return;
        }

        FacebookRequestError error = response.getError();
        if (error != null) {
            onFailure(400, error.getErrorMessage());
            return;
        }

        onFacebookSignIn(object.optString("id"),
                object.optString("name"),
                object.optString("email"));
    }

    /**
     * A field initializer, so one listener instance serves every registration made by this
     * fragment.
     */
    private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken token = loginResult.getAccessToken();
            fetchFacebookProfile(token);
        }

        // Cancelling only resets the button and spinner so the user can try again; errors go to
        // onFailure() instead.
        @Override
        public void onCancel() {
            facebookLoginButton.setEnabled(true);
            facebookLoginLoading.setVisibility(View.GONE);
        }

        @Override
        public void onError(FacebookException error) {
            onFailure(400, error.toString());
        }
    };
}
