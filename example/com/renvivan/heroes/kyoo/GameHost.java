/*
 * Sets up what the SDK needs from its surroundings before anything calls it. start creates the
 * GameServer on the first call and publishes its URL in a system property. For each new
 * application it installs a Play Store package and routes the advertising-ID bind intent to one
 * shared service. It then runs the SDK's and the lifecycle library's content providers. await is
 * the common way to wait for asynchronous SDK results.
 */
package com.renvivan.heroes.kyoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.valmelor.oversea.games.SdkInitializationProvider;
import com.valmelor.oversea.games.core.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.AdvertisingIdService;
import standin.GameServer;

/**
 * The host's part under Robolectric, what Android and the game's process do around the SDK: the
 * stand-in game server (one per process, as the SDK's HTTP client is), the setting that points the
 * SDK at it, the Play Store and Google Play services' advertising-ID service that the device has,
 * and the manifest's providers, which start the SDK.
 */
public final class GameHost {

    /**
     * One instance for the whole process, so advertisingId answers the same id for every
     * application set up.
     */
    private static final AdvertisingIdService ADVERTISING_ID_SERVICE = new AdvertisingIdService();

    /**
     * Static, so later starts reuse this server, and the baseUrl property is set only once.
     */
    private static GameServer server;

    /**
     * Robolectric gives each test a new application, so a different reference here means a fresh
     * device that needs the Play setup again.
     */
    private static Application playServicesFor;

    private GameHost() {
    }

    /** A process start: the SDK starts from its provider in the manifest. */
    public static synchronized GameServer start() throws IOException {
        if (server == null) {
            // The app key comes from the manifest of the application current at the first start.
            server = new GameServer(AppConfig.getAppKey(RuntimeEnvironment.getApplication()));
            System.setProperty("com.valmelor.oversea.games.baseUrl", server.url());
        }
        Application app = RuntimeEnvironment.getApplication();
        if (app != playServicesFor) {
            // Once per device: a test may take the Play Store away before a later start.
            playServicesFor = app;
            PackageInfo playStore = new PackageInfo();
            playStore.packageName = "com.android.vending";
            shadowOf(app.getPackageManager()).installPackage(playStore);
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START")
                    .setPackage("com.google.android.gms");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()),
                    ADVERTISING_ID_SERVICE);
        }
        // Runs on every start, even with the same server, so each new application gets its own SDK
        // initialization.
        Robolectric.setupContentProvider(SdkInitializationProvider.class,
                "com.renvivan.heroes.kyoo.SdkInitializationProvider");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.renvivan.heroes.kyoo.lifecycle-process");
        return server;
    }

    /** The device's advertising id, as the stand-in service answers it. */
    public static String advertisingId() {
        return ADVERTISING_ID_SERVICE.advertisingId;
    }

    /** Runs the main thread's queue until the condition holds, as the app's main thread would. */
    public static void await(BooleanSupplier condition) {
        // 10_000_000_000 nanoseconds is ten seconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling before the check runs work already posted to the main thread, so a condition
            // it satisfies is seen on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("Timed out waiting for the SDK.");
            }
            try {
                // The short sleep gives work on other threads time to finish before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
