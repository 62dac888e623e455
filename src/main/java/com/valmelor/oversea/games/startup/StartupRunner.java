/*
 * Builds a fixed list of startup tasks and runs each in list order on the calling thread; the GAID
 * loader returns after scheduling its background fetch.
 */
package com.valmelor.oversea.games.startup;

import android.content.Context;

import com.valmelor.oversea.games.crash.CrashHandlerModule;
import com.valmelor.oversea.games.crash.CrashUploadModule;
import com.valmelor.oversea.games.device.DeviceInfoCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务运行器:按顺序运行所有启动任务
 */
public class StartupRunner {

    /**
     * 运行所有启动任务
     *
     * @param context 上下文
     */
    public static void runAll(Context context) {
        List<StartupTask> tasks = new ArrayList<>();

        // 先注册服务
        tasks.add(new ServiceRegistrar());
        tasks.add(new DeviceInfoCollector());

        // 异步获取 GAID
        GaidLoader gaidLoader = new GaidLoader();
        // The tracker gets this same loader instance, so its callback waits on the loader that
        // actually runs.
        tasks.add(gaidLoader);
        // 活跃事件追踪(依赖 GAID 加载完成)
        tasks.add(new ActiveEventTracker(gaidLoader));

        tasks.add(new CrashHandlerModule());
        tasks.add(new CrashUploadModule());

        for (int i = 0; i < tasks.size(); i++) {
            StartupTask task = tasks.get(i);
            task.run(context);
        }

    }
}
