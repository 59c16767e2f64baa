package com.ralbevex.cache;

import java.util.List;

public interface PageCachePropagater {
    /**
     * propagate changes to a given cache bean at a given key to others
     * 
     * @param key
     * @param value
     */
    void propagate(final String key, final Cacheable value);

    /**
     * propagate the removal of the key in the cache
     * 
     * @param key
     */
    void propagate(final String key);
    
    /**
     * propagate the removal of the key in the cache
     * 
     * @param keys
     */
    void propagateInBatch(List<String> keys);
}
