/*
 * Binding screen that links the logged-in account to a Google or Facebook identity.
 * ThirdPartyLoginFragment obtains the provider profile, submitSocialBinding() posts it to the bind
 * endpoint, and the result goes to AccountLoginHelper before the host activity is finished. Back
 * and the close button both end the screen as a failure with code -1, so the bind callback always
 * gets an answer.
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
import com.valmelor.oversea.games.internal.http.NobodyCallback;
import com.valmelor.oversea.games.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方绑定
 */
public class BindingFragment extends ThirdPartyLoginFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back is turned into a failure instead of a plain dismissal, so the waiting bind callback
        // is still answered.
        requireActivity().getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                onFailure(-1, "User canceled.");
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(
                v -> finishWithError(-1, "User canceled."));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_binding;
    }

    /**
     * The provider tags "gg" and "fb" go to the server as source_name; LoginFragment uses the same
     * tags.
     */
    @Override
    public void onGoogleSignIn(GoogleSignInAccount account) {
        submitSocialBinding("gg",
                account.getId(),
                account.getDisplayName(),
                account.getEmail());
    }

    @Override
    public void onFacebookSignIn(String userId, String nickname, @Nullable String email) {
        submitSocialBinding("fb", userId, nickname, email);
    }

    @Override
    public void onFailure(int code, String error) {
        finishWithError(code, error);
    }

    /**
     * Builds the form fields. Email is left out when empty, which is what arrives when Facebook
     * returned no email and optString gave an empty string.
     */
    private void submitSocialBinding(String sourceName,
                                     String unionId,
                                     String nickname,
                                     String email) {
        Map<String, String> params = new HashMap<>();
        params.put("source_name", sourceName);
        params.put("unionid", unionId);
        params.put("nickname", nickname);
        if (StringUtils.isNotEmpty(email)) {
            params.put("email", email);
        }

        ApiServiceFactory.getService().bindAccount(params)
                .enqueue(new NobodyCallback() {
                    @Override
                    protected void onSuccess() {
                        finishWithSuccess();
                    }

                    @Override
                    protected void onFailed(int code, String error) {
                        finishWithError(code, error);
                    }
                });
    }

    /**
     * Tells AccountLoginHelper first, which answers and clears the bind callback, then closes the
     * host activity.
     */
    private void finishWithError(int code, String error) {
        SdkFacade.getInstance().getAccountHelper().onBindFailed(code, error);
        // None when the screen was recreated while the request was out.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public static BindingFragment newInstance() {
        return new BindingFragment();
    }

    /**
     * Counterpart of finishWithError() for a successful bind; the callback receives null as its
     * Void result.
     */
    private void finishWithSuccess() {
        SdkFacade.getInstance().getAccountHelper().onBindSuccess();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
