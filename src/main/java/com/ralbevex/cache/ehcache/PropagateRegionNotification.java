/*
 * Serializable value object pairing a region name with an instance key, either of which may be
 * null. Equality and hash code both use exactly these two fields, so instances work as map or set
 * keys.
 */
package com.ralbevex.cache.ehcache;

import java.io.Serializable;
import java.util.Objects;

public class PropagateRegionNotification implements Serializable {

	private String region;

	private String instanceKey;

	public PropagateRegionNotification(final String region,
			final String instanceKey) {
		this.region = region;
		this.instanceKey = instanceKey;
	}

	public String getInstanceKey() {
		return instanceKey;
	}

	public String getRegion() {
		return region;
	}

	@Override
	public int hashCode() {
		int ret = 0;
		if (null != region) {
			ret = region.hashCode();
		}
		// A null region or key contributes 0, so region "r" with a null key hashes to 31 *
		// "r".hashCode().
		ret = 31 * ret + (instanceKey != null ? instanceKey.hashCode() : 0);
		return ret;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass() means a subclass instance never equals this class.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final PropagateRegionNotification that = (PropagateRegionNotification) o;

		return Objects.equals(region, that.region)
				&& Objects.equals(instanceKey, that.instanceKey);
	}
}
