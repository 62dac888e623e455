package com.valmelor.oversea.games.model;

/**
 * The heartbeat answer's payload; the SDK reads nothing from it.
 */
public class IntervalConfig {
}
