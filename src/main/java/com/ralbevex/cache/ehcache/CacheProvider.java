/*
 * Keeps one ObjectCache per name in a static concurrent map, creating it on first request through
 * getCache, while findCache only looks a cache up and removeCache drops it from the map.
 */
package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.ObjectCache;
import com.ralbevex.cache.ObjectCachePropagater;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CacheProvider {

	private static final Map<String,ObjectCache> _cacheMap = new ConcurrentHashMap<String, ObjectCache>();
	
	/**
	 * Synchronized so that the check and the put happen as one step among getCache callers, which
	 * yields a single instance per name.
	 */
	public static synchronized ObjectCache getCache(String name){

		ObjectCache pc = _cacheMap.get(name);
		if(null == pc){
			_cacheMap.put(name, pc = new EhCacheObjectCache(name));
		}
		return pc;
	}
	
	public static ObjectCache findCache(String name){
		return _cacheMap.get(name);
	}
	
	public static void removeCache(String name){
		_cacheMap.remove(name);
	}
	
	   public static ObjectCachePropagater getCachePropagatorFor(String name) {
	        
	        // Creates the cache if it is missing; the cast throws ClassCastException unless that
	        // cache implements ObjectCachePropagater.
	        return (ObjectCachePropagater) getCache(name);
	    }
	
}
