package com.ralbevex.cache;

/**
 * Configuration of cache regions.
 *
 */
public interface CacheRegionConfig {

    /**
     * The maximum number of elements that can be held in memory, before they dot expire
     *
     * @return this number
     */
	int getMaxElementsInMemory();

    /**
     * Switch on write-through overflow to disk.
     *
     * @return true if overflow to disk is enabled
     */
	boolean isOverflowToDisk();

    /**
     * count element timeouts or not
     *
     * @return
     */
	boolean isEternal();

    /**
     * Time to live for element in seconds. After this many seconds an element is declard to be expired
     *
     * @return
     */
	long getTimeToLiveSeconds();

    /**
     * An elements is expired if last access time (get) + idle timeout is passed.
     *
     * @return timeout in seconds
     */
	long getTimeToIdleSeconds();

    /**
     * The disk cache persists across JVM restarts, if a MemoryStore is configured, its contents are flushed to disk at shutdown.
     * At startup a new memoryStore is instantiated and the contents of the DiskStore are reloaded.
     *
     * @return
     */
	boolean isDiskPersistent();

    /**
     * Start a thread to check subsequently for expired elements (in seconds).
     *
     * @return time interval for cleanup op
     */
	long getDiskExpiryThreadIntervalSeconds();
	
	
	boolean isIdleTimeout();
}
