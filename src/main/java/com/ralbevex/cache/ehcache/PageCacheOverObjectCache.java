/*
 * Adapts a region-based ObjectCache to the key-only PageCache and PageCachePropagater interfaces
 * by passing every page entry call to the wrapped cache under one fixed region. Dependency lookups
 * use a separate region, and enum arguments are translated into their ObjectCache counterparts
 * before delegating. Lifecycle calls (start, shutdown, isAvailable) go straight to the wrapped
 * cache.
 */
package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.Cacheable;
import com.ralbevex.cache.CacheableAccessFunction;
import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.InvalidationMemory;
import com.ralbevex.cache.ObjectCache;
import com.ralbevex.cache.ObjectCachePropagater;
import com.ralbevex.cache.PageCache;
import com.ralbevex.cache.PageCacheBean;
import com.ralbevex.cache.PageCachePropagater;
import com.ralbevex.cache.StalenessFilter;

import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class PageCacheOverObjectCache implements PageCache,PageCachePropagater {

	/**
	 * Package-private and set only by the package-private constructor, so instances are made
	 * within this package.
	 */
	ObjectCache objCache;

	PageCacheOverObjectCache(ObjectCache cache) {
		objCache = cache;
	}

	/**
	 * Every page entry is stored and queried under this region, so clear and keys touch only page
	 * entries.
	 */
	private static final String _REGION = "pageByQry";
	
	/**
	 * Used only by findDependencies; all other lookups use the page region.
	 */
	private static final String _DEP = "dependencyRepository";
	
	public void put(String key, PageCacheBean thing) {
		objCache.put (_REGION, key, thing);

	}

	public PageCacheBean get(String key) {
		return (PageCacheBean) objCache.get( _REGION, key);
	}

	public Cacheable get(String key, CacheableAccessFunction store,
			final StalenessFilter stalenessFilter) {
		
		return  objCache.get( _REGION, key, store, stalenessFilter );
	}


	public void remove(String key) {
		objCache.remove( _REGION, key);

	}

	public void removeAll(List<String> keys) {
		objCache.removeAll(_REGION, keys);
		

	}

	public void invalidateDependencies(InvalidationData data) {
		objCache.invalidateDependencies(data);

	}

	public Set<String> getKeysByDeps(List<String> deps,
			final PageCache.QueryOp op, final int max) {
		
		// Only ALL maps to ALL; every other value, null included, becomes ANY.
		ObjectCache.QueryOp  objCacheOp = op == PageCache.QueryOp.ALL ? ObjectCache.QueryOp.ALL : ObjectCache.QueryOp.ANY;
				
		return objCache.getKeysByDeps( _REGION, deps, objCacheOp, max);
		
	}

	public int getCurrentDepGenCount() {
		
		return objCache.getCurrentDepGenCount();
	}

	public void clear() {
		objCache.clear( _REGION );

	}

	public Set<String> keys() {
		return objCache.keys(_REGION);
	}

	public Set<String> findKeys(String[] targets, int max) {
	
		return objCache.findKeys( _REGION, targets, max );
	}

    public Set<String> findDependencies(String[] targets, int max){
    
        return objCache.findDependencies( _DEP, targets, max );
    }
    
	public Set<String> findKeysByExpirationTime(Date etime, final PageCache.DateOp op, int max) {
		
		ObjectCache.DateOp   dateOp;
		// AFTER and BEFORE map directly; any other value, null included, becomes EQUAL.
		if (op == PageCache.DateOp.AFTER) {
		    dateOp = ObjectCache.DateOp.AFTER;
		} else  if (op == PageCache.DateOp.BEFORE) {
		    dateOp = ObjectCache.DateOp.BEFORE;
		} else {
		    dateOp = ObjectCache.DateOp.EQUAL;
		}
		    
		return objCache.findKeysByExpirationTime( _REGION, etime, dateOp , max);
	}

	public void start(InvalidationMemory invalMem, Properties props) {
		objCache.start( invalMem, props);

	}

	public void shutdown() {
		objCache.shutdown();

	}

	public boolean isAvailable() {
		return objCache.isAvailable();
	}

    /**
     * Each propagate method casts the wrapped cache to ObjectCachePropagater, which throws
     * ClassCastException if the cache passed to the constructor does not implement it.
     */
    public void propagate(String key, Cacheable thing) {
        ((ObjectCachePropagater)objCache).propagate(_REGION, key, thing);
        
    }

    public void propagate(String key) {
        ((ObjectCachePropagater) objCache).propagate(_REGION, key);
        
    }

    public void propagateInBatch(List<String> keys) {
        ((ObjectCachePropagater) objCache).propagateInBatch(_REGION, keys);
      
    }



}
