/*
 * Covers the single-node ObjectCache API: entries are stored, read, removed and expired, and
 * dependency invalidation is checked with its generation counter. It also tests lookups by
 * dependency, key pattern and expiration time, per-region configuration and statistics, and
 * refusals. Entries are page beans whose query doubles as a marker and whose dependency list
 * drives invalidation. The cache starts once per class, and region R is cleared before each test;
 * the "extra" region is created and removed inside its own test.
 */
package com.ralbevex.cache.ehcache;

import static org.junit.Assert.*;

import com.ralbevex.cache.CacheRegionConfig;
import com.ralbevex.cache.CacheRegionConfigImpl;
import com.ralbevex.cache.CacheStats;
import com.ralbevex.cache.Cacheable;
import com.ralbevex.cache.InCacheException;
import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.ObjectCache;
import com.ralbevex.cache.PageCacheBean;
import com.ralbevex.cache.PageCacheBeanFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectCacheTest {

	/**
	 * Other test classes reuse this region through the constant.
	 */
	static final String R = "pageByQry";

	static ObjectCache cache;

	@BeforeClass
	public static void start() {
		cache = CacheProvider.getCache("cs-cache");
		cache.start(null, null);
	}

	@Before
	public void empty() {
		cache.clear(R);
	}

	/**
	 * The body is the query's bytes and the creation time is now. A null expires gives an entry
	 * with no expire time, which findKeysByExpirationTime treats as after any date.
	 */
	static Cacheable page(String query, Date expires, String... deps) {
		return PageCacheBeanFactory.newBean(query, "h", new Date(), expires,
				"UTF-8", query.getBytes(), Arrays.asList(deps));
	}

	static Set<String> set(String... keys) {
		return new HashSet<String>(Arrays.asList(keys));
	}

	@Test
	public void storesReadsAndRemovesEntries() {
		cache.put(R, "a", page("a", null));
		cache.put(R, "b", page("b", null));
		cache.put(R, "c", page("c", null));
		assertEquals("a", ((PageCacheBean) cache.get(R, "a")).getQuery());
		assertEquals("b", ((PageCacheBean) cache.getQuiet(R, "b")).getQuery());
		assertEquals(set("a", "b", "c"), new HashSet<String>(cache.keys(R)));
		cache.remove(R, "a");
		// removeAll takes a collection of keys; together with the remove above it empties the
		// region.
		cache.removeAll(R, Arrays.asList("b", "c"));
		assertNull(cache.get(R, "a"));
		assertTrue(cache.keys(R).isEmpty());
	}

	@Test
	public void entryWhoseExpireTimeHasPassedIsNotStored() {
		final long now = System.currentTimeMillis();
		// An expire time one second past makes put drop the entry, while one a minute ahead is
		// kept.
		cache.put(R, "old", page("old", new Date(now - 1000)));
		cache.put(R, "new", page("new", new Date(now + 60000)));
		assertNull(cache.get(R, "old"));
		assertNotNull(cache.get(R, "new"));
	}

	@Test
	public void cacheNeverStartedRefusesOperations() {
		// getCache hands out a cache for any name, but until start runs, both reads and
		// invalidations throw IllegalStateException.
		ObjectCache idle = CacheProvider.getCache("never-started");
		try {
			idle.get(R, "a");
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			idle.invalidateDependencies(new InvalidationData(Arrays.asList("d"), 0));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void invalidatingDependenciesInvalidatesTheirEntries() {
		cache.put(R, "p1", page("p1", null, "d1"));
		cache.put(R, "p2", page("p2", null, "d2"));
		final int gen = cache.getCurrentDepGenCount();
		// Only p1 depends on d1, and the counter rises by one for this single call.
		cache.invalidateDependencies(new InvalidationData(Arrays.asList("d1"), new Date()));
		assertEquals(gen + 1, cache.getCurrentDepGenCount());
		assertNull(cache.get(R, "p1"));
		assertNotNull(cache.get(R, "p2"));
		// without returnStale a plain get drops the invalid entry
		assertEquals(set("p2"), new HashSet<String>(cache.keys(R)));
		// a new entry on the invalidated dependency is valid again
		cache.put(R, "p1", page("p1", null, "d1"));
		assertNotNull(cache.get(R, "p1"));
	}

	@Test
	public void queriesByDependencyKeyAndExpirationTime() {
		final long now = System.currentTimeMillis();
		final Date soon = new Date(now + 100000), later = new Date(now + 200000);
		// news/1 depends on asset-1 and asset-2 and expires soon. news/2 depends on asset-1 and
		// expires later. sport/1 depends on asset-3 and has no expire time.
		cache.put(R, "news/1", page("n1", soon, "asset-1", "asset-2"));
		cache.put(R, "news/2", page("n2", later, "asset-1"));
		cache.put(R, "sport/1", page("s1", null, "asset-3"));

		// ANY returns entries with at least one listed dependency, which is both news pages. ALL
		// requires every listed one, which only news/1 has.
		assertEquals(set("news/1", "news/2"), cache.getKeysByDeps(R,
				Arrays.asList("asset-1", "asset-2"), ObjectCache.QueryOp.ANY, 0));
		assertEquals(set("news/1"), cache.getKeysByDeps(R,
				Arrays.asList("asset-1", "asset-2"), ObjectCache.QueryOp.ALL, 0));

		// A pattern need not match the whole key, and it is read as a regular expression, so
		// "sp.rt/\\d" finds sport/1. A lone "*" returns every key.
		assertEquals(set("news/1", "news/2"), cache.findKeys(R, new String[] { "news" }, 0));
		assertEquals(set("sport/1"), cache.findKeys(R, new String[] { "sp.rt/\\d" }, 0));
		assertEquals(set("news/1", "news/2", "sport/1"), cache.findKeys(R, new String[] { "*" }, 0));
		// Dependencies are held in a region named dependencyRepository and are searched the same
		// way as keys.
		assertEquals(set("asset-1", "asset-2", "asset-3"),
				cache.findDependencies("dependencyRepository", new String[] { "asset-" }, 0));

		// BEFORE later gives only news/1, which expires soon. AFTER soon gives news/2 and sport/1,
		// the latter having no expire time. EQUAL later matches news/2 exactly.
		assertEquals(set("news/1"), cache.findKeysByExpirationTime(R, later, ObjectCache.DateOp.BEFORE, 0));
		assertEquals(set("news/2", "sport/1"), cache.findKeysByExpirationTime(R, soon, ObjectCache.DateOp.AFTER, 0));
		assertEquals(set("news/2"), cache.findKeysByExpirationTime(R, later, ObjectCache.DateOp.EQUAL, 0));
	}

	@Test
	public void regionsAndTheirStatistics() {
		// The getters read 50 back as max elements in memory and true as eternal. After setConfig,
		// the third argument of 30 reads back as time-to-live seconds.
		cache.addRegion("extra", new CacheRegionConfigImpl(50, true, 0, 0));
		CacheRegionConfig config = cache.getConfig("extra");
		assertEquals(50, config.getMaxElementsInMemory());
		assertTrue(config.isEternal());
		cache.setConfig("extra", new CacheRegionConfigImpl(60, false, 30, 0));
		assertEquals(30, cache.getConfig("extra").getTimeToLiveSeconds());
		assertTrue(cache.getRegions().contains("extra"));

		cache.put("extra", "k", page("k", null));
		assertNotNull(cache.get("extra", "k"));
		assertNull(cache.get("extra", "missing"));
		CacheStats stats = cache.getCacheStatistics("extra");
		// One put, one hit on k and one miss on "missing" give counts of 1, 1 and 1 for this
		// region.
		assertEquals(1, stats.getCountOfPuts());
		assertEquals(1, stats.getHitCount());
		assertEquals(1, stats.getMissCount());

		cache.clear("extra");
		assertTrue(cache.keys("extra").isEmpty());
		cache.removeRegion("extra");
		assertFalse(cache.getRegions().contains("extra"));
	}

	@Test
	public void unknownRegionIsRefused() {
		// Each region-level call on a region that does not exist throws InCacheException.
		try {
			cache.getConfig("unknown");
			fail();
		} catch (InCacheException expected) {
		}
		try {
			cache.setConfig("unknown", new CacheRegionConfigImpl(10));
			fail();
		} catch (InCacheException expected) {
		}
		try {
			cache.getCacheStatistics("unknown");
			fail();
		} catch (InCacheException expected) {
		}
	}
}
