/*
 * Adapts an ObjectCache to WebRefCache by storing every web reference in the single "URLCache"
 * region, keyed by host and url joined with a colon. Each reference is wrapped in
 * WebReferenceCacheable, which reports its creation date and one asset dependency, so dependency
 * invalidation can evict cached references. WebRefCache enum arguments are mapped to their
 * ObjectCache counterparts, and lifecycle calls pass straight through.
 */
package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.Cacheable;
import com.ralbevex.cache.CacheableAccessFunction;
import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.InvalidationMemory;
import com.ralbevex.cache.ObjectCache;
import com.ralbevex.cache.WebRefCache;
import com.ralbevex.cache.WebReference;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

final class WebRefCacheOverObjectCache implements WebRefCache {

	private ObjectCache cache;

	private static final String REGION_NAME = "URLCache";

	WebRefCacheOverObjectCache(ObjectCache cache) {
		this.cache = cache;
	}

	public void put(String host, String url, WebReference thing) {
		Cacheable cacheable = new WebReferenceCacheable(thing);
		// Host "h" and url "/a" give the key "h:/a".
		cache.put(REGION_NAME, _getKey(host, url), cacheable);
	}

	public WebReference get(String host, String url) {
		WebReferenceCacheable ret = (WebReferenceCacheable) cache.get(
				REGION_NAME, _getKey(host, url));
		// A cache miss yields null rather than an exception.
		return null != ret ? ret.ref : null;
	}

	public WebReference get(String host, String url, CacheableAccessFunction store) {
		// The store function is handed to ObjectCache with a null fourth argument; whatever it
		// returns must be a WebReferenceCacheable or the cast fails.
		WebReferenceCacheable ret = (WebReferenceCacheable) cache.get(
				REGION_NAME, _getKey(host, url), store, null);
		return null != ret ? ret.ref : null;
	}

	public void remove(String host, String url) {
		cache.remove(REGION_NAME, _getKey(host, url));
	}

	/**
	 * Keys are passed unchanged, so callers must supply them already in "host:url" form.
	 */
	public void removeAll(List<String> keys) {
		cache.removeAll(REGION_NAME, keys);
	}

	public void invalidateDependencies(List<String> assets) {
		// Invalidation is stamped with the current time.
		cache.invalidateDependencies(new InvalidationData(assets, Calendar
				.getInstance().getTime()));
	}

	public Set<String> getKeysByDeps(List<String> deps, QueryOp op, int max) {
		// Any op other than ALL, including null, becomes ANY.
		ObjectCache.QueryOp objCacheOp = op == QueryOp.ALL ? ObjectCache.QueryOp.ALL
				: ObjectCache.QueryOp.ANY;
		return cache.getKeysByDeps(REGION_NAME, deps, objCacheOp, max);
	}

	public int getCurrentDepGenCount() {
		return cache.getCurrentDepGenCount();
	}

	public void clear() {
		cache.clear(REGION_NAME);
	}

	public Set<String> keys() {
		return cache.keys(REGION_NAME);
	}

	public Set<String> findKeys(String[] targets, int max) {
		return cache.findKeys(REGION_NAME, targets, max);
	}

	public Set<String> findDependencies(String[] targets, int max) {
		// Searches the "dependencyRepository" region, not the URLCache region.
		return cache.findDependencies(
				"dependencyRepository", targets, max);
	}

	public Set<String> findKeysByExpirationTime(Date etime, DateOp op, int max) {
		ObjectCache.DateOp dateOp;
		if (op == DateOp.AFTER) {
			dateOp = ObjectCache.DateOp.AFTER;
		} else if (op == DateOp.BEFORE) {
			dateOp = ObjectCache.DateOp.BEFORE;
		} else {
			// Anything not AFTER or BEFORE, including null, falls through to EQUAL.
			dateOp = ObjectCache.DateOp.EQUAL;
		}

		return cache.findKeysByExpirationTime(REGION_NAME, etime, dateOp, max);
	}

	public void start(InvalidationMemory invalMem, Properties props) {
		cache.start(invalMem, props);
	}

	public void shutdown() {
		cache.shutdown();

	}

	public boolean isAvailable() {
		return cache.isAvailable();
	}

	public static class WebReferenceCacheable implements Cacheable, Serializable {
		private WebReference ref;

		public WebReferenceCacheable(WebReference ref) {
			this.ref = ref;
		}

		public Date getExpireTime() {
			// Wrapped references report no expiry time.
			return null;
		}

		public Date getCreatedTime() {
			return ref.getCreateddate();
		}

		public List<String> getDeps() {
			// single dependency on the referenced asset, as "asset-<id>:<type>"
			return Collections.singletonList("asset-" + ref.getAssetid() + ":"
					+ ref.getAssettype());
		}

	}

	private String _getKey(String host, String url) {
		return host + ":" + url;
	}

}
