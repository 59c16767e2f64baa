package com.ralbevex.cache;

/**
 * This is a function which is called by one of the {@link ObjectCache} methods to retrieve or compute objects on the fly.
 * 
 */
public interface CacheableAccessFunction<T extends Cacheable> {

	T get(String key);
}
