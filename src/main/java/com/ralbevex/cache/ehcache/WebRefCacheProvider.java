package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.WebRefCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides {@link WebRefCache} with default cache. To create cache with
 * particular name, pass unique name to {@link #getCache(String)} method. The
 * cache created using unique name can be removed by using
 * {@link #removeCache(String)}
 * 
 * @see CacheProvider
 *
 */
public final class WebRefCacheProvider {
	private static final Map<String, WebRefCache> _cacheMap = new ConcurrentHashMap<String, WebRefCache>();

	public static WebRefCache getCache() {
		return getCache("cs-cache");
	}

	public static synchronized WebRefCache getCache(String name) {
		WebRefCache wc = _cacheMap.get(name);
		if (null == wc) {
			wc = new WebRefCacheOverObjectCache(CacheProvider.getCache(name));
			wc.start(null, null);
			_cacheMap.put(name, wc);
		}
		return wc;
	}

	public static synchronized void removeCache(String name) {
		_cacheMap.remove(name);
		CacheProvider.removeCache(name);
	}
}
