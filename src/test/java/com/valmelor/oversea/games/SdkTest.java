/*
 * Robolectric tests of the SDK facade apart from purchases. They cover event logging, including
 * calls made by reflection as the Cocos engine makes them, role reports to the server, and saving
 * and later uploading a crash. They also check the common fields and user agent of every request,
 * and which calls refuse to run off the main thread. Each test starts a GameServer through
 * GameHost and creates the game activity. Results are read from the server's received requests and
 * from the Robolectric log by tag.
 */
package com.valmelor.oversea.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.cocos.game.Analytics;
import com.renvivan.heroes.kyoo.GameHost;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.device.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private GameServer server;
    private Activity game;

    @Before
    public void start() throws Exception {
        server = GameHost.start();
        game = Result.game();
    }

    /** As the Cocos engine calls the bridge: by reflection. */
    private static void bridge(String name, Class<?> type, Object... args) throws Exception {
        // Every parameter is given the one type, so a bridge method is matched as taking only ints
        // or only Strings. setAccessible allows a non-public method, and invoke with a null
        // receiver requires it to be static.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, type);
        Method method = Analytics.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(null, args);
    }

    @Test
    public void eventsReachEveryLoggerAndEmptyNamesAreDropped() throws Exception {
        BumblebeeGames.logEvent("tutorial_done");
        Bundle params = new Bundle();
        params.putString("tab", "gems");
        BumblebeeGames.logEvent("shop_open", params);
        // The chapter number is joined to the event name, as in BeginChapter_3. The second int of
        // PassChapter becomes a time parameter and that of FailChapter a level parameter, as the
        // expected list shows.
        bridge("BeginChapter", int.class, 3);
        bridge("PassChapter", int.class, 3, 95);
        bridge("FailChapter", int.class, 4, 12);
        bridge("ImproveLevelUp", int.class, 6);
        bridge("NoParameters", String.class, "OpenShop");
        // The empty name and the null name reach no logger; each leaves one message under the
        // BumblebeeGames tag, hence two copies below.
        BumblebeeGames.logEvent("");
        BumblebeeGames.logEvent(null, params);

        // FirebaseAnalytics and AppEventsLogger print a missing Bundle as null, while AppsFlyerLib
        // prints a map, with {} when it is empty.
        List<String> expected = Arrays.asList("tutorial_done null", "shop_open Bundle[{tab=gems}]", "BeginChapter_3 null",
                "PassChapter_3 Bundle[{time=95}]", "FailChapter_4 Bundle[{level=12}]", "ImproveLevelUp Bundle[{LV=6}]",
                "OpenShop null");
        assertEquals(expected, Result.logged("FirebaseAnalytics"));
        assertEquals(expected, Result.logged("AppEventsLogger"));
        // Only the last seven AppsFlyerLib lines are compared, because other lines may come before
        // them under that tag.
        assertEquals(Arrays.asList("tutorial_done {}", "shop_open {tab=gems}", "BeginChapter_3 {}",
                "PassChapter_3 {time=95}", "FailChapter_4 {level=12}", "ImproveLevelUp {LV=6}", "OpenShop {}"),
                Result.logged("AppsFlyerLib").subList(Result.logged("AppsFlyerLib").size() - 7, Result.logged("AppsFlyerLib").size()));
        assertEquals(Collections.nCopies(2, "logEvent: event name muse not be null."), Result.logged("BumblebeeGames"));
    }

    private static RoleInfo.Build role(RoleInfo.Behavior behavior) {
        // One complete role; the checks below change a single field of a fresh copy.
        return new RoleInfo.Build(behavior).setId("role-9").setUserId("player-9").setName("Aria").setLevel(8)
                .setVipLevel(2).setCampaignLevel(3).setCityLevel(4).setServerId("s9").setServerName("Dusk")
                .setVirtualCurrencyAmount(500).setCreatedTime(1_700_000_000);
    }

    @Test
    public void rolesAreReportedAndLevelUpIsLogged() {
        Result.signIn(game);
        BumblebeeGames.logRoleInfo(role(RoleInfo.Behavior.ENTER_GAME).build());
        // The role report is sent in the background, so the test waits until the server's roles
        // map holds the id.
        GameHost.await(() -> server.roles.containsKey("role-9"));
        Map<String, String> role = server.roles.get("role-9");
        // Not every field keeps its RoleInfo name: cityLevel is sent as tower_level and
        // campaignLevel as gate_level, and ENTER_GAME is dataType 1.
        String[][] fields = {{"dataType", "1"}, {"game_uid", "player-9"}, {"roleid", "role-9"}, {"rolename", "Aria"},
                {"rolelevel", "8"}, {"vip_level", "2"}, {"tower_level", "4"}, {"gate_level", "3"}, {"serverid", "s9"},
                {"servername", "Dusk"}, {"coin_num", "500"}, {"created_time", "1700000000"}};
        for (String[] field : fields) {
            assertEquals(field[0], field[1], role.get(field[0]));
        }
        assertFalse(Result.logged("FirebaseAnalytics").contains("level_up Bundle[{level=8}]"));

        BumblebeeGames.logRoleInfo(role(RoleInfo.Behavior.LEVEL_UP).build());
        // LEVEL_UP is sent as dataType 2, and level 8 is logged under each logger's own level
        // event name, which ENTER_GAME did not do.
        GameHost.await(() -> server.roles.get("role-9").get("dataType").equals("2"));
        assertTrue(Result.logged("FirebaseAnalytics").contains("level_up Bundle[{level=8}]"));
        assertTrue(Result.logged("AppsFlyerLib").contains("af_level_achieved {af_level=8}"));
        assertTrue(Result.logged("AppEventsLogger").contains("fb_mobile_level_achieved Bundle[{fb_mobile_level_achieved=8}]"));

        // Each role empties or nulls one required field. logRoleInfo throws
        // IllegalArgumentException naming that field, matched by position in messages.
        RoleInfo[] invalid = {role(RoleInfo.Behavior.CREATE_ROLE).setId("").build(),
                role(RoleInfo.Behavior.CREATE_ROLE).setUserId(null).build(),
                role(RoleInfo.Behavior.CREATE_ROLE).setName("").build(),
                role(RoleInfo.Behavior.CREATE_ROLE).setServerId("").build(),
                role(RoleInfo.Behavior.CREATE_ROLE).setServerName("").build()};
        String[] messages = {"id is empty.", "userId is empty.", "name is empty.", "serverId is empty.", "serverName is empty."};
        int sent = server.at("/Index/updateGameRoleV2").size();
        for (int i = 0; i < invalid.length; i++) {
            RoleInfo info = invalid[i];
            assertEquals(messages[i], assertThrows(IllegalArgumentException.class, () -> BumblebeeGames.logRoleInfo(info)).getMessage());
        }
        GameHost.await(() -> true);
        // An unchanged request count shows that no invalid role reached updateGameRoleV2.
        assertEquals(sent, server.at("/Index/updateGameRoleV2").size());
    }

    @Test
    public void aCrashIsSavedThenUploadedAtTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String marker = "boom-" + UUID.randomUUID();
        // Calling the default uncaught handler directly, as a crash on this thread would, saves
        // exactly one file under files/crash without ending the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(marker));
        File[] saved = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, saved.length);

        // The first upload is refused, and the saved file outlives it. The next start uploads
        // again, and the file is gone once the server has accepted the log.
        server.refuseNext("/Auth/crash");
        GameHost.start();
        GameHost.await(() -> server.at("/Auth/crash").stream().anyMatch(r -> r.fields.get("crash_log").contains(marker)));
        GameHost.await(() -> true);
        assertTrue(saved[0].exists());

        GameHost.start();
        GameHost.await(() -> server.crashLogs.stream().anyMatch(log -> log.contains(marker)) && !saved[0].exists());
        Map<String, String> upload = server.at("/Auth/crash").get(server.at("/Auth/crash").size() - 1).fields;
        // The crash upload carries this device's Build.MODEL and the SDK's version name.
        assertEquals(Build.MODEL, upload.get("mobile_model"));
        assertEquals(SdkBuild.getVersionName(), upload.get("version"));
    }

    @Test
    public void requestsAreSignedEncryptedAndCarryTheCommonFields() throws Exception {
        Account account = Result.signIn(game);
        assertEquals(0, ApiServiceFactory.getService().reportCrash("trace", "CALLER-MODEL", "9").execute().body().getCode());
        GameServer.Received request = server.at("/Auth/crash").get(server.at("/Auth/crash").size() - 1);
        // The form has a single field, data, so every field, both common and the caller's, travels
        // inside it. request.fields is what the server read out of it.
        assertEquals(Collections.singleton("data"), request.form);
        Map<String, String> fields = request.fields;
        // These fields are added to every request without the caller passing them, including the
        // signed-in user's id as userid and token as sessionid.
        assertEquals("1001", fields.get("game_id"));
        assertEquals("2", fields.get("channel_id"));
        assertEquals("0000000000", fields.get("android_id"));
        assertEquals(Build.BRAND, fields.get("mobile_brand"));
        assertEquals("en", fields.get("xk_lang"));
        assertEquals(account.getAccessToken().getUserId(), fields.get("userid"));
        assertEquals(account.getAccessToken().getToken(), fields.get("sessionid"));
        // The caller's own field wins over the common one.
        assertEquals("CALLER-MODEL", fields.get("mobile_model"));
        // The User-Agent header is the WebView default for the activity.
        assertEquals(WebSettings.getDefaultUserAgent(game), request.userAgent);

        ((DeviceInfo) ObjectCache.getInstance().get(DeviceInfo.DEVICE_INFO_KEY)).setUserAgent("浏览器");
        ApiServiceFactory.getService().reportCrash("trace", "CALLER-MODEL", "9").execute();
        assertTrue(server.at("/Auth/crash").get(server.at("/Auth/crash").size() - 1).userAgent.startsWith("okhttp/"));
    }

    @Test
    public void callsThatNeedTheMainThreadRefuseOthers() throws Exception {
        PurchaseParams params = new PurchaseParams.Build("gems.100").build();
        // Each call runs on a new single-thread executor; Future.get wraps what it threw in
        // ExecutionException, whose cause must be IllegalStateException.
        Runnable[] mainOnly = {() -> BumblebeeGames.signIn(game, new Result<>()),
                () -> BumblebeeGames.purchase(game, params, new Result<>()),
                () -> BumblebeeGames.logRoleInfo(role(RoleInfo.Behavior.ENTER_GAME).build()),
                () -> BumblebeeGames.launchThirdpartyAccountBinding(game, new Result<>())};
        for (Runnable call : mainOnly) {
            ExecutionException e = assertThrows(ExecutionException.class,
                    () -> Executors.newSingleThreadExecutor().submit(call).get());
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
        // logEvent and signOut, by contrast, complete from a worker thread, and the event still
        // reaches FirebaseAnalytics.
        Executors.newSingleThreadExecutor().submit(() -> BumblebeeGames.logEvent("from_worker")).get();
        Executors.newSingleThreadExecutor().submit(() -> BumblebeeGames.signOut(game)).get();
        assertTrue(Result.logged("FirebaseAnalytics").contains("from_worker null"));
    }
}
