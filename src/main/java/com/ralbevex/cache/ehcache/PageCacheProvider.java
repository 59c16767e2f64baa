/*
 * Keeps one PageCache wrapper per name in a static map, creating it on first request by wrapping
 * the object cache that CacheProvider returns for that name. Removing a name drops both the
 * wrapper and the underlying cache.
 */
package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.PageCache;
import com.ralbevex.cache.PageCachePropagater;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Returns {@link PageCache} instances backed by an object cache obtained from
 * {@link CacheProvider#getCache(String)}, one instance per cache name.
 */
public final class PageCacheProvider {
	private static final Map<String, PageCache> _cacheMap = new ConcurrentHashMap<String, PageCache>();

	public static PageCache getCache() {
		return getCache("cs-cache");
	}

	public static PageCache getCacheNoInvalidationMemory(Properties props) {
		PageCache ret = getCache();
		// Starts the shared default instance again on every call, passing null as the first
		// argument.
		ret.start(null, props);
		return ret;
	}

	/**
	 * Synchronized so the lookup and insert act as one step, and concurrent first requests for a
	 * name get the same instance.
	 */
	public static synchronized PageCache getCache(String name) {
		PageCache pc = _cacheMap.get(name);
		if (null == pc) {
			_cacheMap
					.put(name, pc = new PageCacheOverObjectCache(CacheProvider
							.getCache(name)));
		}
		return pc;
	}

	public static synchronized void removeCache(String name) {
		_cacheMap.remove(name);
		CacheProvider.removeCache(name);
	}

	public static PageCachePropagater getCachePropagatorFor(String name) {
		// Throws ClassCastException if the cached instance does not implement PageCachePropagater.
		return (PageCachePropagater) getCache(name);
	}
}
