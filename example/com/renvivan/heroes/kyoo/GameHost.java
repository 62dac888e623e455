package com.renvivan.heroes.kyoo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.valmelor.oversea.games.SdkInitializationProvider;
import com.valmelor.oversea.games.core.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/**
 * The host's part under Robolectric, what Android and the game's process do around the SDK: the
 * stand-in game server (one per process, as the SDK's HTTP client is), the setting that points the
 * SDK at it, and the manifest's providers, which start the SDK.
 */
public final class GameHost {

    private static GameServer server;

    private GameHost() {
    }

    /** A process start: the SDK starts from its provider in the manifest. */
    public static synchronized GameServer start() throws IOException {
        if (server == null) {
            server = new GameServer(AppConfig.getAppKey(RuntimeEnvironment.getApplication()));
            System.setProperty("com.valmelor.oversea.games.baseUrl", server.url());
        }
        Robolectric.setupContentProvider(SdkInitializationProvider.class,
                "com.renvivan.heroes.kyoo.SdkInitializationProvider");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.renvivan.heroes.kyoo.lifecycle-process");
        return server;
    }

    /** Runs the main thread's queue until the condition holds, as the app's main thread would. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("Timed out waiting for the SDK.");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
