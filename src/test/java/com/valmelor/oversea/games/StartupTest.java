/*
 * Robolectric tests of app start-up. Each test calls GameHost.start() and then checks what it left
 * behind: the DeviceInfo in ObjectCache, values in PreferencesStore, the requests recorded by the
 * returned GameServer, and the lines the stub SDKs log under their own tags. Parts of start-up
 * finish later, so tests wait with GameHost.await before asserting on them. Cache, preferences and
 * server history carry over between starts in one test, so tests clear the _ACTIVE_EVENT_LOGGED
 * flag or count requests relative to an earlier total.
 */
package com.valmelor.oversea.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.renvivan.heroes.kyoo.GameHost;
import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.cache.PreferencesStore;
import com.valmelor.oversea.games.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Preference flag that is true only once the server has accepted the activation request. The
     * third test shows that a refused request leaves it false. Clearing it makes the next start
     * send the event again.
     */
    private static final String ACTIVE_LOGGED_KEY = "_ACTIVE_EVENT_LOGGED";

    @Test
    public void startsFromTheManifestProvider() throws Exception {
        GameServer server = GameHost.start();
        Context app = RuntimeEnvironment.getApplication();
        DeviceInfo info = ObjectCache.getInstance().get(DeviceInfo.DEVICE_INFO_KEY);
        assertEquals(Build.BRAND, info.getBrand());
        // The model string joins the build model and the Android release, e.g. model "X" on
        // release "13" gives "X(13)".
        assertEquals(Build.MODEL + "(" + Build.VERSION.RELEASE + ")", info.getModel());
        assertEquals(WebSettings.getDefaultUserAgent(app), info.getUserAgent());
        // The system gives no ANDROID_ID here: the fallback is used and not kept.
        assertEquals("0000000000", info.getAndroidId());
        assertNull(PreferencesStore.getStringOrNull("_DEVICE_ANDROID_ID"));
        // The advertising ID reaches DeviceInfo later than the other fields, so the test waits for
        // it rather than asserting it at once.
        GameHost.await(() -> GameHost.advertisingId().equals(info.getGaid()));
        GameHost.await(() -> PreferencesStore.getBoolean(ACTIVE_LOGGED_KEY));
        // At least one activation request has reached the server by the time the flag is set.
        assertFalse(server.at("/Auth/activate").isEmpty());
        // The AppsFlyerLib stub logs "init " plus the dev key it was given, so this shows which
        // key start-up passed.
        assertTrue(Result.logged("AppsFlyerLib").contains("init heroes-af-dev-key"));

        // Without the Play Store the GAID fetch fails and the active event still goes out.
        shadowOf(app.getPackageManager()).deletePackage("com.android.vending");
        PreferencesStore.remove(ACTIVE_LOGGED_KEY);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        GameHost.start();
        // A second start rebuilds DeviceInfo, and this time the system ANDROID_ID is read.
        assertEquals("a1b2c3", ((DeviceInfo) ObjectCache.getInstance().get(DeviceInfo.DEVICE_INFO_KEY)).getAndroidId());
        // A real ANDROID_ID is stored in preferences, unlike the fallback, which the first part
        // showed is never stored.
        assertEquals("a1b2c3", PreferencesStore.getStringOrNull("_DEVICE_ANDROID_ID"));
        GameHost.await(() -> PreferencesStore.getBoolean(ACTIVE_LOGGED_KEY));
        // Only the last activation request is checked. It is the one sent after the GAID fetch
        // failed, so it carries no "imei" field.
        assertFalse(last(server.at("/Auth/activate")).fields.containsKey("imei"));
    }

    @Test
    public void advertisingIdReachesEveryRequestAsImei() throws Exception {
        // The first start only provides the server; whether it sent the event depends on earlier
        // tests.
        GameServer server = GameHost.start();
        // The event is sent once per install, and an earlier test of this process may have sent it.
        PreferencesStore.remove(ACTIVE_LOGGED_KEY);
        GameHost.start();
        GameHost.await(() -> PreferencesStore.getBoolean(ACTIVE_LOGGED_KEY));
        // The advertising ID goes into the activation request under the field name "imei".
        assertEquals(GameHost.advertisingId(), last(server.at("/Auth/activate")).fields.get("imei"));
        Result.signIn(Result.game());
        // The sign-in request, the last one received, carries the same "imei" value, so the field
        // is not limited to activation.
        assertEquals(GameHost.advertisingId(), last(server.received).fields.get("imei"));
    }

    @Test
    public void activeEventIsSentAgainUntilTheServerAcceptsIt() throws Exception {
        GameServer server = GameHost.start();
        GameHost.await(() -> PreferencesStore.getBoolean(ACTIVE_LOGGED_KEY));
        // Baseline count, because the server's history of activation requests carries over from
        // the first start.
        int sent = server.at("/Auth/activate").size();

        PreferencesStore.remove(ACTIVE_LOGGED_KEY);
        server.refuseNext("/Auth/activate");
        GameHost.start();
        // The refused request still reaches the server, so the count rises by exactly one.
        GameHost.await(() -> server.at("/Auth/activate").size() == sent + 1);
        // The sleep plus an always-true await gives start-up time to handle the refusal, so the
        // flag is not checked before it could have been set.
        Thread.sleep(200);
        GameHost.await(() -> true);
        // The refused request must leave the flag unset.
        assertFalse(PreferencesStore.getBoolean(ACTIVE_LOGGED_KEY));

        GameHost.start();
        // The next start sends the event again, and this time it is accepted.
        GameHost.await(() -> PreferencesStore.getBoolean(ACTIVE_LOGGED_KEY));
        GameHost.start();
        Thread.sleep(200);
        GameHost.await(() -> true);
        // Once the flag is set, a further start sends nothing. The total is the baseline plus the
        // refused request plus the accepted one.
        assertEquals(sent + 2, server.at("/Auth/activate").size());
    }

    @Test
    public void dayTwoEventOnlyOnTheNextCalendarDay() throws Exception {
        GameHost.start();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String[] prefixes = {"AF", "FB", "FA"};

        for (String prefix : prefixes) {
            // 86,400,000 ms is one day, so every first-launch time lies two calendar days back.
            PreferencesStore.putLong(prefix + "_FIRST_LAUNCH_TIME", yesterday.getTimeInMillis() - 86_400_000L);
        }
        ShadowLog.clear();
        GameHost.start();
        // Two days after the first launch is not day two, so none of the three loggers logs the
        // event.
        assertEquals(0, dayTwoEvents());

        for (String prefix : prefixes) {
            // Moving the first launch to exactly one calendar day back makes this day day two, for
            // each of the three prefixes.
            PreferencesStore.putLong(prefix + "_FIRST_LAUNCH_TIME", yesterday.getTimeInMillis());
        }
        GameHost.start();
        // Days are counted within one year, so on January 1st there is no day two.
        boolean sameYear = yesterday.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        // One day-two event is expected per logger tag, three in all.
        assertEquals(sameYear ? 3 : 0, dayTwoEvents());
        GameHost.start();
        // The log is not cleared before this start, so an unchanged count means a repeated start
        // on day two sends no further event.
        assertEquals(sameYear ? 3 : 0, dayTwoEvents());
    }

    /**
     * Expects a non-empty list; an empty one throws an IndexOutOfBoundsException.
     */
    private static GameServer.Received last(List<GameServer.Received> requests) {
        return requests.get(requests.size() - 1);
    }

    /**
     * Counts logged day-two events across the three analytics tags. The space after the event name
     * matches the stub format of name, space, values, so longer names with the same prefix are not
     * counted.
     */
    private static int dayTwoEvents() {
        int count = 0;
        for (String tag : new String[]{"AppsFlyerLib", "AppEventsLogger", "FirebaseAnalytics"}) {
            for (String message : Result.logged(tag)) {
                count += message.startsWith("af_2ndayopen ") ? 1 : 0;
            }
        }
        return count;
    }
}
