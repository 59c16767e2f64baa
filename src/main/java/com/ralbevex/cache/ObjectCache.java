package com.ralbevex.cache;

import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public interface ObjectCache {
	enum QueryOp {
		ANY, ALL 
	}
	
	enum DateOp {
		BEFORE,AFTER,EQUAL
	}
	
    /**
     * similar to HttpSession#putValue(String, Object)
     *
     * @param region
     * @param key
     * @param value
     */
    void put(String region, String key, Cacheable value);

    /**
     * similar to HttpSession#getValue(String)
     *
     * @param key the key
     * @param region
     * @return
     */
    Cacheable get(String region, String key);

    /**
     * for post-processing
     *
     * @param region
     * @param key
     * @return
     */
    Cacheable getQuiet(String region, String key);

    /**
     * atomic get and create, similarly to ConcurrentMap.putIfAbsent
     *
     * @param region
     * @param key            the key to check
     * @param accessFunction the function is called if key is not present
     * @param filter         determines if the element is stale
     * @return result
     */
    Cacheable get(String region, String key, CacheableAccessFunction accessFunction, StalenessFilter filter);

    void remove(String region, String key);
    /**
     * Remove region
     * @param region
     */
    void removeRegion(String region);
    
    /**
     * Remove region by Id and propagate to cluster members
     * @param region
     */
    public void removeRegionPropagated(String region);

    /**
     * atomic removal of a list of keys in a given region.
     *
     * @param region
     * @param key
     */
    void removeAll(String region, List<String> key);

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
     * @param region
     * @param deps        the cache keys
     * @param op          {@link QueryOp#ALL} means elements with all common deps, {@link QueryOp#ANY} means any match is sufficient
     * @return cache keys of releated ojects
     */
    Set<String> getKeysByDeps(String region, List<String> deps, QueryOp op, final int limit);

    /**
     *
     * @return current time for dep invalidations
     */
    int getCurrentDepGenCount();

    void clear(String region);

    /**
     * @return cache keys currently stored in the object cache
     */
    Set<String> keys(String region);

    /**
    * @param deps        the cache keys
     * @param limit max results
     * @return cache keys of releated ojects
     */
     Set<String> findKeys(String region, final String[] deps, final int limit);

    /**
      * @param deps        the cache keys
      * @return cache keys of releated ojects
      */
     Set<String> findDependencies(String region, final String[] deps, final int limit);

     Set<String> findKeysByExpirationTime(String region, Date expirationTime, DateOp dateOp, int num);

    /**
     * start this cache, read config from properties, check disk store temp etc
     *
     * @param memory {@link InvalidationMemory} implementation which stores the invalidations
     * @param props  properties
     */
    void start(InvalidationMemory memory, Properties props);

    void shutdown();

    boolean isAvailable();
    
    List<String> getRegions();

    void addRegion(String region, CacheRegionConfig config);
    void setConfig(String region, CacheRegionConfig config);
    CacheRegionConfig getConfig(String region);
    
    CacheStats getCacheStatistics(String region);
}
