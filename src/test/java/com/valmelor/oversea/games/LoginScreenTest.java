/*
 * Drives the login and binding screens through the user's side. Each test starts the host and a
 * game activity, then opens LoginActivity from the intent the SDK started. It clicks the screen's
 * buttons and answers the provider's activity-for-result with a chosen Intent. Then it checks
 * three things: the outcome Result holds as value, code and msg, the fields the server received,
 * and whether the screen finished. The server is shared by all tests in the process, so counts are
 * taken relative to earlier requests.
 */
package com.valmelor.oversea.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.renvivan.heroes.kyoo.GameHost;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.internal.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.Dispatcher;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private GameServer server;
    private Activity game;

    @Before
    public void start() throws Exception {
        // Runs per test, since each test has a new application that needs its own SDK setup.
        server = GameHost.start();
        game = Result.game();
    }

    /** After a sign-out, signIn opens the login screen. */
    private LoginActivity loginScreen(Result<Account> result) {
        // Signing out first makes the following signIn open the login screen instead of signing in
        // directly.
        BumblebeeGames.signOut(game);
        BumblebeeGames.signIn(game, result);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private LoginActivity bindingScreen(Result<Void> result) {
        // Binding starts from a signed-in user; the intent must carry mode "binding", or
        // LoginActivity would show the login fragment.
        Result.signIn(game);
        BumblebeeGames.launchThirdpartyAccountBinding(game, result);
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals("binding", screen.getStringExtra("mode"));
        return Robolectric.buildActivity(LoginActivity.class, screen).setup().get();
    }

    /** Plays the provider's own screen, which the button opened, and its answer. */
    private static void answer(LoginActivity screen, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(screen);
        // The click started the provider's activity for a result; replaying its intent with this
        // code and data delivers the answer to the screen.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
    }

    private static Intent account(String id, String email) {
        return new Intent().putExtra("id", id).putExtra("displayName", "Aria").putExtra("name", "Aria")
                .putExtra("email", email);
    }

    /**
     * Fields of the latest request on the path; with none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Map<String, String> last(String path) {
        return server.at(path).get(server.at(path).size() - 1).fields;
    }

    @Test
    public void guestButtonSignsInAndBackDoesNothing() {
        Result<Account> result = new Result<>();
        LoginActivity screen = loginScreen(result);
        // Back is ignored here, so the login screen ends only through one of its buttons.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(screen.isFinishing());

        View button = screen.findViewById(R.id.guest_login);
        // Counted before the click because earlier tests may already have hit /Auth/firstLogin on
        // the shared server.
        int guestLogins = server.at("/Auth/firstLogin").size();
        assertEquals(View.GONE, screen.findViewById(R.id.guest_login_loading).getVisibility());
        button.performClick();
        // Checked before the answer arrives: while the guest request is out, the button is
        // disabled and its progress view shown.
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guest_login_loading).getVisibility());
        assertNotNull(result.await().value);
        assertEquals(guestLogins + 1, server.at("/Auth/firstLogin").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAnswerAfterTheScreenIsRecreatedStillSignsIn() {
        Result<Account> result = new Result<>();
        BumblebeeGames.signOut(game);
        BumblebeeGames.signIn(game, result);
        ActivityController<LoginActivity> screen =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The server holds its answer until the screen is recreated.
        synchronized (server) {
            // Both the click and the recreation happen while the lock is held, so the answer
            // reaches a new LoginActivity instance and must still end in the signIn callback.
            screen.get().findViewById(R.id.guest_login).performClick();
            screen.recreate();
        }
        assertNotNull(result.await().value);
    }

    @Test
    public void googleSignInWithTheChosenOrTheLastAccount() {
        Result<Account> result = new Result<>();
        LoginActivity screen = loginScreen(result);
        screen.findViewById(R.id.google_login).performClick();
        assertFalse(screen.findViewById(R.id.google_login).isEnabled());
        answer(screen, Activity.RESULT_OK, account("google-7", "aria@example.com"));
        // A Google sign-in marks the account bound, and third_login carries source_name "gg" with
        // the chosen account's id, name and email.
        assertTrue(result.await().value.isThirdpartyAccountBound());
        assertEquals("gg", last("/Auth/third_login").get("source_name"));
        assertEquals("google-7", last("/Auth/third_login").get("unionid"));
        assertEquals("Aria", last("/Auth/third_login").get("nickname"));
        assertEquals("aria@example.com", last("/Auth/third_login").get("email"));
        assertTrue(screen.isFinishing());

        // Signed in with Google before: that account is used without the provider's screen.
        Result<Account> again = new Result<>();
        screen = loginScreen(again);
        // The test relies on this call to leave google-8, which has no email, as the last
        // signed-in account. The click then signs in with it without any answer, and the request
        // omits email.
        GoogleSignIn.getSignedInAccountFromIntent(account("google-8", null));
        screen.findViewById(R.id.google_login).performClick();
        again.await();
        assertEquals("google-8", last("/Auth/third_login").get("unionid"));
        assertFalse(last("/Auth/third_login").containsKey("email"));
    }

    @Test
    public void failuresReachTheSignInCallbackAndCloseTheScreen() {
        Result<Account> cancelled = new Result<>();
        LoginActivity screen = loginScreen(cancelled);
        screen.findViewById(R.id.google_login).performClick();
        answer(screen, Activity.RESULT_CANCELED, null);
        // A cancelled Google screen reaches the callback as code 400 with the Status text as msg,
        // and the screen closes, unlike the Facebook cancel below.
        assertEquals(400, (int) cancelled.await().code);
        assertEquals("Status{statusCode=12501}", cancelled.msg);
        assertTrue(screen.isFinishing());

        Result<Account> refused = new Result<>();
        screen = loginScreen(refused);
        // The refusal arrives as code 500 with the server's message and still closes the screen.
        server.refuseNext("/Auth/third_login");
        screen.findViewById(R.id.google_login).performClick();
        answer(screen, Activity.RESULT_OK, account("google-9", null));
        assertEquals(500, (int) refused.await().code);
        assertEquals("Server busy.", refused.msg);
        assertTrue(screen.isFinishing());

        Result<Account> failed = new Result<>();
        screen = loginScreen(failed);
        screen.findViewById(R.id.facebook_login).performClick();
        // An answer carrying an error extra counts as a failed Facebook login: code 400, and the
        // screen closes.
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("error", "Login failed."));
        assertEquals(400, (int) failed.await().code);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookLoginThenProfileThenThirdLogin() {
        Result<Account> result = new Result<>();
        LoginActivity screen = loginScreen(result);
        View button = screen.findViewById(R.id.facebook_login);
        button.performClick();
        answer(screen, Activity.RESULT_CANCELED, null);
        // Cancelled: the screen stays, its button usable again.
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.facebook_login_loading).getVisibility());
        assertFalse(screen.isFinishing());

        // The same screen, retried after the cancel, completes the Facebook sign-in with
        // source_name "fb".
        button.performClick();
        answer(screen, Activity.RESULT_OK, account("fb-3", "fb@example.com"));
        assertTrue(result.await().value.isThirdpartyAccountBound());
        assertEquals("fb", last("/Auth/third_login").get("source_name"));
        assertEquals("fb-3", last("/Auth/third_login").get("unionid"));
        assertEquals("fb@example.com", last("/Auth/third_login").get("email"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookWithoutItsMetaDataShowsAToast() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the client token from this application's installed meta-data makes the Facebook
        // button show the expected toast and stay enabled.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("com.facebook.sdk.ClientToken");
        LoginActivity screen = loginScreen(new Result<>());
        screen.findViewById(R.id.facebook_login).performClick();
        assertEquals("Facebook参数未配置", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.facebook_login).isEnabled());
    }

    @Test
    public void bindsAGoogleOrFacebookAccount() {
        Result<Void> google = new Result<>();
        LoginActivity screen = bindingScreen(google);
        screen.findViewById(R.id.google_login).performClick();
        answer(screen, Activity.RESULT_OK, account("google-21", "aria@example.com"));
        google.await();
        // A null code shows that no failure reached the callback.
        assertNull(google.code);
        assertEquals("gg", last("/Index/bindThirdAccount").get("source_name"));
        assertEquals("google-21", last("/Index/bindThirdAccount").get("unionid"));
        assertEquals("Aria", last("/Index/bindThirdAccount").get("nickname"));
        assertEquals("aria@example.com", last("/Index/bindThirdAccount").get("email"));
        assertTrue(screen.isFinishing());

        Result<Void> facebook = new Result<>();
        screen = bindingScreen(facebook);
        screen.findViewById(R.id.facebook_login).performClick();
        answer(screen, Activity.RESULT_OK, account("fb-21", null));
        facebook.await();
        assertNull(facebook.code);
        assertEquals("fb", last("/Index/bindThirdAccount").get("source_name"));
        // The Facebook account had no email, so the bind request omits the field rather than
        // sending an empty one.
        assertFalse(last("/Index/bindThirdAccount").containsKey("email"));
    }

    @Test
    public void bindingFailsWhenRefusedClosedOrLeft() {
        Result<Void> refused = new Result<>();
        LoginActivity screen = bindingScreen(refused);
        server.refuseNext("/Index/bindThirdAccount");
        screen.findViewById(R.id.google_login).performClick();
        answer(screen, Activity.RESULT_OK, account("google-22", null));
        assertEquals(500, (int) refused.await().code);
        assertEquals("Server busy.", refused.msg);
        assertTrue(screen.isFinishing());

        Result<Void> closed = new Result<>();
        screen = bindingScreen(closed);
        // Checked without waiting: the close button fails the binding with -1 and "User canceled."
        // by the time the click returns.
        screen.findViewById(R.id.close).performClick();
        assertEquals(-1, (int) closed.code);
        assertEquals("User canceled.", closed.msg);
        assertTrue(screen.isFinishing());

        Result<Void> back = new Result<>();
        screen = bindingScreen(back);
        // Unlike the login screen, Back closes the binding screen and fails the callback with -1.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(-1, (int) back.code);
        assertTrue(screen.isFinishing());

        // Closed while its request was out: the later answer is not passed on.
        Result<Void> pending = new Result<>();
        screen = bindingScreen(pending);
        // refuseNext makes the eventual answer a 500, so a code of -1 shows that only the close
        // reached the callback.
        server.refuseNext("/Index/bindThirdAccount");
        screen.findViewById(R.id.google_login).performClick();
        answer(screen, Activity.RESULT_OK, account("google-23", null));
        screen.findViewById(R.id.close).performClick();
        // Waits until OkHttp's dispatcher has no running calls, then idles the main looper so that
        // any answer posted back has had its chance to arrive before the check.
        Dispatcher http = ApiServiceFactory.getInstance().getHttpClient().dispatcher();
        GameHost.await(() -> http.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, (int) pending.code);
    }
}
