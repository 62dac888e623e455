/*
 * Registers the API service factory instance with the service registry; the runner adds this task
 * first.
 */
package com.valmelor.oversea.games.startup;

import android.content.Context;

import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.internal.service.ServiceRegistry;

/**
 * 注册 SDK 提供的服务
 */
public class ServiceRegistrar implements StartupTask {

    @Override
    public void run(Context context) {
        // 注册 API 服务
        ServiceRegistry.registerService(ApiServiceFactory.getInstance());
    }
}
