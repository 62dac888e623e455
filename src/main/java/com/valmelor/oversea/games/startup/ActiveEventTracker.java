/*
 * Sends a one-time active event through the API service after the shared GAID loader reports
 * ready, and stores a preference flag on success. The flag is checked before waiting, so once it
 * is set no callback is registered.
 */
package com.valmelor.oversea.games.startup;

import android.content.Context;

import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.cache.PreferencesStore;
import com.valmelor.oversea.games.internal.http.NobodyCallback;
import com.valmelor.oversea.games.log.Logger;

import java.util.Collections;

/**
 * 活跃事件追踪与上报
 */
public class ActiveEventTracker implements StartupTask {

    private static final String ACTIVE_EVENT_LOGGED_KEY = "_ACTIVE_EVENT_LOGGED";

    private final GaidLoader loader;

    public ActiveEventTracker(GaidLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run(Context context) {
        // 如果已经上报过，直接返回
        if (PreferencesStore.getBooleanWithDefault(ACTIVE_EVENT_LOGGED_KEY, false)) {
            return;
        }
        // 等待 GAID 加载完成，再上报活跃事件
        loader.whenReady(this::logActiveEvent);
    }

    /**
     * 上报活跃事件
     */
    private void logActiveEvent() {
        // The event is sent with an empty parameter map.
        ApiServiceFactory.getService().logActiveEvent(Collections.emptyMap()).enqueue(new NobodyCallback() {
            @Override
            protected void onFailed(int code, String message) {
                Logger.debug("log `active` event failed, message: " + message);
            }

            @Override
            protected void onSuccess() {
                Logger.debug("log `active` event success.");
                // Only success writes the flag; a failure only logs, so the next run of this task
                // tries again.
                PreferencesStore.putBoolean(ACTIVE_EVENT_LOGGED_KEY, true);
            }
        });
    }
}
