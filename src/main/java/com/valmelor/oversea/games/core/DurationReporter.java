/*
 * Reports time spent in the app to the server once a minute while a logged-in app is in the
 * foreground. Reports run on a private HandlerThread: each run sends the seconds since the last
 * acknowledged report, then schedules the next. start() and stop() are driven by SdkFacade
 * sessions and by process lifecycle events. stop() sends one last report for the time not yet
 * reported and schedules no more.
 */
package com.valmelor.oversea.games.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.model.IntervalConfig;
import com.valmelor.oversea.games.internal.http.Body;
import com.valmelor.oversea.games.log.Logger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class DurationReporter implements Runnable, LifecycleEventObserver {

    private static final long REPORT_INTERVAL_MS = 60_000L;

    private final Handler handler;
    private final HandlerThread handlerThread;

    /**
     * Uptime of the last acknowledged report. It moves only on a reply with code 0 or on start(),
     * so time from a failed report is carried into the next one.
     */
    private long lastReportTime;
    private boolean inBackground;
    private boolean stopped = false;

    public DurationReporter() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        owner.getLifecycle().addObserver(this);

        lastReportTime = SystemClock.uptimeMillis();

        handlerThread = new HandlerThread("DurationStatsService");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Example: 125,400 ms since the last reset gives 125 seconds. The 400 ms remainder is lost
     * when the report succeeds and the start time resets.
     */
    private int getElapsedSeconds() {
        long span = SystemClock.uptimeMillis() - lastReportTime;
        return span > 0 ? (int) (span / 1000) : 0;
    }

    @Override
    public void run() {
        reportDuration();
    }

    private void scheduleNext() {
        if (!stopped) {
            // start() may have posted one while this report was out.
            handler.removeCallbacks(this);
            handler.postDelayed(this, REPORT_INTERVAL_MS);
        }
    }

    /**
     * Runs on the handler thread and blocks on execute(). The finally block schedules the next run
     * whether the call succeeded, was rejected or threw.
     */
    private void reportDuration() {
        try {
            Call<Body<IntervalConfig>> call = ApiServiceFactory.getService()
                    .reportDuration(getElapsedSeconds());
            Response<Body<IntervalConfig>> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                Body<IntervalConfig> body = response.body();
                if (body.getCode() == 0) {
                    resetStartTime();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            scheduleNext();
        }
    }

    private void resetStartTime() {
        lastReportTime = SystemClock.uptimeMillis();
    }

    /**
     * Resets the start time so time before the session is not reported, and replaces any pending
     * run so that only one timer exists.
     */
    public void start() {
        stopped = false;
        resetStartTime();
        handler.removeCallbacks(this);
        handler.postDelayed(this, REPORT_INTERVAL_MS);
    }

    /**
     * Posting the runnable right away sends a final report. Because stopped is already true, that
     * run does not schedule another.
     */
    public void stop() {
        if (stopped) {
            return;
        }

        stopped = true;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner,
                               @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            Logger.debug("App became foreground.");
            // Resuming restarts reporting only after a pause and only while logged in. Otherwise
            // inBackground stays true and the next resume checks again.
            if (inBackground) {
                if (SdkFacade.getInstance().isLoggedIn()) {
                    inBackground = false;
                    start();
                }
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            Logger.debug("App became background.");
            inBackground = true;
            stop();
        }
    }
}
