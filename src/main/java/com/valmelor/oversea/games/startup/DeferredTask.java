/*
 * A startup task that other tasks can wait on through a readiness callback.
 */
package com.valmelor.oversea.games.startup;

/**
 * 延迟任务:允许在所依赖的任务完成后再执行当前任务
 */
public interface DeferredTask extends StartupTask {

    void whenReady(ReadyCallback callback);


    interface ReadyCallback {

        void onReady();
    }
}
