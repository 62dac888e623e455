/*
 * Plays a whole game session against the SDK under Robolectric and prints each step's outcome,
 * then every request the server recorded. GameHost.start comes first and returns the shared
 * GameServer. Each asynchronous step gets its own Printing callback. Its await runs the main
 * looper until that callback has fired, so the steps run strictly one after another. The session
 * goes through sign-in, role and event logging, a purchase, a Google binding, sign-out and a guest
 * sign-in from the login screen. It then waits for the request to /Auth/activate before printing
 * the record.
 */
package com.renvivan.heroes.kyoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInStore;
import com.cocos.game.Analytics;
import com.valmelor.oversea.games.Account;
import com.valmelor.oversea.games.BumblebeeGames;
import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.PurchaseParams;
import com.valmelor.oversea.games.R;
import com.valmelor.oversea.games.RoleInfo;
import com.valmelor.oversea.games.internal.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import standin.GameServer;

/**
 * The start: plays the game's part under Robolectric (the game's activity and the Cocos engine are
 * not part of this project) and prints what each call gives back and what the server received.
 * Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** Prints a call's result when it arrives. */
    private static final class Printing<T> implements CompleteCallback<T> {
        private final String step;
        /**
         * Set by whichever callback arrives; await polls it, so a step that never calls back ends
         * in GameHost.await's timeout.
         */
        private boolean done;

        Printing(String step) {
            this.step = step;
        }

        @Override
        public void onSuccess(T result) {
            // An Account prints as user id, session token and bound flag; any other result goes
            // through String.valueOf, so the Void steps print "null".
            String text = result instanceof Account
                    ? "user " + ((Account) result).getAccessToken().getUserId()
                    + ", session " + ((Account) result).getAccessToken().getToken()
                    + ", bound " + ((Account) result).isThirdpartyAccountBound()
                    : String.valueOf(result);
            System.out.println("[game] " + step + " -> onSuccess(" + text + ")");
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            System.out.println("[game] " + step + " -> onFailure(" + code + ", " + msg + ")");
            done = true;
        }

        void await() {
            GameHost.await(() -> done);
        }
    }

    @Test
    public void playsTheGame() throws Exception {
        // Sends android.util.Log output, which includes the SDK's Logger lines, to standard
        // output.
        ShadowLog.stream = System.out;
        // Must run before the first SDK call: it sets the server URL property and runs the
        // providers that initialize the SDK.
        GameServer server = GameHost.start();
        // The purchase below asks for this same product id.
        StandInStore.addProduct("heroes.gems.100", BillingClient.ProductType.INAPP, 990_000, "USD");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        Printing<Account> signIn = new Printing<>("signIn");
        BumblebeeGames.signIn(game, signIn);
        signIn.await();

        // The level is the behavior's getValue times 5, so the two reports carry different levels.
        for (RoleInfo.Behavior behavior : new RoleInfo.Behavior[]{RoleInfo.Behavior.ENTER_GAME, RoleInfo.Behavior.LEVEL_UP}) {
            BumblebeeGames.logRoleInfo(new RoleInfo.Build(behavior).setId("role-1").setUserId("player-1")
                    .setName("Aria").setLevel(behavior.getValue() * 5).setServerId("s1").setServerName("Dawn").build());
            System.out.println("[game] logRoleInfo(" + behavior + ")");
        }

        // Each row is an Analytics method name followed by its arguments. The loop derives
        // parameter types from them: Integer becomes int and anything else String. So
        // {"PassChapter", 3, 95} looks up PassChapter(int, int) and calls it with 3 and 95.
        Object[][] bridge = {{"BeginChapter", 3}, {"PassChapter", 3, 95}, {"FailChapter", 4, 12},
                {"ImproveLevelUp", 6}, {"NoParameters", "OpenShop"}};
        for (Object[] call : bridge) {
            Class<?>[] types = new Class<?>[call.length - 1];
            Object[] args = new Object[call.length - 1];
            for (int i = 1; i < call.length; i++) {
                types[i - 1] = call[i] instanceof Integer ? int.class : String.class;
                args[i - 1] = call[i];
            }
            Method method = Analytics.class.getDeclaredMethod((String) call[0], types);
            // getDeclaredMethod plus setAccessible reaches methods that need not be public;
            // invoking with a null target works only because they are static.
            method.setAccessible(true);
            method.invoke(null, args);
            System.out.println("[cocos] Analytics." + call[0]);
        }
        BumblebeeGames.logEvent("tutorial_done");
        Bundle params = new Bundle();
        params.putString("tab", "gems");
        BumblebeeGames.logEvent("shop_open", params);

        Printing<Void> purchase = new Printing<>("purchase (the store answers unpaid)");
        BumblebeeGames.purchase(game, new PurchaseParams.Build("heroes.gems.100").setProductName("100 gems")
                .setOrderId("game-order-1").setRoleId("role-1").setServerId("s1").setServerName("Dawn").build(), purchase);
        purchase.await();

        Printing<Void> binding = new Printing<>("launchThirdpartyAccountBinding (Google)");
        BumblebeeGames.launchThirdpartyAccountBinding(game, binding);
        // The binding screen is built from the intent the game recorded, since Robolectric does
        // not start a launched activity by itself.
        LoginActivity bindingScreen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The click starts the provider's sign-in activity for a result, which the next statement
        // answers.
        bindingScreen.findViewById(R.id.google_login).performClick();
        ShadowActivity screen = shadowOf(bindingScreen);
        // The user picks an account on Google's sign-in screen.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "google-42").putExtra("displayName", "Aria").putExtra("email", "aria@example.com"));
        binding.await();

        BumblebeeGames.signOut(game);
        System.out.println("[game] signOut");

        Printing<Account> again = new Printing<>("signIn after signOut (login screen, guest button)");
        BumblebeeGames.signIn(game, again);
        // After signOut, signIn opens LoginActivity instead of signing in directly; the mode extra
        // decides which fragment it shows.
        Intent loginScreen = shadowOf(game).getNextStartedActivity();
        System.out.println("[game] opened " + loginScreen.getComponent().getShortClassName()
                + " in mode " + loginScreen.getStringExtra("mode"));
        Robolectric.buildActivity(LoginActivity.class, loginScreen).setup().get()
                .findViewById(R.id.guest_login).performClick();
        again.await();

        // Waits for exactly one request on /Auth/activate so that the printout includes it; a
        // second such request would make this wait time out.
        GameHost.await(() -> server.at("/Auth/activate").size() == 1);
        System.out.println("[server] received:");
        for (GameServer.Received request : server.received) {
            System.out.println("[server]   " + request);
        }
    }
}
