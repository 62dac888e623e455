/*
 * Defines one startup step, invoked by the runner with a Context.
 */
package com.valmelor.oversea.games.startup;

import android.content.Context;

/**
 * 启动任务
 */
public interface StartupTask {

    void run(Context context);
}
