/*
 * Holds a cache name, an instance key and an InvalidationData payload as one serializable value.
 * The values are set only in the constructor and are read back through getters. Equality and
 * hashing cover all three fields, so notifications with the same contents are interchangeable as
 * map keys or set members.
 */
package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.InvalidationData;

import java.io.Serializable;
import java.util.Objects;

public class InvalidationNotification implements Serializable {

	private String cacheName;

	private String key;

	private InvalidationData invalidationData;

	public InvalidationNotification(final String cacheName,
			final String instanceKey, final InvalidationData data) {
		this.cacheName = cacheName;
		// The constructor argument instanceKey is stored here, and getKey returns it.
		this.key = instanceKey;
		this.invalidationData = data;
	}

	public String getKey() {
		return key;
	}

	public String getCacheName() {
		return cacheName;
	}

	public InvalidationData getInvalidationData() {
		return invalidationData;
	}

	@Override
	public int hashCode() {
		return Objects.hash(cacheName, key, invalidationData);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final InvalidationNotification that = (InvalidationNotification) o;

		return Objects.equals(cacheName, that.cacheName)
				&& Objects.equals(key, that.key)
				&& Objects.equals(invalidationData, that.invalidationData);
	}
}
