package com.ralbevex.cache;

import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Interface of a {@link Cacheable} object cache
 * 
 */
public interface PageCache {
	enum QueryOp {
		ANY, ALL 
	}
	
	enum DateOp {
		BEFORE,AFTER,EQUAL
	}
	
    /**
     * add an object
     *
     * @param key
     * @param value
     */
    void put(String key, PageCacheBean value);

    /**
     * get an object
     *
     * @param key string to access this object
     * @return the object, null if there is none in the cache
     */
    PageCacheBean get(String key);

    /**
     * atomic get and create, similarly to ConcurrentMap.putIfAbsent
     *
     * @param key            the key to check
     * @param accessFunction the function is called if key is not present
     * @param filter         determines if the element is stale
     * @return result
     */
    Cacheable get(String key, CacheableAccessFunction accessFunction, StalenessFilter filter);

    /**
     * remove object from the cache.
     *
     * @param key
     */
    void remove(String key);

    /**
     * atomic removal of a list of keys
     *
     * @param key
     */
    void removeAll(List<String> key);

    /**
     * when rebuilding is required. An invalidation object holds dependencies
     * between version and region object ids
     *
     * @param invalidationData
     */
    void invalidateDependencies(InvalidationData invalidationData);
    

    /**
     * Get all keys which share a dependency with this one
     *
     * @param deps        the cache keys
     * @param op          {@link QueryOp#ALL} means elements with all common deps, {@link QueryOp#ANY} means any match is sufficient
     * @return cache keys of releated ojects
     */
    Set<String> getKeysByDeps(List<String> deps, QueryOp op, final int limit);

    /**
     * @return current time for dep invalidations
     */
    int getCurrentDepGenCount();

    void clear();

    /**
     * @return cache keys currently stored in the object cache
     */
    Set<String> keys();

    /**
    * @param deps        the cache keys
     * @param limit max results
     * @return cache keys of releated ojects
     */
     Set<String> findKeys(final String[] deps, final int limit);

    /**
      * @param deps        the cache keys
      * @return cache keys of releated ojects
      */
     Set<String> findDependencies(final String[] deps, final int limit);

     Set<String> findKeysByExpirationTime(Date expirationTime, DateOp dateOp, int num);

    /**
     * start this cache, read config from properties, check disk store temp etc
     *
     * @param memory {@link InvalidationMemory} implementation which stores the invalidations
     * @param props  properties
     */
    void start(InvalidationMemory memory, Properties props);

    void shutdown();

    boolean isAvailable();
}
