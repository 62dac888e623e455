/*
 * Follows the reports to /Heartbeat/health through one activity's life. While signed in and in
 * front, a report comes every 60 seconds. Going to the background or signing out sends one last
 * report, then none. After signing in again the count starts fresh. Time moves on Robolectric's
 * paused main looper, and after reads the server's record once each step has settled.
 */
package com.valmelor.oversea.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renvivan.heroes.kyoo.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    private GameServer server;

    /** Lets the given time pass, then waits until the server has had this many reports. */
    private List<GameServer.Received> after(int seconds, int reports) {
        // idleFor advances the main looper's clock and runs what falls due in that span;
        // GameHost.await then waits for the report to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        GameHost.await(() -> server.at("/Heartbeat/health").size() >= reports);
        // The reporter's thread finishes its report and schedules the next one.
        ShadowLooper.getAllLoopers().forEach(looper -> shadowOf(looper).idle());
        return server.at("/Heartbeat/health");
    }

    @Test
    public void reportsPlayTimeWhileSignedInAndInFront() throws Exception {
        server = GameHost.start();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Result.signIn(game.get());

        // The first 60 seconds give a report with duration "60", and the next 60 give a second
        // one, also "60", so each report covers only the time since the previous one.
        assertEquals("60", after(60, 1).get(0).fields.get("duration"));
        assertEquals("60", after(60, 2).get(1).fields.get("duration"));

        // To the background: one last report, then none.
        game.pause().stop();
        // The background report arrives within 5 seconds as the third, and the following 120
        // seconds add none.
        assertEquals(3, after(5, 3).size());
        assertEquals(3, after(120, 3).size());

        // To the front again: reports restart.
        game.start().resume();
        assertEquals("60", after(60, 4).get(3).fields.get("duration"));

        BumblebeeGames.signOut(game.get());
        // after(0, 5): sign-out sends its report without any time passing.
        assertEquals(5, after(0, 5).size());
        assertEquals(5, after(120, 5).size());
        game.pause().stop();
        game.start().resume();
        assertEquals(5, after(120, 5).size());

        // Signed in again: the time signed out is not counted.
        Result.signIn(game.get());
        // 240 seconds passed signed out before this sign-in, yet the report covers only the 60
        // seconds since.
        assertEquals("60", after(60, 6).get(5).fields.get("duration"));
    }
}
