package com.ralbevex.cache.ehcache;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * Registers a {@link ObjectCacheEventListener}.
 */
public class CSCacheEventListenerFactory extends CacheEventListenerFactory {
     
    /**
     * Creates a new object cache event listener; the properties are not used.
     * @param properties Configured properties
     * @return the created object cache event listener
     */
    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {        
        return new ObjectCacheEventListener();        
    } 
     
}
