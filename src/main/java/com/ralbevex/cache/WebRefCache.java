package com.ralbevex.cache;

import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Interface of a {@link Cacheable} web reference cache
 * 
 */
public interface WebRefCache {
	enum QueryOp {
		ANY, ALL 
	}
	
	enum DateOp {
		BEFORE,AFTER,EQUAL
	}
	
    /**
     * add a webreference
     *
     * @param region
     * @param key
     * @param value
     */
    void put(String region, String key, WebReference value);

    /**
     * get a webreference
     *
     * @param key string to access this object
     * @return the object, null if there is none in the cache
     */
    WebReference get(String region, String key);

    /**
     * atomic get and create, similarly to ConcurrentMap.putIfAbsent
     *
     * @param key            the key to check
     * @param accessFunction the function is called if key is not present
     * @return result
     */
    WebReference get(String region, String key, CacheableAccessFunction accessFunction);

    /**
     * remove object from the cache.
     *
     * @param key
     */
    void remove(String region, String key);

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
     * @param deps
     */
    void invalidateDependencies(List<String> deps);
    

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
