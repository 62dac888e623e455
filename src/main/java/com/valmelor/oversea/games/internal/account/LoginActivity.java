/*
 * Starts itself with a mode extra. On first creation it adds one fragment to fragment_container:
 * BindingFragment for mode "binding", LoginFragment for any other or missing mode. The sign-in and
 * binding work lives in those fragments.
 */
package com.valmelor.oversea.games.internal.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valmelor.oversea.games.R;
import com.valmelor.oversea.games.account.BindingFragment;
import com.valmelor.oversea.games.account.LoginFragment;

/**
 * Hosts the login screen ("login" mode) or the third-party binding screen ("binding" mode).
 */
public class LoginActivity extends FragmentActivity {

    private static final String EXTRA_MODE = "mode";
    private static final String BINDING_MODE = "binding";

    /**
     * Only the exact text "binding" selects the binding screen.
     */
    public static void start(Activity activity, String mode) {
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra(EXTRA_MODE, mode));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // here would stack a second; LoginScreenTest recreates the screen mid-request.
        if (savedInstanceState == null) {
            Fragment fragment = BINDING_MODE.equals(getIntent().getStringExtra(EXTRA_MODE))
                    ? BindingFragment.newInstance() : LoginFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
