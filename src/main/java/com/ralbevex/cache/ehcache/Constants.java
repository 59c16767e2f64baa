/*
 * Holds shared constants: a per-JVM instance key that ObjectCacheEventListener compares to skip
 * notifications it sent itself, property names for purge and flush scheduling, stale returns and
 * background regeneration threads, and a logger name.
 */
package com.ralbevex.cache.ehcache;

import java.lang.management.ManagementFactory;
import java.util.Random;

public final class Constants {

    /**
     * Instance key made of the runtime name and a random number.
     */
    public static final String INSTANCE_KEY= ManagementFactory.getRuntimeMXBean().getName() + new Random().nextInt();

    /**
     * Name of the configuration property.
     */
    public static final String CONFIG_PROPERTY_NAME = "CONFIG_NAME";

    /**
     * These are property key names, not values; each interval and delay is read under the matching
     * key.
     */
    public static final String RUN_PURGE = "purge.entries";
    public static final String PURGE_INTERVAL = "purge.interval";
    public static final String PURGE_INITIAL_DELAY = "purge.initial.delay";

    public static final String RUN_FLUSH = "flush.entries";
    public static final String FLUSH_INTERVAL = "flush.interval";
    public static final String FLUSH_INITIAL_DELAY = "flush.initial.delay";

    public static final String RETURN_STALE = "returnStale";
    
    public static final String MAX_BACKGROUND_REGEN_THREADS = "cacheregen.background.threads";
    
    public static final String LOG_NOTIFICATION="com.ralbevex.logging.cscache.notification";
}
