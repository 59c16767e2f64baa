package com.ralbevex.cache.ehcache;

import java.io.Serializable;
import java.util.Objects;

public class PropagateRegionNotification implements Serializable {

	private String cacheName;

	private String instanceKey;

	public PropagateRegionNotification(final String region,
			final String instanceKey) {
		this.cacheName = region;
		this.instanceKey = instanceKey;
	}

	public String getInstanceKey() {
		return instanceKey;
	}

	public String getCacheName() {
		return cacheName;
	}

	@Override
	public int hashCode() {
		int ret = 0;
		if (null != cacheName) {
			ret = cacheName.hashCode();
		}
		ret = 31 * ret + (instanceKey != null ? instanceKey.hashCode() : 0);
		return ret;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final PropagateRegionNotification that = (PropagateRegionNotification) o;

		return Objects.equals(cacheName, that.cacheName)
				&& Objects.equals(instanceKey, that.instanceKey);
	}
}
