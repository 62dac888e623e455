/*
 * Robolectric tests of sign-in, checked against GameServer requests, stored preferences and the
 * object cache. The first test signs in as a guest through firstLogin, then again through
 * checkLogin with the stored token. The second plants a token the server refuses, then cuts a
 * check off mid-call. The third signs out after Google and Facebook sign-ins and sees the next
 * sign-in open the login screen. Sign-out state lasts for the process, so name order is also run
 * order.
 */
package com.valmelor.oversea.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.renvivan.heroes.kyoo.GameHost;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.cache.PreferencesStore;
import com.valmelor.oversea.games.core.SdkFacade;
import com.valmelor.oversea.games.internal.account.LoginActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** In name order: signing out changes how the next sign-in goes for the rest of the process. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void a_firstSignInIsAGuestThenTheStoredTokenIsUsed() throws Exception {
        GameServer server = GameHost.start();
        Activity game = Result.game();
        Account guest = Result.signIn(game);
        // The first sign-in goes to firstLogin and carries the common android_id field.
        GameServer.Received firstLogin = server.at("/Auth/firstLogin").get(0);
        assertEquals("0000000000", firstLogin.fields.get("android_id"));
        assertFalse(guest.isThirdpartyAccountBound());
        // The token object is cached in memory, and its user id and token strings are stored in
        // preferences; the next sign-in reads those.
        assertSame(guest.getAccessToken(), ObjectCache.getInstance().get("_access_token"));
        assertEquals(guest.getAccessToken().getUserId(), PreferencesStore.getString("_user_id"));
        assertEquals(guest.getAccessToken().getToken(), PreferencesStore.getString("_access_token"));
        assertTrue(SdkFacade.getInstance().isLoggedIn());

        // With a stored token, the second sign-in sends it to checkLogin as sessionid, keeps the
        // same user id and does not call firstLogin again.
        Account again = Result.signIn(game);
        GameServer.Received checkLogin = server.at("/Auth/checkLogin").get(0);
        assertEquals(guest.getAccessToken().getToken(), checkLogin.fields.get("sessionid"));
        assertEquals(guest.getAccessToken().getUserId(), again.getAccessToken().getUserId());
        assertEquals(1, server.at("/Auth/firstLogin").size());
        // The register event only on the first play, the login event each time.
        assertEquals(1, Result.logged("FirebaseAnalytics").stream().filter(m -> m.startsWith("sign_up ")).count());
        assertEquals(2, Result.logged("FirebaseAnalytics").stream().filter(m -> m.startsWith("login ")).count());
    }

    @Test
    public void b_aRefusedTokenFallsBackToGuestNoAnswerKeepsIt() throws Exception {
        GameServer server = GameHost.start();
        // checkLogin is still sent with the stored forged token. When the server refuses it, a new
        // guest is created and its token replaces forged in preferences.
        PreferencesStore.putString("_user_id", "404");
        PreferencesStore.putString("_access_token", "forged");
        Account account = Result.signIn(Result.game());
        assertEquals("forged", server.at("/Auth/checkLogin").get(server.at("/Auth/checkLogin").size() - 1).fields.get("sessionid"));
        assertNotEquals("forged", account.getAccessToken().getToken());
        assertEquals(account.getAccessToken().getToken(), PreferencesStore.getString("_access_token"));

        // No answer at all (the call is cut while the server holds it): the failure is reported
        // and the stored account kept.
        Result<Account> cut = new Result<>();
        int checks = server.at("/Auth/checkLogin").size();
        // The checkLogin request arrives while this thread holds the server's lock. cancelAll then
        // cuts every in-flight call of the SDK's OkHttp client before any reply is sent.
        synchronized (server) {
            BumblebeeGames.signIn(Result.game(), cut);
            GameHost.await(() -> server.at("/Auth/checkLogin").size() == checks + 1);
            ApiServiceFactory.getInstance().getHttpClient().dispatcher().cancelAll();
        }
        // A cut call reports -1 and leaves the token stored by the guest sign-in above in place.
        assertEquals(-1, (int) cut.await().code);
        assertEquals(account.getAccessToken().getToken(), PreferencesStore.getString("_access_token"));
    }

    @Test
    public void c_signOutEndsTheSessionAndTheNextSignInOpensTheLoginScreen() throws Exception {
        GameServer server = GameHost.start();
        Activity game = Result.game();
        Result.signIn(game);
        // Google and Facebook sign-ins are completed directly so that signOut has both sessions to
        // clear.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("id", "g-1"));
        CallbackManager facebook = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebook, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        facebook.onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "f-1"));
        // Heartbeat reports counted before sign-out; exactly one more is expected after it.
        int heartbeats = server.at("/Heartbeat/health").size();

        BumblebeeGames.signOut(game);
        // After sign-out the stored token reads back as an empty string, both third-party sessions
        // are gone and the facade is no longer logged in.
        assertEquals("", PreferencesStore.getString("_access_token"));
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        assertNull(com.facebook.AccessToken.getCurrentAccessToken());
        assertFalse(SdkFacade.getInstance().isLoggedIn());
        // The heartbeat stops with a last report.
        GameHost.await(() -> server.at("/Heartbeat/health").size() == heartbeats + 1);

        // After sign-out, no automatic guest sign-in happens: the login screen is started in login
        // mode.
        BumblebeeGames.signIn(game, new Result<>());
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("login", screen.getStringExtra("mode"));
    }
}
