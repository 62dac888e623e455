/*
 * Fetches the advertising ID on a background thread, stores it in the cached device info or, if
 * that is absent, caches it alone under its own key. It then marks itself ready and runs the
 * queued callbacks. The ready flag and callback list are guarded by the object's lock, so a
 * callback is either queued or run at once.
 */
package com.valmelor.oversea.games.startup;

import android.content.Context;

import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.device.DeviceInfo;
import com.valmelor.oversea.games.log.Logger;
import com.valmelor.oversea.games.util.AdvertisingIdClient;
import com.valmelor.oversea.games.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class GaidLoader implements DeferredTask {

    private final List<ReadyCallback> callbacks = new ArrayList<>(2);

    private boolean ready = false;

    /**
     * After completion the callback runs immediately, on the caller's thread and under this lock.
     */
    @Override
    public synchronized void whenReady(ReadyCallback callback) {
        if (ready) {
            callback.onReady();
        } else {
            callbacks.add(callback);
        }
    }

    @Override
    public void run(Context context) {
        BackgroundExecutor.execute(() -> {
            try {
                String gaid = AdvertisingIdClient.fetchAdvertisingId(context);
                Logger.info("Fetch GAID success, GAID = " + gaid);
                // 更新 GAID 到全局设备信息
                DeviceInfo deviceInfo = ObjectCache.getInstance().get(DeviceInfo.DEVICE_INFO_KEY);
                if (deviceInfo != null) {
                    deviceInfo.setGaid(gaid);
                } else {
                    // 设备信息不存在时，单独缓存 GAID
                    ObjectCache.getInstance().put("GAID", gaid);
                }
            } catch (Exception e) {
                // A failed lookup is only printed; readiness is still signalled below, so waiting
                // callbacks run without a GAID.
                e.printStackTrace();
            }
            // 标记完成，并通知所有等待的回调
            notifyReady();
        });
    }

    /**
     * Callbacks run on the background thread while the lock is held, so a slow callback delays
     * concurrent whenReady calls.
     */
    private synchronized void notifyReady() {
        this.ready = true;
        for (ReadyCallback callback : callbacks) {
            if (callback != null) {
                callback.onReady();
            }
        }
    }
}
