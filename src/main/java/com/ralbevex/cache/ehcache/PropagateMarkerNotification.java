/*
 * Holds a cache name, an instance key and an integer type as a serializable value set only in the
 * constructor. Equality and hashing cover all three fields, so a start and an end notification for
 * the same cache and key are unequal.
 */
package com.ralbevex.cache.ehcache;

import java.io.Serializable;
import java.util.Objects;

public class PropagateMarkerNotification implements Serializable {

	private String cacheName;

	private String instanceKey;

	/** 0 marks the START of a batch, 1 its END */
	private int type;

	/**
	 * The type argument is stored without any range check, so values other than 0 and 1 are kept
	 * as given.
	 */
	public PropagateMarkerNotification(final String cacheName,
			final String instanceKey, final int type) {
		this.cacheName = cacheName;
		this.instanceKey = instanceKey;
		this.type = type;
	}

	public String getInstanceKey() {
		return instanceKey;
	}

	public String getCacheName() {
		return cacheName;
	}

	public int getType() {
		return type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(cacheName, instanceKey, type);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final PropagateMarkerNotification that = (PropagateMarkerNotification) o;

		// The int type is compared first with ==, before the string comparisons.
		return type == that.type && Objects.equals(cacheName, that.cacheName)
				&& Objects.equals(instanceKey, that.instanceKey);
	}
}
