/*
 * Feeds notifications from other nodes into a started cs-cache by removing notification objects
 * from its "notifier" ehcache cache. Each notification carries a cache name and a sending instance
 * key, plus a payload. The tests check that notifications from this instance, or naming a cache
 * not on this node, change nothing. They also check that invalidations and region removals are
 * applied and that propagated pages are put according to their overwrite flag. Invalidations that
 * arrive between two batch markers are redone at the closing marker. All tests share one cache and
 * region R.
 */
package com.ralbevex.cache.ehcache;

import static org.junit.Assert.*;

import com.ralbevex.cache.CacheRegionConfigImpl;
import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.ObjectCache;
import com.ralbevex.cache.PageCacheBean;

import java.util.Arrays;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Notifications from another node, removed from the notifier as that node's replication does. */
public class ObjectCacheEventListenerTest {

	/**
	 * OTHER differs from Constants.INSTANCE_KEY, so notifications carrying it count as coming from
	 * another node.
	 */
	static final String R = ObjectCacheTest.R, OTHER = "another-node";

	static ObjectCache cache;

	static Cache notifier;

	@BeforeClass
	public static void start() {
		cache = CacheProvider.getCache("cs-cache");
		cache.start(null, null);
		// Looked up after start, in the ehcache CacheManager named cs-cache.
		notifier = CacheManager.getCacheManager("cs-cache").getCache("notifier");
	}

	static InvalidationNotification invalidation(String instanceKey, String dep) {
		return new InvalidationNotification("cs-cache", instanceKey,
				new InvalidationData(Arrays.asList(dep), 0));
	}

	/**
	 * The page depends on "d-" + key, so for key "batched" an invalidation of d-batched covers it.
	 */
	static PropagateCacheableNotification cacheable(String key, String body, boolean overwrite) {
		return new PropagateCacheableNotification(R, "cs-cache", OTHER, key,
				ObjectCacheTest.page(body, null, "d-" + key), overwrite);
	}

	/**
	 * Gives the query of the stored page, which the tests use as a body marker. Gives null when
	 * nothing is returned.
	 */
	static String query(String key) {
		PageCacheBean page = (PageCacheBean) cache.get(R, key);
		return null == page ? null : page.getQuery();
	}

	@Test
	public void notificationFromThisInstanceIsIgnored() {
		cache.put(R, "self", ObjectCacheTest.page("mine", null, "d-self"));
		// Both notifications carry this node's own instance key, so neither the invalidation of
		// d-self nor the overwriting page changes the entry.
		notifier.remove(invalidation(Constants.INSTANCE_KEY, "d-self"));
		notifier.remove(new PropagateCacheableNotification(R, "cs-cache",
				Constants.INSTANCE_KEY, "self", ObjectCacheTest.page("theirs", null), true));
		assertEquals("mine", query("self"));
	}

	@Test
	public void invalidationFromAnotherNodeInvalidatesTheDependencies() {
		cache.put(R, "inv", ObjectCacheTest.page("mine", null, "d-inv"));
		final int gen = cache.getCurrentDepGenCount();
		// Coming from OTHER, the invalidation raises the generation by one and the dependent entry
		// disappears.
		notifier.remove(invalidation(OTHER, "d-inv"));
		assertEquals(gen + 1, cache.getCurrentDepGenCount());
		assertNull(query("inv"));
	}

	@Test
	public void propagatedCacheableIsPutWhereAbsentOrWhenOverwriting() {
		// With overwrite false the page is put only where the key is absent; with true it replaces
		// the existing page.
		notifier.remove(cacheable("absent", "theirs", false));
		assertEquals("theirs", query("absent"));
		cache.put(R, "present", ObjectCacheTest.page("mine", null));
		notifier.remove(cacheable("present", "theirs", false));
		assertEquals("mine", query("present"));
		notifier.remove(cacheable("present", "theirs", true));
		assertEquals("theirs", query("present"));
	}

	@Test
	public void invalidationsDuringABatchAreRedoneAtItsEnd() {
		// Marker 0 from OTHER opens a batch. The invalidation of d-batched arrives before the page
		// that depends on it, so the page stays until marker 1 closes the batch and redoes the
		// invalidation.
		notifier.remove(new PropagateMarkerNotification("cs-cache", OTHER, 0));
		notifier.remove(invalidation(OTHER, "d-batched"));
		notifier.remove(cacheable("batched", "older", true)); // depends on d-batched
		assertEquals("older", query("batched"));
		notifier.remove(new PropagateMarkerNotification("cs-cache", OTHER, 1));
		assertNull(query("batched"));
	}

	@Test
	public void regionRemovalDropsTheRegion() {
		cache.addRegion("dropped", new CacheRegionConfigImpl(10));
		notifier.remove(new PropagateRegionNotification("dropped", OTHER));
		assertFalse(cache.getRegions().contains("dropped"));
	}

	@Test
	public void notificationsNamingACacheNotOnThisNodeAreSkipped() {
		// Both notifications name not-here, so k is never stored. The closing marker also names
		// not-here, and only the absence of k is asserted.
		notifier.remove(new PropagateCacheableNotification(R, "not-here", OTHER, "k",
				ObjectCacheTest.page("theirs", null), true));
		notifier.remove(new InvalidationNotification("not-here", OTHER,
				new InvalidationData(Arrays.asList("d"), 0)));
		notifier.remove(new PropagateMarkerNotification("cs-cache", OTHER, 0));
		notifier.remove(invalidation(OTHER, "d-queued"));
		notifier.remove(new PropagateMarkerNotification("not-here", OTHER, 1));
		assertNull(query("k"));
	}
}
