/*
 * A static ConcurrentHashMap shared process-wide; a null service or null name makes registration
 * throw NullPointerException.
 */
package com.valmelor.oversea.games.internal.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's services by name; registering a name again replaces the earlier service.
 */
public final class ServiceRegistry {

    private static final Map<String, HttpServiceFactory> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static void registerService(HttpServiceFactory service) {
        SERVICES.put(service.getName(), service);
    }
}
