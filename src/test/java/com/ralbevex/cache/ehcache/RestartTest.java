/*
 * Checks what a shutdown and restart of cs-cache keep. Stored entries should survive, and
 * invalidations from the caller's InvalidationMemory are replayed from the last checkpoint on. It
 * also covers a poison pill in that memory, background regeneration under returnStale, the
 * periodic purge, and regeneration after a second cache shuts down. Each test starts the shared
 * cache with its own properties. The @After method shuts it down if it is still running, so the
 * next test starts it afresh.
 */
package com.ralbevex.cache.ehcache;

import static org.junit.Assert.*;

import com.ralbevex.cache.Cacheable;
import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.InvalidationMemory;
import com.ralbevex.cache.ObjectCache;
import com.ralbevex.cache.PageCacheBean;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class RestartTest {

	static final String R = ObjectCacheTest.R;

	final ObjectCache cache = CacheProvider.getCache("cs-cache");

	/** The caller's memory of invalidations. */
	static class Memory implements InvalidationMemory {
		final List<InvalidationData> records = new ArrayList<InvalidationData>();
		/**
		 * Stays -1 until start asks for invalidations, so the test can check which time the cache
		 * asked from.
		 */
		long askedSince = -1;

		public Iterable<InvalidationData> getInvalidationsSince(Date date) {
			return getInvalidationsSince(date.getTime());
		}

		public Iterable<InvalidationData> getInvalidationsSince(long timeMillis) {
			askedSince = timeMillis;
			List<InvalidationData> ret = new ArrayList<InvalidationData>();
			// Records at or after the requested time are kept, so one stamped exactly at the
			// checkpoint would be replayed.
			for (InvalidationData data : records)
				if (data.getTime() >= timeMillis)
					ret.add(data);
			return ret;
		}
	}

	static Properties props(String... pairs) {
		Properties props = new Properties();
		for (int i = 0; i < pairs.length; i += 2)
			props.setProperty(pairs[i], pairs[i + 1]);
		return props;
	}

	static InvalidationData data(String dep, long time) {
		return new InvalidationData(Arrays.asList(dep), time);
	}

	@After
	public void stop() {
		if (cache.isAvailable())
			cache.shutdown();
	}

	@Test
	public void restartKeepsEntriesAndReplaysTheMemorySinceTheLastCheckpoint() throws Exception {
		final Memory memory = new Memory();
		cache.start(memory, null);
		assertTrue(cache.isAvailable());
		cache.clear(R);
		final long checkpoint = System.currentTimeMillis();
		// The later askedSince assertion shows this invalidation's time is where the restart asks
		// the memory from.
		cache.invalidateDependencies(data("other", checkpoint));
		for (String key : new String[] { "k1", "k2", "k3" })
			cache.put(R, key, ObjectCacheTest.page(key, null, "d" + key));
		final int gen = cache.getCurrentDepGenCount();
		cache.shutdown();
		assertFalse(cache.isAvailable());

		// dk1 predates the checkpoint and is not replayed, so k1 stays valid. dk2 is replayed,
		// which raises the generation by one and invalidates k2.
		memory.records.add(data("dk1", checkpoint - 1000)); // before the checkpoint
		memory.records.add(data("dk2", checkpoint + 1000));
		// returnStale keeps invalid entries in the region; a plain get still returns null for
		// them.
		cache.start(memory, props("returnStale", "true"));
		assertEquals(checkpoint, memory.askedSince);
		assertEquals(gen + 1, cache.getCurrentDepGenCount());
		assertNotNull(cache.get(R, "k1"));
		assertNull(cache.get(R, "k2"));
		assertTrue("returnStale keeps the invalid entry", cache.keys(R).contains("k2"));

		// after a restart, stale data is still regenerated in the background
		cache.get(R, "k2", k -> ObjectCacheTest.page("regenerated", null), (k, c, b, n) -> true);
		for (int i = 0; i < 50 && null == cache.get(R, "k2"); i++)
			Thread.sleep(100);
		assertEquals("regenerated", ((PageCacheBean) cache.get(R, "k2")).getQuery());
		cache.shutdown();

		// A poison pill after the checkpoint leaves neither k1 nor k3 readable after the next
		// start.
		memory.records.add(data(InvalidationMemory.POISON_PILL, checkpoint + 2000));
		cache.start(memory, null);
		assertNull(cache.get(R, "k1"));
		assertNull(cache.get(R, "k3"));
	}

	@Test
	public void purgeDropsInvalidatedEntries() throws Exception {
		// The purge first runs after 300 ms and then every 100 ms. The loop waits up to 5 seconds
		// for p to leave the key set.
		cache.start(null, props("purge.initial.delay", "300", "purge.interval", "100",
				"flush.entries", "false"));
		cache.clear(R);
		cache.put(R, "p", ObjectCacheTest.page("p", null, "dp"));
		cache.invalidateDependencies(data("dp", System.currentTimeMillis()));
		for (int i = 0; i < 50 && cache.keys(R).contains("p"); i++)
			Thread.sleep(100);
		assertFalse(cache.keys(R).contains("p"));
	}

	@Test
	public void shuttingDownAnotherCacheKeepsRegeneratingStaleEntriesHere() throws Exception {
		final Path config = Paths.get("target/other-cache.xml");
		// The cs-cache config is copied with every "cs-cache" replaced by "other-cache", giving a
		// second cache under its own name.
		Files.writeString(config, Files.readString(Paths.get("src/main/resources/cs-cache.xml"))
				.replace("cs-cache", "other-cache"));
		final ObjectCache other = CacheProvider.getCache("other-cache");
		other.start(null, props("CONFIG_NAME", config.toString()));
		cache.start(null, props("returnStale", "true"));
		// other shuts down while cs-cache keeps running; the rest checks that cs-cache still
		// regenerates stale entries in the background.
		other.shutdown();

		cache.clear(R);
		cache.put(R, "s", ObjectCacheTest.page("s", null, "ds"));
		cache.invalidateDependencies(data("ds", System.currentTimeMillis()));
		cache.get(R, "s", k -> ObjectCacheTest.page("regenerated", null), (k, c, b, n) -> true);
		for (int i = 0; i < 50 && null == cache.get(R, "s"); i++)
			Thread.sleep(100);
		assertEquals("regenerated", ((PageCacheBean) cache.get(R, "s")).getQuery());
	}
}
