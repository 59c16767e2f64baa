/*
 * Bundles a region, cache name, instance key, cache key, a Cacheable value and an overwrite flag
 * into one serializable value. The values are set only in the constructor and each has a getter.
 * Equality and hashing compare all six fields, so two notifications match only when every field,
 * including the flag, is the same.
 */
package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.Cacheable;

import java.io.Serializable;
import java.util.Objects;

public class PropagateCacheableNotification implements Serializable {

	private String region;

	private String cacheName;

	private String instanceKey;

	private String cacheKey;

	private Cacheable cacheable;

	/**
	 * Because this flag is part of equals and hashCode, two notifications that differ only here
	 * count as distinct.
	 */
	private boolean overwriteExisting;

	public PropagateCacheableNotification(final String region,
			final String cacheName, final String instanceKey,
			final String cacheKey, final Cacheable cacheable,
			final boolean overwriteExisting) {
		this.region = region;
		this.cacheName = cacheName;
		this.instanceKey = instanceKey;
		this.cacheKey = cacheKey;
		this.cacheable = cacheable;
		this.overwriteExisting = overwriteExisting;
	}

	public String getRegion() {
		return region;
	}

	public String getCacheName() {
		return cacheName;
	}

	public String getInstanceKey() {
		return instanceKey;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public Cacheable getCacheable() {
		return cacheable;
	}

	public boolean isOverwriteExisting() {
		return overwriteExisting;
	}

	@Override
	public int hashCode() {
		// Objects.hash boxes the boolean to Boolean, so true and false contribute different hash
		// values for otherwise equal fields.
		return Objects.hash(region, cacheName, instanceKey, cacheKey,
				cacheable, overwriteExisting);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final PropagateCacheableNotification that = (PropagateCacheableNotification) o;

		// The primitive flag is checked first with ==. Objects.equals then treats two null fields
		// as equal and a null against a non-null as unequal.
		return overwriteExisting == that.overwriteExisting
				&& Objects.equals(region, that.region)
				&& Objects.equals(cacheName, that.cacheName)
				&& Objects.equals(instanceKey, that.instanceKey)
				&& Objects.equals(cacheKey, that.cacheKey)
				&& Objects.equals(cacheable, that.cacheable);
	}
}
