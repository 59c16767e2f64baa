package com.ralbevex.cache;

/**
 * Interface to test if cache entries are not expired
 */
public interface StalenessFilter {

	/**
	 * Custom situational expiration
	 * 
	 * @param key
	 *            the key of the cache entry
	 * @param createdTime
	 *            when it entered the cache
	 * @param bornTime
	 *            version creation time stamp
	 * @param currentTime
	 *            current time
	 * @return true if the cache entry can be served
	 */
	boolean canServe(String key, final long createdTime, final long bornTime,
			final long currentTime);
}
