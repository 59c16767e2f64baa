/*
 * Keeps cached objects in named Ehcache regions, wrapping each one with the Dependency records it
 * was stored under, so that invalidating a dependency key makes every entry stored under it
 * invalid at once. The shared DependencyRepository holds the current Dependency for each key plus
 * a generation counter. Invalidation removes the repository record and raises the generation. On
 * read, an entry is valid only while each Dependency it captured still equals the repository's
 * current record. start must run before the public operations, most of which throw
 * IllegalStateException until then. The "notifier" cache stores the invalidation checkpoint and
 * generation count, and carries propagation notifications as keys of remove calls; background
 * tasks purge invalid entries, flush caches and regenerate stale entries.
 */
package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.CacheRegionConfig;
import com.ralbevex.cache.CacheRegionConfigImpl;
import com.ralbevex.cache.CacheStats;
import com.ralbevex.cache.Cacheable;
import com.ralbevex.cache.CacheableAccessFunction;
import com.ralbevex.cache.InCacheException;
import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.InvalidationMemory;
import com.ralbevex.cache.ObjectCache;
import com.ralbevex.cache.ObjectCachePropagater;
import com.ralbevex.cache.StalenessFilter;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.management.MBeanServer;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.ObjectExistsException;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.management.ManagementService;
import net.sf.ehcache.statistics.LiveCacheStatistics;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class EhCacheObjectCache implements ObjectCache,
	ObjectCachePropagater {

	/**
	 * Static, so one regeneration pool is shared by every instance in the JVM;
	 * _scheduleBackgroundOps creates it and shutdown stops it once instancesUsingRegenService
	 * drops to zero.
	 */
	private static volatile ThreadPoolExecutor backgroundRegenService;

	/**
	 * Counts started instances that share backgroundRegenService. start increments it and shutdown
	 * decrements it.
	 */
	private static final AtomicInteger instancesUsingRegenService = new AtomicInteger();

	/**
	 * Package-visible and static so the nested static classes (DependencyRepository, Purge, the
	 * rejection policy) can log through it too.
	 */
	static final Log log = LogFactory
			.getLog("com.ralbevex.logging.cs.cache.ehcache");

	private CacheManager ehcacheMgr;

	/**
	 * The manager's "notifier" cache. It holds the LAST_CHECKPOINT and LAST_GENCOUNT elements, and
	 * every propagate method and invalidateDependencies pass notification objects to its remove.
	 */
	private Cache notifier;

	private ManagementService mgmtService;

	/**
	 * Volatile because start reads it outside its lock, and it is set only after the rest of
	 * initialization has finished.
	 */
	private volatile boolean initialized = false;

	private DependencyRepository depRepo = null;

	/**
	 * Static map from instance name to repository; CachedObjectWithDependencies stores only that
	 * name and looks its repository up here in isValid and readResolve.
	 */
	private static Map<String, DependencyRepository> depRepoMap = new ConcurrentHashMap<String, DependencyRepository>();

	/**
	 * Region name to Ehcache Cache, never including the "notifier" or "dependencyRepository"
	 * caches. Most methods call get on this map without a null check, so an unknown region
	 * surfaces as a NullPointerException; put and _get catch and log it.
	 */
	private Map<String, Cache> regionMap = new ConcurrentHashMap<String, Cache>();

	/**
	 * Filled only by addRegion and setConfig, so regions loaded from the XML configuration have no
	 * entry, and put stores their values with a time-to-live rather than a time-to-idle.
	 */
	private Map<String, CacheRegionConfig> regionConfigMap = new ConcurrentHashMap<String, CacheRegionConfig>();

	private static final String LAST_CHECKPOINT = "LAST_CHKPOINT";

	private static final String LAST_GENCOUNT = "LAST_GENCOUNT";

	private ScheduledExecutorService backgroundService;

	private String instName;

	/**
	 * Keys with a background regeneration in flight, shared by all instances and regions and keyed
	 * by the cache key alone; Set.add returning false is what stops a second task for the same
	 * key.
	 */
	private static Set<String> backgroundRegenKeys = Collections
			.synchronizedSet(new TreeSet<String>());

	/**
	 * Read from the RETURN_STALE property; when true, _get leaves invalid entries in the cache
	 * instead of removing them, though it still returns null for them.
	 */
	private boolean returnStaleData;

	/**
	 * Only records the name; start must be called before the cache can be used.
	 */
	protected EhCacheObjectCache(String instName) {
		this.instName = instName;
	}

	public void put(String region, String key, Cacheable thing) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");

		if (null == thing)
			return;

		// Converts the absolute expiry into whole seconds from now. An expiry 90.7 s ahead gives
		// 90; one 0.4 s ahead truncates to 0 and the put is dropped with a warning. With no expiry
		// both timeouts stay null and the region's own settings apply.
		Date expTime = thing.getExpireTime();
		Integer timeToLive = null;
		if (null != expTime) {
			final long expTimeLong = expTime.getTime();
			final long nowTime = System.currentTimeMillis();
			timeToLive = (int) ((expTimeLong - nowTime) / 1000);
			if (timeToLive <= 0) {
				log.warn("put for Cacheable for region " + region
						+ " with key " + key
						+ " was ignored as it has no time to live :"
						+ timeToLive);
				return;
			}
		}

		boolean useIdleTimeout = false;
		// The region's idle-timeout flag decides whether those seconds become time-to-idle or
		// time-to-live; the other one is left null.
		CacheRegionConfig regionConfig = regionConfigMap.get(region);
		if (null != regionConfig) {
			useIdleTimeout = regionConfig.isIdleTimeout();
		}

		// Resolves every dependency key to the repository's current Dependency, creating one if
		// none exists or the stored one is no longer valid. This way the entry captures the
		// generation in force at put time.
		final List<Dependency> depList = _getDeps(thing.getDeps());
		Element e = new Element(key, new CachedObjectWithDependencies(thing,
				depList, instName), null, useIdleTimeout ? timeToLive : null,
				useIdleTimeout ? null : timeToLive);

		// Any failure, including an unknown region, is logged and swallowed, so callers never see
		// put fail.
		try {
			regionMap.get(region).put(e);
		} catch (Exception ex) {
			log.error(ex);
		}
	}

	public void remove(String region, String key) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");
		regionMap.get(region).remove(key);
	}

	/**
	 * Drops the region locally, removes it from the Ehcache manager, then sends a region
	 * notification; an IllegalStateException from the manager is only logged, so the notification
	 * is still sent.
	 */
	public void removeRegion(String region) {
		regionMap.remove(region);
		regionConfigMap.remove(region);
		try {
			ehcacheMgr.removeCache(region);
		} catch (IllegalStateException e) {
			log.warn(e);
		}
		propagate(region);
	}

	/**
	 * Unlike removeRegion, this leaves the Ehcache manager untouched and sends no notification.
	 */
	public void removeRegionPropagated(String region) {
		regionMap.remove(region);
		regionConfigMap.remove(region);
	}

	/**
	 * The notification object is passed as the key of a remove on the notifier cache, which is the
	 * same channel the other propagate methods and invalidateDependencies use.
	 */
	private void propagate(String region) {
		notifier.remove(new PropagateRegionNotification(region,
				Constants.INSTANCE_KEY));
	}

	/**
	 * Uses Cache.get, so the read counts in region statistics; getQuiet below uses Cache.getQuiet,
	 * which leaves statistics and access times alone.
	 */
	public Cacheable get(String region, String key) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");

		return _get(region, key, false);
	}

	public Cacheable getQuiet(String region, String key) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");

		return _get(region, key, true);
	}

	/**
	 * Read-through lookup. A valid entry is returned directly. An invalid entry that the
	 * StalenessFilter accepts is returned stale while one background task reloads it from store.
	 * Anything else (missing, expired, invalid and not servable) is loaded synchronously from
	 * store and put. A null store falls back to a plain get.
	 */
	public Cacheable get(final String region, final String key,
			final CacheableAccessFunction store, final StalenessFilter stf) {

		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");

		if (null == store) {
			return _get(region, key, false);
		}

		if (null == key)
			return null; // a null key has no entry

		// getQuiet keeps this check out of the statistics; the real get further down records the
		// hit only once an entry was found.
		Element element = regionMap.get(region).getQuiet(key);

		CachedObjectWithDependencies obj = null == element ? null : element
				.isExpired() ? null : (CachedObjectWithDependencies) element
				.getObjectValue();
		Cacheable ret = null;
		if (null != obj) {
			boolean backgroundLoad = false;
			boolean canServeStale = false;
			final boolean isValid = obj.isValid();
			// Only invalid entries consult the filter, and a null filter means stale data is never
			// served.
			if (!isValid) {
				canServeStale = null != stf
						&& stf.canServe(key, element.getCreationTime(),
								element.getLastAccessTime(),
								element.getExpirationTime());
			}
			if (canServeStale) {
				// Only the first request to find the key stale wins the add and starts a task;
				// later ones just serve the stale value.
				backgroundLoad = backgroundRegenKeys.add(key);
				if (log.isDebugEnabled()) {
					if (!backgroundLoad)
						log.debug("Data for "
								+ key
								+ " is found to have been invalidated. A background process to regenerate is already initiated by a previous request. "
								+ "Stale data in cache will be served until the background process completes successfully.");
				}
			}

			if (backgroundLoad) {
				if (log.isDebugEnabled()) {
					log.debug("Data for "
							+ key
							+ " is found to have been invalidated. A new background process will be initiated to fetch fresh content. "
							+ "Stale data in cache will be served until the background process completes successfully");
				}
				try {
					// The task reloads through store and puts the result. The finally block
					// releases the key even when store throws or returns null, so a later request
					// can trigger a new attempt. A null result leaves the stale entry in place.
					backgroundRegenService.submit(new Runnable() {

						public void run() {
							try {
								Cacheable c = store.get(key);
								if (null != c) {
									put(region, key, c);
									if (log.isDebugEnabled()) {
										log.debug("Background process for request "
												+ key
												+ " has completed successfully, data in cache is updated.");
									}
								}
							} finally {
								backgroundRegenKeys.remove(key);
							}
						}
					});
				} catch (Exception ex) {
					log.error("Exception invoking the background regeneration thread",
							ex);
					// Releases the key when submission itself throws, so the next stale read can
					// try again.
					backgroundRegenKeys.remove(key);
				}

				final int maxPoolSize = backgroundRegenService
						.getMaximumPoolSize();
				final int waitCount = backgroundRegenService.getQueue().size();
				if (waitCount / maxPoolSize >= 0.75) {
					log.warn("A large number of waiting background cache regeneration processes were detected.  Max="
							+ maxPoolSize
							+ " Waiting="
							+ waitCount);
					log.warn("Consider increasing cacheregen.background.threads");
				}
			}

			// Stale data is returned only when the filter allowed it; otherwise ret stays null and
			// the synchronous load below runs.
			ret = isValid ? obj.thing : (canServeStale ? obj.thing : null);
			regionMap.get(region).get(key); // to record the cache statistics
		}
		// A null from store is returned as is and nothing is cached for it.
		if (null == ret && null != (ret = store.get(key))) {
			put(region, key, ret);
		}
		return ret;
	}

	/**
	 * Shared by get, getQuiet and Purge. An expired or invalid entry yields null, and an invalid
	 * one is also removed quietly unless returnStaleData is set. Any exception, such as an unknown
	 * region or a value of another type, is logged and also yields null.
	 */
	private Cacheable _get(String region, String key, boolean quiet) {
		if (null == key)
			return null; // a null key has no entry
		CachedObjectWithDependencies obj = null;
		try {
			Element element = quiet ? regionMap.get(region).getQuiet(key)
					: regionMap.get(region).get(key);
			obj = null == element ? null : element.isExpired() ? null
					: (CachedObjectWithDependencies) element.getObjectValue();
			if (null != obj && !obj.isValid()) {
				if (!returnStaleData) {
					regionMap.get(region).removeQuiet(key);
				}
				obj = null;
			}
		} catch (Exception e) {
			log.error(e);
		}
		return obj == null ? null : obj.thing;
	}

	/**
	 * Delegates per key to remove, so an unknown region throws NullPointerException on the first
	 * key, and an empty list does nothing.
	 */
	public void removeAll(String region, List<String> keys) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");
		for (String key : keys) {
			remove(region, key);
		}
	}

	public void invalidateDependencies(InvalidationData data) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");

		invalidateDependencies(data, false);
	}

	/**
	 * The silent flag is set when replaying missed invalidations at start, so those are applied
	 * locally without being sent on again. The order matters: the repository is invalidated first,
	 * then the checkpoint is stored as the data's time and flushed, and only then is the
	 * notification sent. Purge and the next start both read that checkpoint.
	 */
	protected void invalidateDependencies(InvalidationData data, boolean silent) {

		final List<String> deps = null == data ? null : data.getDeps();
		final long startTime = System.currentTimeMillis();
		if (null != deps) {
			depRepo.invalidate(deps);
			notifier.put(new Element(LAST_CHECKPOINT, Long.valueOf(data
					.getTime())));
			notifier.flush();
			if (!silent) {
				notifier.remove(new InvalidationNotification(instName,
						Constants.INSTANCE_KEY, data));
			}
			if (log.isDebugEnabled())
				log.debug("Invalidated " + deps.size() + " dependencies in "
						+ (System.currentTimeMillis() - startTime) + " ms");
		}
	}

	/**
	 * findKeys and findDependencies both delegate to the same key search; neither looks at stored
	 * dependencies.
	 */
	public Set<String> findKeys(String region, String[] targets, int max) {
		return _findDependencies(region, targets, max);
	}

	public Set<String> findDependencies(String region, String[] targets, int max) {

		return _findDependencies(region, targets, max);
	}

	/**
	 * Looks the name up in the manager rather than regionMap, so an unknown name gives an empty
	 * set instead of an exception. A max of zero or less means no limit.
	 */
	public Set<String> _findDependencies(String cacheName, String[] targets,
			int max) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");
		if (max <= 0)
			max = Integer.MAX_VALUE;

		List<String> keys = ehcacheMgr.getCache(cacheName) != null ? ehcacheMgr
				.getCache(cacheName).getKeys() : Collections
				.<String> emptyList();

		Set<String> ret = new HashSet<String>();
		// match "*" and get all
		if (Arrays.asList(targets).contains("*") && keys.size() <= max) {
			ret.addAll(keys);
			return ret;
		}

		// count is shared across targets and counts matches, not distinct keys. With max 2 and
		// targets "a" and "ab", the key "xab" counts twice and the result holds one key.
		int count = 0;
		for (String target : targets) {
			target = target.trim();
			// A key matches when it equals the target as a full regex, contains it literally, or
			// contains a regex match of it. Target "user" matches "page:user:7" by substring;
			// target "page:\\d+" matches "page:12" as a full regex.
			String containRegex = ".*" + target + ".*";

			for (Iterator<String> it = keys.iterator(); it.hasNext()
					&& count < max;) {
				String key = it.next();

				// a key matches on "*", as a regex, or by containing the target
				if ("*".equals(target) || Pattern.matches(target, key)
						|| key.indexOf(target) != -1
						|| Pattern.matches(containRegex, key)) {
					count++;
					ret.add(key);
				}
			}
		}

		return ret;

	}

	/**
	 * Tests each entry's dependency keys against deps with _findMatchedDep, without checking
	 * expiry or validity. Entries that vanished since the key snapshot are skipped, and the loop
	 * stops as soon as max matches are collected.
	 */
	public Set<String> getKeysByDeps(String region, List<String> deps,
			QueryOp op, int max) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");

		Set<String> ret = new HashSet<String>();
		if (max <= 0)
			max = Integer.MAX_VALUE;
		int count = 0;

		for (String key : keys(region)) {
			Element e = regionMap.get(region).getQuiet(key);
			CachedObjectWithDependencies cachedData = null == e ? null
					: (CachedObjectWithDependencies) e.getObjectValue();
			if (cachedData == null)
				continue;
			List<String> depKeys = cachedData.getDependencyKeys();
			if (_findMatchedDep(depKeys, deps, op)) {
				ret.add(key);
				count++;
			}

			if (count >= max) {
				break;
			}

		}

		return ret;
	}

	/**
	 * Compares each entry's own Cacheable expiry, not the Ehcache element's timeouts, against
	 * etime using _findMatchedPage. The collection stops at max matches.
	 */
	public Set<String> findKeysByExpirationTime(String region, Date etime,
			DateOp op, int max) {
		if (!initialized)
			throw new IllegalStateException(
					"PageCache instance is not initialized.");

		List<String> keys = regionMap.get(region).getKeys();

		Set<String> ret = new HashSet<String>();
		if (max <= 0)
			max = Integer.MAX_VALUE;
		int count = 0;

		for (Iterator<String> it = keys.iterator(); it.hasNext() && count < max;) {
			String key = it.next();
			Element e = regionMap.get(region).getQuiet(key);
			if (e == null)
				continue;
			CachedObjectWithDependencies cachedData = (CachedObjectWithDependencies) e
					.getObjectValue();

			Cacheable cacheable = (Cacheable) cachedData.getCachedObject();
			if (_findMatchedPage(cacheable, op, etime)) {
				count++;
				ret.add(key);
			}
		}

		return ret;
	}

	/**
	 * The generation rises by one for each repository invalidate call and is restored from the
	 * notifier at construction.
	 */
	public int getCurrentDepGenCount() {
		return depRepo.getGenCount();
	}

	public void clear(String region) {
		if (!initialized) {
			throw new IllegalStateException(
					"PageCache instance is not initialized.");
		}
		// Empties one region but clears the whole dependency repository. Every entry in any region
		// with at least one dependency then fails isValid, because its lookups return null.
		regionMap.get(region).removeAll();
		depRepo.clear();
	}

	public Set<String> keys(String region) {
		if (!initialized) {
			throw new IllegalStateException(
					"PageCache instance is not initialized.");
		}
		// The returned Set wraps the key list without copying it or removing duplicates.
		final List<String> keys = regionMap.get(region).getKeys();

		return new AbstractSet<String>() {

			@Override
			public Iterator<String> iterator() {

				return keys.iterator();
			}

			@Override
			public int size() {
				return keys.size();
			}

		};
	}

	/**
	 * Double-checked initialization on the volatile flag. The order is: build the manager and
	 * repository, replay missed invalidations, count this instance for the shared pool, schedule
	 * background tasks, register the shutdown hook, and only then publish initialized. Replay goes
	 * through the protected invalidateDependencies, which has no initialization check, so it can
	 * run before the flag is set.
	 */
	public void start(final InvalidationMemory invalMem,
			final Properties props) {
		if (!isAvailable())
			synchronized (this) {
				if (!isAvailable()) {
					_initCache(props);

					_handleInvalidationMemory(invalMem);
					instancesUsingRegenService.incrementAndGet();
					_scheduleBackgroundOps(props);

					// Each successful start registers one hook that calls shutdown at JVM exit.
					Runtime.getRuntime().addShutdownHook(new Thread() {
						@Override
						public void run() {
							log.warn("Running Shutdown hook for Cache "
									+ getName());
							shutdown();
							log.warn("Completed running Shutdown hook for Cache "
									+ getName());
						}
					});

					initialized = true;
				}
			}
	}

	private void _scheduleBackgroundOps(Properties props) {

		// Purge and flush are on when props is null or the property is absent; when present, only
		// the exact string "true" turns them on. Each enabled task gets one scheduler thread.
		final boolean runPurge = null == props
				|| "true".equals(props.getProperty(Constants.RUN_PURGE, "true"));
		final boolean runFlush = null == props
				|| "true".equals(props.getProperty(Constants.RUN_FLUSH, "true"));
		int threads = 0;
		if (runPurge)
			threads++;
		if (runFlush)
			threads++;

		if (threads > 0) {
			backgroundService = Executors.newScheduledThreadPool(threads);

			if (runPurge)
				_startPurger(props);

			if (runFlush)
				_startFlusher(props);
		}

		// handle "cacheBackgroundRegenService"
		if (null == backgroundRegenService || backgroundRegenService.isShutdown()) {
			synchronized (EhCacheObjectCache.class) {

				final ThreadFactory cacheRegenThreadFactory = new ThreadFactory() {
					private final ThreadFactory tf = Executors
							.defaultThreadFactory();

					public Thread newThread(Runnable r) {
						Thread ret = tf.newThread(r);
						ret.setName(ret.getName()
								+ "-cacheBackgroundRegenService");
						return ret;
					}
				};

				final String numOfThreads = null == props ? null : props
						.getProperty(Constants.MAX_BACKGROUND_REGEN_THREADS);
				// No property means no thread limit; an unparsable value is logged and the limit
				// stays unbounded.
				int maxThreads = Integer.MAX_VALUE;
				try {
					maxThreads = null == numOfThreads ? Integer.MAX_VALUE
							: Integer.parseInt(numOfThreads);
				} catch (NumberFormatException ex) {
					log.warn("Incorrect value specified for cacheregen.background.threads. Proceeding with default "
							+ maxThreads);
				}

				// CachedThreadPool style
				backgroundRegenService = new ThreadPoolExecutor(0, maxThreads,
						60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
						cacheRegenThreadFactory, new CallerRunsPolicyWithLogging());
			}
		}
	}

	/**
	 * Running in the same thread, this has the effect of providing something
	 * like a foreground option.
	 */

	private static class CallerRunsPolicyWithLogging extends ThreadPoolExecutor.CallerRunsPolicy {
		/**
		 * Logs pool figures and then defers to CallerRunsPolicy, which runs r in the calling
		 * thread, or discards it if the executor is shut down.
		 */
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {

			final int maxPoolSize = e.getMaximumPoolSize();
			final int waitCount = e.getQueue().size();
			log.warn("A process intended for running in background is forced to run in foreground."
					+ " Please consider increasing setting for cacheregen.background.threads."
					+ " Max pool size="
					+ maxPoolSize
					+ " waiting threads="
					+ waitCount);

			super.rejectedExecution(r, e);
		}
	}

	/**
	 * The defaults are a 300000 ms (5 minute) interval and a 60000 ms first delay. The interval is
	 * parsed first, so a malformed delay keeps a parsed interval, while a malformed interval
	 * leaves both at their defaults.
	 */
	private void _startFlusher(Properties props) {
		int flushInterval = 300000;
		int flushInitialDelay = 60000;
		if (null != props) {
			try {
				flushInterval = Integer.valueOf(props.getProperty(
						Constants.FLUSH_INTERVAL, String.valueOf(5 * 60 * 1000)));
				flushInitialDelay = Integer.valueOf(props.getProperty(
						Constants.FLUSH_INITIAL_DELAY, String.valueOf(60000)));
			} catch (NumberFormatException e) {
				log.warn(e);
			}
		}

		backgroundService.scheduleAtFixedRate(new Flush(this),
				flushInitialDelay, flushInterval, TimeUnit.MILLISECONDS);
	}

	/**
	 * Same parsing and defaults as _startFlusher; each Purge run still decides for itself whether
	 * to scan, based on the checkpoint.
	 */
	private void _startPurger(Properties props) {
		/**
		 * use this to clean up active cache only. e.g. with newer checkpoints.
		 * not necessary to do this for stale ones
		 */
		int purgeInterval = 300000;
		int purgeInitialDelay = 60000;
		if (null != props) {
			try {
				purgeInterval = Integer.valueOf(props.getProperty(
						Constants.PURGE_INTERVAL, String.valueOf(5 * 60 * 1000)));
				purgeInitialDelay = Integer.valueOf(props.getProperty(
						Constants.PURGE_INITIAL_DELAY, String.valueOf(60000)));
			} catch (NumberFormatException e) {
				log.warn(e);
			}
		}
		backgroundService.scheduleAtFixedRate(new Purge(this),
				purgeInitialDelay, purgeInterval, TimeUnit.MILLISECONDS);
	}

	private void _initCache(Properties props) {
		String configProp = null;
		// With CONFIG_PROPERTY_NAME set, that value is both the manager name to reuse and the
		// configuration passed to newInstance. Otherwise the manager is found by instance name or
		// loaded from "<instName>.xml" on the context class loader.
		if (null != props) {
			configProp = props.getProperty(Constants.CONFIG_PROPERTY_NAME);
		}
		if (null != configProp) {
			this.ehcacheMgr = _lookupCachedManager(configProp);
			if (null == this.ehcacheMgr) {
				this.ehcacheMgr = CacheManager.newInstance(configProp);
			}
		} else {
			this.ehcacheMgr = _lookupCachedManager(instName);
			if (null == ehcacheMgr) {
				// doPrivileged lets the resource lookup run with this code's own permissions under
				// a security manager.
				final URL fileUrl = AccessController
						.doPrivileged(new PrivilegedAction<URL>() {
							public URL run() {
								ClassLoader threadCL = Thread.currentThread()
										.getContextClassLoader();
								return threadCL.getResource(instName + ".xml");
							}
						});
				this.ehcacheMgr = CacheManager.newInstance(fileUrl);
			}
		}

		this.returnStaleData = null != props
				&& "true".equals(props.getProperty(Constants.RETURN_STALE, "false"));

		// Renaming the manager to instName lets a later start with the same name find and reuse it
		// through _lookupCachedManager.
		ehcacheMgr.setName(instName);

		final MBeanServer mBeanServer = ManagementFactory
				.getPlatformMBeanServer();

		mgmtService = new ManagementService(ehcacheMgr, mBeanServer, true,
				true, true, true);
		try {
			// A JMX registration failure is logged and initialization carries on without it.
			mgmtService.init();
		} catch (Exception e) {
			log.error(
					"Unable to initialize ehcache ManagementService. JMX data will not be available.",
					e);
		}

		// Every configured cache except the two internal ones becomes a region, with no entry in
		// regionConfigMap.
		for (String cacheName : ehcacheMgr.getCacheNames()) {
			if (!"notifier".equals(cacheName)
					&& !"dependencyRepository".equals(cacheName)) {
				regionMap.put(cacheName, ehcacheMgr.getCache(cacheName));
			}
		}

		this.notifier = ehcacheMgr.getCache("notifier");
		this.depRepo = new DependencyRepository(notifier, ehcacheMgr);
		// Registered under instName, which is the name every entry put by this instance records; a
		// later instance with the same name replaces this mapping.
		depRepoMap.put(instName, this.depRepo);
	}

	/**
	 * Case-insensitive search over every CacheManager in the JVM that returns the first match, or
	 * null.
	 */
	private CacheManager _lookupCachedManager(String name) {
		CacheManager ret = null;
		for (CacheManager mgr : CacheManager.ALL_CACHE_MANAGERS) {
			if (name.equalsIgnoreCase(mgr.getName())) {
				ret = mgr;
				break;
			}
		}
		return ret;
	}

	/**
	 * If a checkpoint exists, each invalidation recorded since then is replayed silently. On the
	 * first start, the current time is stored and flushed as the checkpoint, so later starts
	 * replay from there. A null memory skips both.
	 */
	private void _handleInvalidationMemory(InvalidationMemory invalidationMemory) {
		if (null != invalidationMemory) {
			Element e = notifier.get(LAST_CHECKPOINT);
			if (null != e) {
				final long lastCheckpoint = (Long) e.getObjectValue();
				for (InvalidationData data : invalidationMemory
						.getInvalidationsSince(lastCheckpoint)) {
					invalidateDependencies(data, true);
				}
			} else {
				// No checkpoint yet: record the current time
				notifier.put(new Element(LAST_CHECKPOINT, Long.valueOf(System
						.currentTimeMillis())));
				notifier.flush();

			}
		}
	}

	/**
	 * For ANY, returns true at the first target that matches any dependency. For ALL, every target
	 * must match some dependency. Any other op returns false. Example: targets [a, b] with deps
	 * ["xa"] give true for ANY and false for ALL. An empty target list gives true for ALL.
	 */
	private boolean _findMatchedDep(List<String> depList,
			List<String> targets, QueryOp op) {
		int[] matchFlag = new int[targets.size()];
		for (int i = 0; i < targets.size(); i++) {
			String target = targets.get(i);
			String containRegex = ".*" + target + ".*";

			for (String dep : depList) {
				// a dependency matches on "*", as a regex, or by containing the target
				if ("*".equals(target) || Pattern.matches(target, dep)
						|| dep.indexOf(target) != -1
						|| Pattern.matches(containRegex, dep)) {
					matchFlag[i] = 1;
					if (op == QueryOp.ANY) {
						return true;
					}
				}
			}
		}

		if (op == QueryOp.ALL) {
			for (int flag : matchFlag) {
				if (flag == 0) {
					return false;
				}
			}
			// return true when containing all dependencies
			return true;
		} else {
			return false;
		}
	}

	/**
	 * BEFORE never matches entries without an expiry, AFTER always matches them as never expiring,
	 * and any other op needs an exact millisecond match.
	 */
	private boolean _findMatchedPage(Cacheable cacheable, DateOp op, Date etime) {
		if (DateOp.BEFORE == op) {
			return null != cacheable.getExpireTime()
					&& cacheable.getExpireTime().before(etime);
		} else if (DateOp.AFTER == op) {
			return null == cacheable.getExpireTime()
					|| cacheable.getExpireTime().after(etime);
		} else {
			return null != cacheable.getExpireTime()
					&& (cacheable.getExpireTime().compareTo(etime) == 0);
		}
	}

	/**
	 * The shared pool counter is decremented only while initialized is still true, so a second
	 * shutdown (for example the hook after an explicit call) does not decrement it again.
	 */
	public void shutdown() {
		if (null != backgroundService)
			backgroundService.shutdown();
		// the regeneration pool is shared: the last running instance stops it
		if (null != backgroundRegenService && initialized
				&& 0 == instancesUsingRegenService.decrementAndGet())
			backgroundRegenService.shutdown();
		ehcacheMgr.shutdown();
		mgmtService.dispose();
		initialized = false;
	}

	public boolean isAvailable() {
		return initialized;
	}

	public List<String> getRegions() {
		return new ArrayList<String>(regionMap.keySet());
	}

	public void addRegion(String regionName, CacheRegionConfig config)
			throws InCacheException {
		// The Cache is built from config and added only if absent; Ehcache failures are rethrown
		// as InCacheException.
		final Cache c = _cacheFromRegionConfig(regionName, config);
		try {
			ehcacheMgr.addCacheIfAbsent(c);
			if (log.isDebugEnabled()) {
				CacheConfiguration ret = c.getCacheConfiguration();
				final String buf = "eternal=" + ret.isEternal()
						+ " max_elements_in_memory="
						+ ret.getMaxElementsInMemory() + " Time_to_idle "
						+ ret.getTimeToIdleSeconds() + " Time_to_live "
						+ ret.getTimeToLiveSeconds();
				log.debug("Created cache " + regionName + " with " + buf);
			}
		} catch (ObjectExistsException ex) {
			throw new InCacheException(ex);
		} catch (CacheException ex) {
			throw new InCacheException(ex);
		}
		// The cache is read back from the manager rather than taken from c, and the given config
		// is stored for put's idle-timeout choice.
		regionMap.put(regionName, ehcacheMgr.getCache(regionName));
		regionConfigMap.put(regionName, config);
	}

	/**
	 * Changes the live Ehcache settings of an existing cache, copying both time-to-idle and
	 * time-to-live straight from config. The config is also stored, so put uses its idle-timeout
	 * flag from now on.
	 */
	public void setConfig(String regionName, CacheRegionConfig config) {
		final Cache c = ehcacheMgr.getCache(regionName);
		if (null != c) {
			final CacheConfiguration conf = c.getCacheConfiguration();
			conf.setEternal(config.isEternal());
			conf.setMaxElementsInMemory(config.getMaxElementsInMemory());
			conf.setTimeToIdleSeconds(config.getTimeToIdleSeconds());
			conf.setTimeToLiveSeconds(config.getTimeToLiveSeconds());
			conf.setDiskPersistent(config.isDiskPersistent());
			regionMap.put(regionName, c);
			regionConfigMap.put(regionName, config);
		} else
			throw new InCacheException("Region " + regionName
					+ " does not exist. Please create it first");
	}

	/**
	 * Builds the result from the live Ehcache configuration, not from the stored regionConfigMap
	 * entry.
	 */
	public CacheRegionConfig getConfig(String regionName) {

		final Cache c = ehcacheMgr.getCache(regionName);

		if (null != c)
			return _regionConfigFromCache(c);
		else
			throw new InCacheException("Region " + regionName
					+ " does not exist. Please create it first");
	}

	private CacheRegionConfig _regionConfigFromCache(Cache c) {
		final CacheConfiguration cc = c.getCacheConfiguration();

		return new CacheRegionConfigImpl(cc.getMaxElementsInMemory(),
				cc.isEternal(), cc.getTimeToLiveSeconds(),
				cc.getTimeToIdleSeconds(), cc.isOverflowToDisk(),
				cc.isDiskPersistent(), cc.getDiskExpiryThreadIntervalSeconds());
	}

	/**
	 * Sets only one timeout and passes 0 for the other: with idle timeout, a config of tti 300
	 * gives ttl 0 and tti 300. clearOnFlush false keeps memory entries when Flush runs, and
	 * statistics are enabled for getCacheStatistics.
	 */
	private Cache _cacheFromRegionConfig(String regionName,
			final CacheRegionConfig config) {
		final boolean useIdleTimeout = config.isIdleTimeout();
		Cache ret = new Cache(regionName, config.getMaxElementsInMemory(),
				config.isOverflowToDisk(), config.isEternal(),
				useIdleTimeout ? 0 : config.getTimeToLiveSeconds(),
				useIdleTimeout ? config.getTimeToIdleSeconds() : 0);
		ret.getCacheConfiguration().setClearOnFlush(false);
		ret.getCacheConfiguration().setStatistics(true);
		return ret;
	}

	/**
	 * Null or empty input gives the shared immutable empty list, and an entry with no dependencies
	 * always passes isValid.
	 */
	private List<Dependency> _getDeps(Collection<String> deps) {
		if (null != deps && deps.size() != 0) {
			List<Dependency> ret = new ArrayList<Dependency>();
			for (String dep : deps) {
				ret.add(depRepo.createIfAbsent(dep));
			}
			return ret;
		} else {
			return Collections.emptyList();
		}
	}

	public void propagate(String region, String key) {
		propagate(region, key, false);

	}

	public void propagate(String region, String key, Cacheable thing) {
		propagate(region, key, thing, false);

	}

	/**
	 * Reads through get, so the read counts in statistics, and a missing or invalid entry sends
	 * nothing.
	 */
	public void propagate(String region, String key, boolean overwriteExisting) {
		final Cacheable thing = get(region, key);
		if (null != thing) {
			notifier.remove(new PropagateCacheableNotification(region,
					instName, Constants.INSTANCE_KEY, key, thing,
					overwriteExisting));
		}

	}

	public void propagate(String region, String key, Cacheable thing,
			boolean overwriteExisting) {
		if (null != thing) {
			notifier.remove(new PropagateCacheableNotification(region,
					instName, Constants.INSTANCE_KEY, key, thing,
					overwriteExisting));
		}

	}

	/**
	 * Brackets the batch with marker notifications 0 and 1. The finally block sends the closing
	 * marker even if a get throws; keys with no valid entry are skipped by propagate.
	 */
	public void propagateInBatch(String region, List<String> keys) {

		notifier.remove(new PropagateMarkerNotification(instName,
				Constants.INSTANCE_KEY, 0));
		try {
			for (String key : keys) {
				Cacheable c = get(region, key);
				propagate(region, key, c);
			}
		} finally {
			notifier.remove(new PropagateMarkerNotification(instName,
					Constants.INSTANCE_KEY, 1));
		}

	}

	/**
	 * Only regions in regionMap are accepted, so the internal caches and unknown names throw
	 * InCacheException.
	 */
	public CacheStats getCacheStatistics(String regionName) {
		final Cache c = regionMap.get(regionName);
		if (null == c)
			throw new InCacheException("Region " + regionName
					+ " does not exist. Please create it first");
		return new CacheStatsImpl(c.getLiveCacheStatistics());
	}

	/**
	 * Dependency and DependencyRepository.
	 * 
	 */
	public static class Dependency implements Serializable {
		/**
		 * Not final because CachedObjectWithDependencies.readResolve swaps in the repository's
		 * String instance.
		 */
		String key;

		/**
		 * Generation in force when this record was created. Two records with the same key but
		 * different generations are unequal, which is how a re-created record invalidates older
		 * entries.
		 */
		int genCount;

		/**
		 * Volatile so a change made by invalidate is seen by isValid checks in other threads.
		 */
		volatile boolean valid = true;

		private static final long serialVersionUID = -7779289021294227900L;

		Dependency(String key, int genCount) {
			this.key = key;
			this.genCount = genCount;
		}

		void invalidate() {
			valid = false;
		}

		boolean isValid() {
			return valid;
		}

		public String getKey() {
			return key;
		}

		public int getGenCount() {
			return genCount;
		}

		/**
		 * Key, generation and valid flag all take part. Example: an entry put at generation 3
		 * holds Dependency("user:7", 3). Invalidation removes the repository record and raises the
		 * generation to 4, so the next put creates Dependency("user:7", 4). The old entry's copy
		 * no longer equals it and fails isValid; before that next put, the lookup returns null and
		 * it fails too.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			Dependency that = (Dependency) o;

			if (genCount != that.genCount)
				return false;
			if (valid != that.valid)
				return false;
			if (key != null ? !key.equals(that.key) : that.key != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = key != null ? key.hashCode() : 0;
			result = 31 * result + genCount;
			result = 31 * result + (valid ? 1 : 0);
			return result;
		}

		@Override
		public String toString() {
			return "Dependency{" + "key=" + key + ", genCount=" + genCount
					+ ", valid=" + valid + '}';
		}
	}

	/**
	 * Holds the current Dependency per key in the manager's "dependencyRepository" cache. The
	 * generation counter lives in memory and is mirrored to the notifier's LAST_GENCOUNT element.
	 */
	private static class DependencyRepository {
		private final AtomicInteger genCount = new AtomicInteger(0);

		private final Cache dependencyRep;

		private final Cache notifier;

		/**
		 * Assumes "dependencyRepository" is present in cache config
		 */
		DependencyRepository(Cache notifier, CacheManager mgr) {
			this.dependencyRep = mgr.getCache("dependencyRepository");
			this.notifier = notifier;
			if (null != this.notifier) {
				// Restoring the stored count makes numbering continue from the last stored value,
				// so new records do not reuse generations that old entries may still hold.
				Element lastcount = notifier.get(LAST_GENCOUNT);
				if (null != lastcount) {
					final Integer g = (Integer) lastcount.getObjectValue();
					genCount.set(g);
				}
			}
		}

		/**
		 * Returns the existing valid Dependency for "key", or stores and
		 * returns a new one
		 */
		Dependency createIfAbsent(String key) {
			// First try to get an existing, valid, Dependency
			Element e = dependencyRep.get(key);
			Dependency dep = (null == e) ? null : (Dependency) e
					.getObjectValue();
			// A missing record, or one failing isDepValid, is replaced by a new record at the
			// current generation.
			if (null == dep || !isDepValid(dep)) {
				dep = new Dependency(key, genCount.intValue());
				dependencyRep.put(new Element(key, dep));
			}
			return dep;
		}

		private boolean isDepValid(Dependency dep) {
			return dep.equals(getDependency(dep.getKey()));
		}

		/**
		 * The generation is raised, stored and flushed once per call, before any record is
		 * removed. A POISON_PILL entry empties the whole repository and ends the loop, since clear
		 * already covers the remaining keys.
		 */
		void invalidate(List<String> deps) {

			final Integer g = Integer.valueOf(genCount.incrementAndGet());
			notifier.put(new Element(LAST_GENCOUNT, g));
			notifier.flush();

			for (final String dep : deps) {
				if (InvalidationMemory.POISON_PILL.equals(dep)) {
					log.warn("InvalidationMemory window exceeds this server's downtime."
							+ " Deleting all cache as a precaution.");
					clear();
					break;
				}
				dependencyRep.remove(dep);
			}
		}

		Dependency getDependency(String key) {

			Element e = dependencyRep.get(key);
			return null == e ? null : (Dependency) e.getObjectValue();
		}

		void clear() {
			dependencyRep.removeAll();
		}

		int getGenCount() {
			return genCount.intValue();
		}
	}

	/**
	 * The value stored in every region element: the caller's Cacheable, the Dependency records
	 * captured at put time, and the name of the repository they came from.
	 */
	public static class CachedObjectWithDependencies implements Serializable {

		private final Cacheable thing;

		List<Dependency> deps;

		private final int cachedHashCode; // pre-computed from thing, deps and depRepoPool

		/**
		 * Storing only the instance name means serialized entries carry no repository reference;
		 * the repository is found through depRepoMap whenever needed.
		 */
		private String depRepoPool;

		private static final long serialVersionUID = -9039289021294227900L;

		private CachedObjectWithDependencies(Cacheable thing,
				List<Dependency> deps, String depRepoPool) {
			this.thing = thing;
			this.deps = deps;
			this.depRepoPool = depRepoPool;
			this.cachedHashCode = _hashCode();
		}

		private int _hashCode() {
			int result = thing.hashCode();
			result = 31 * result + (deps != null ? deps.hashCode() : 0);
			result = 31 * result
					+ (depRepoPool != null ? depRepoPool.hashCode() : 0);
			return result;
		}

		public Object getCachedObject() {
			return thing;
		}

		public List<Dependency> getDeps() {
			return Collections.unmodifiableList(deps);
		}

		/**
		 * A live read-only view that maps each Dependency to its key without copying.
		 */
		public List<String> getDependencyKeys() {
			return new AbstractList<String>() {

				@Override
				public String get(int index) {
					return deps.get(index).key;
				}

				@Override
				public int size() {
					return deps.size();
				}
			};
		}

		/**
		 * Returns 0 both when the key is absent and when its generation really is 0.
		 */
		public int getDepGenCount(String key) {

			if (deps != null) {
				for (Dependency dep : deps) {
					if (dep.getKey().equals(key)) {
						return dep.getGenCount();
					}
				}
			}
			return 0;
		}

		public void setDeps(List<Dependency> deps) {
			this.deps = deps;
		}

		/**
		 * Stops at the first failing Dependency. Each one must still be flagged valid and equal
		 * the repository's current record for its key; an empty list is valid.
		 */
		boolean isValid() {
			boolean valid = true;
			final DependencyRepository depRepo = depRepoMap.get(depRepoPool);
			for (int x = 0; valid && x < deps.size(); x++) {
				Dependency dep = deps.get(x);
				valid = dep.isValid() && dep.equals(depRepo.getDependency(dep
						.getKey()));
			}
			return valid;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			CachedObjectWithDependencies that = (CachedObjectWithDependencies) o;

			if (thing != null ? !thing.equals(that.thing) : that.thing != null)
				return false;
			if (deps != null ? !deps.equals(that.deps) : that.deps != null)
				return false;
			if (depRepoPool != null ? !depRepoPool.equals(that.depRepoPool)
					: that.depRepoPool != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			return this.cachedHashCode;
		}

		@Override
		public String toString() {
			return "CachedObjectWithDependencies{" + thing.toString()
					+ ", deps=" + deps + '}';
		}

		/**
		 * After deserialization, points depRepoPool and each dependency key at the equal String
		 * instances already held by the registered repository. Keys with no repository record keep
		 * their own strings.
		 */
		private Object readResolve() throws ObjectStreamException {
			for (String repoName : depRepoMap.keySet()) {
				if (repoName.equals(depRepoPool)) {
					depRepoPool = repoName;
					break;
				}
			}

			DependencyRepository depRepo = depRepoMap.get(depRepoPool);
			if (null != depRepo) {
				for (Dependency dep : deps) {
					Dependency temp = depRepo.getDependency(dep.key);
					if (null != temp) {
						// use the String from depRepo
						dep.key = temp.key;
					}
				}
			}
			return this;
		}

	}

	/**
	 * Background task that removes invalidated entries from all regions.
	 */
	private static class Purge implements Runnable {

		/**
		 * Time of the last run. Purge only runs again once a newer checkpoint
		 * has been recorded.
		 */
		private long lastTimeRun;

		/**
		 * The owning cache, whose regionMap, notifier and keys this task reads directly.
		 */
		private EhCacheObjectCache cache;

		public Purge(EhCacheObjectCache ehCacheObjectCache) {
			cache = ehCacheObjectCache;
		}

		/**
		 * lastTimeRun starts at 0, so with no checkpoint stored (read as 0) nothing runs. Once
		 * invalidateDependencies stores a checkpoint T later than the last run, the next run
		 * records the time and scans every key. If the stored data time T is not newer than that
		 * last run, no scan happens.
		 */
		public void run() {

			final boolean shouldRun = _shouldRun();
			log.debug("Purge. Based on last access time, this run will "
					+ (shouldRun ? "" : "NOT") + " attempt cleanup ");

			if (shouldRun) {
				lastTimeRun = System.currentTimeMillis();
				for (String region : cache.regionMap.keySet()) {
					for (String key : cache.keys(region)) {
						// The result is discarded; the quiet read is used for its side effect of
						// removing invalid entries, unless returnStaleData is set.
						cache._get(region, key, true);
					}
				}
			}

		}

		private boolean _shouldRun() {

			Element e = cache.notifier.get(LAST_CHECKPOINT);
			final long lastCheckpoint = null != e ? (Long) e.getObjectValue()
					: 0;
			return lastTimeRun < lastCheckpoint;
		}
	}

	/**
	 * A background task that periodically flushes the regions, the notifier
	 * and the dependency repository.
	 * 
	 */
	private static class Flush implements Runnable {

		private final EhCacheObjectCache cache;

		public Flush(EhCacheObjectCache inst) {
			cache = inst;
		}

		/**
		 * Flushes each region, the notifier and this instance's repository cache. Regions built by
		 * addRegion have clearOnFlush off, so their memory entries survive the flush.
		 */
		public void run() {
			for (Cache c : cache.regionMap.values()) {
				c.flush();
			}
			cache.notifier.flush();
			DependencyRepository depRep = depRepoMap.get(cache.instName);
			if (null != depRep) {
                depRep.dependencyRep.flush();
            }
		}
	}

	/**
	 * Thin adapter in which each getter reads the Ehcache live statistics at the moment it is
	 * called.
	 */
	private static class CacheStatsImpl implements CacheStats {

		private LiveCacheStatistics liveStats;

		CacheStatsImpl(LiveCacheStatistics liveStats) {
			this.liveStats = liveStats;
		}

		public boolean isEnabled() {
			return liveStats.isStatisticsEnabled();
		}

		// Cache Hits

		public long getHitCount() {
			return liveStats.getCacheHitCount();
		}

		public long getHitCountInMemory() {
			return liveStats.getInMemoryHitCount();
		}

		public long getHitCountOnDisk() {
			return liveStats.getOnDiskHitCount();
		}

		// total Cache Misses

		public long getMissCount() {
			return liveStats.getCacheMissCount();
		}

		public long getMissCountForExpire() {
			return liveStats.getCacheMissCountExpired();
		}

		// Sizes
		public long getSize() {
			return liveStats.getSize();
		}

		public long getSizeInMemory() {
			return liveStats.getInMemorySize();
		}

		public long getSizeOnDisk() {
			return liveStats.getOnDiskSize();
		}

		public float getAverageGetTime() {
			return liveStats.getAverageGetTimeMillis();
		}

		public long getCountOfEvicted() {
			return liveStats.getEvictedCount();
		}

		public long getCountOfPuts() {
			return liveStats.getPutCount();
		}

		public long getCountOfUpdates() {
			return liveStats.getUpdateCount();
		}

		public long getCountOfExpired() {
			return liveStats.getExpiredCount();
		}

		public long getCountOfRemoved() {
			return liveStats.getRemovedCount();
		}

	}
}
