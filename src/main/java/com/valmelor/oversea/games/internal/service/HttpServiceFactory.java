/*
 * ServiceRegistry keys implementations by getName, so one name identifies one service.
 */
package com.valmelor.oversea.games.internal.service;

/**
 * A service that builds HTTP API interfaces.
 */
public interface HttpServiceFactory {

    <T> T create(Class<T> cls);

    String getName();
}
