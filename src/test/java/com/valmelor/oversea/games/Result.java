/*
 * Records what a CompleteCallback received so that a test can block on it. Either callback method
 * sets done, and await waits on that flag through GameHost, so one Result serves one call. The
 * static helpers are the steps the tests share: creating the game activity, signing in, and
 * reading logged messages by tag.
 */
package com.valmelor.oversea.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvivan.heroes.kyoo.GameHost;
import com.valmelor.oversea.games.internal.account.LoginActivity;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/** What a CompleteCallback was given, and the tests' shared steps. */
final class Result<T> implements CompleteCallback<T> {
    T value;
    Integer code;
    String msg;
    boolean done;

    @Override
    public void onSuccess(T result) {
        value = result;
        done = true;
    }

    @Override
    public void onFailure(int code, String msg) {
        this.code = code;
        this.msg = msg;
        done = true;
    }

    Result<T> await() {
        GameHost.await(() -> done);
        return this;
    }

    /** The game's activity, created but not in front. */
    static Activity game() {
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    /** Signs in as the game does; a login screen that opens is passed with its guest button. */
    static Account signIn(Activity game) {
        Result<Account> result = new Result<>();
        BumblebeeGames.signIn(game, result);
        // signIn may start LoginActivity instead of answering. The shadow returns that started
        // intent, or null when no screen was opened.
        Intent screen = shadowOf(game).getNextStartedActivity();
        if (screen != null) {
            Robolectric.buildActivity(LoginActivity.class, screen).setup().get()
                    .findViewById(R.id.guest_login).performClick();
        }
        return result.await().value;
    }

    /** What a stand-in logged under its tag. */
    static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
