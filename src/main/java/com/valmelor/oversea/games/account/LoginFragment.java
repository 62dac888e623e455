/*
 * Login screen shown when no saved session can be used. The user picks guest, Google or Facebook;
 * the chosen request is sent, and a successful LoginData goes to
 * AccountLoginHelper.onLoginSuccess() before the host activity closes. Every failure, including
 * provider errors from ThirdPartyLoginFragment, goes through finishWithError(), which reports to
 * the helper and also closes the screen. Back presses are swallowed, so the screen ends only with
 * a login result.
 */
package com.valmelor.oversea.games.account;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.valmelor.oversea.games.R;
import com.valmelor.oversea.games.core.SdkFacade;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.model.LoginData;
import com.valmelor.oversea.games.internal.http.BodyCallback;
import com.valmelor.oversea.games.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginFragment extends ThirdPartyLoginFragment {

    private static final String LOG_TAG = "ExampleStudio";

    private View guestLoginButton;
    private View guestLoginLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A callback that does nothing still consumes the back press, so the user cannot leave
        // without an outcome reaching the login callback.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Should not exit.
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids must exist in fragment_login, in addition to the provider ids the base class
        // looks up.
        guestLoginButton = view.findViewById(R.id.guest_login);
        guestLoginLoading = view.findViewById(R.id.guest_login_loading);
        guestLoginButton.setOnClickListener(v -> loginAsGuest());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onGoogleSignIn(GoogleSignInAccount account) {
        handleGoogleAccount(account);
    }

    @Override
    public void onFacebookSignIn(String userId, String nickname, @Nullable String email) {
        submitSocialLogin("fb", userId, nickname, email);
    }

    @Override
    public void onFailure(int code, String error) {
        finishWithError(code, error);
    }

    private void handleGoogleAccount(GoogleSignInAccount account) {
        submitSocialLogin("gg",
                account.getId(),
                account.getDisplayName(),
                account.getEmail());
    }

    /**
     * Same field set as the binding request, but posted to the social login endpoint, which
     * answers with LoginData for a full session.
     */
    private void submitSocialLogin(String sourceName,
                                   String unionId,
                                   String nickname,
                                   String email) {
        Map<String, String> data = new HashMap<>();
        data.put("source_name", sourceName);
        data.put("unionid", unionId);
        data.put("nickname", nickname);
        if (StringUtils.isNotEmpty(email)) {
            data.put("email", email);
        }

        ApiServiceFactory.getService()
                .socialLogin(data)
                .enqueue(new BodyCallback<LoginData>() {
                    @Override
                    protected void onSuccess(LoginData data) {
                        onLoginSuccess(data);
                    }

                    @Override
                    protected void onFailed(int code, String error) {
                        LoginFragment.this.onFailure(code, error);
                    }
                });
    }

    /**
     * The button stays disabled and the spinner visible after the request, since both outcomes
     * finish the activity.
     */
    private void loginAsGuest() {
        guestLoginButton.setEnabled(false);
        guestLoginLoading.setVisibility(View.VISIBLE);
        ApiServiceFactory.getService()
                .guestLogin(Collections.emptyMap())
                .enqueue(new BodyCallback<LoginData>() {
                    @Override
                    protected void onSuccess(LoginData data) {
                        onLoginSuccess(data);
                    }

                    @Override
                    protected void onFailed(int code, String error) {
                        LoginFragment.this.onFailure(code, error);
                    }
                });
    }

    /**
     * The helper saves the session and notifies the game's login callback before this screen
     * closes.
     */
    private void onLoginSuccess(LoginData data) {
        SdkFacade.getInstance().getAccountHelper().onLoginSuccess(data);
        // None when the screen was recreated while the request was out.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Nothing is retried here: the helper's login callback gets the code and the screen closes, so
     * another login() call is needed to try again.
     */
    private void finishWithError(int code, String error) {
        SdkFacade.getInstance().getAccountHelper().onLoginFailed(code, error);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
}
