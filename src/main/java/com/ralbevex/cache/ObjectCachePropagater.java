package com.ralbevex.cache;

import java.util.List;

public interface ObjectCachePropagater {
    /**
     * propagate changes to a given cache bean at a given key to others
     * 
     * @param objectCacheRegionId 
     * @param key
     * @param value
     */
    void propagate(String objectCacheRegionId, final String key, final Cacheable value);

    /**
     * propagate the removal of the key in the cache
     * 
     * @param objectCacheRegionId 
     * @param key
     */
    void propagate(String objectCacheRegionId, final String key);
    
    /**
     * propagate changes to a given cache bean at a given key to others
     * 
     * @param objectCacheRegionId
     * @param cacheKey
     * @param cacheItem
     * @param completeInvalidation 
     */
    void propagate(String objectCacheRegionId, String cacheKey, final Cacheable cacheItem, final boolean completeInvalidation);  
    
    /**
     * propagate the removal of the key in the cache
     * 
     * @param objectCacheRegionId
     * @param cacheKey
     * @param completeInvalidation 
     */
    void propagate(String objectCacheRegionId, String cacheKey, final boolean completeInvalidation);
        
    /**
     * propagate the removal of the key in the cache
     * 
     * @param cacheKeys
     */
    void propagateInBatch(String cacheId, List<String> cacheKeys);
}
