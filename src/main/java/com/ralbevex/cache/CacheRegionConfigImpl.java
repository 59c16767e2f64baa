/*
 * Holds the settings of one cache region in mutable fields: memory element limit, eternal flag,
 * live and idle times in seconds, disk overflow and persistence flags, disk expiry interval and an
 * idle-timeout flag. The full constructor assigns every argument, and the two shorter ones
 * delegate to it with fixed defaults. After construction each field can be changed through its
 * setter, which stores the value without any check.
 */
package com.ralbevex.cache;

public final class CacheRegionConfigImpl implements CacheRegionConfig {
	int maxElementsInMemory;
	boolean overflowToDisk;
	boolean eternal;
	boolean diskPersistent;
	long diskExpiryThreadIntervalSeconds;
	/**
	 * No constructor sets this flag, so it stays false until setIdleTimeout is called.
	 */
	boolean idleTimeout=false;
	public static final int ONE_MILLION = 1000000;
	/**
	 * This is ten 365-day years in seconds: 10 × 365 × 86400 = 315360000.
	 */
	public static final int TEN_YEARS = 315360000;
	long timeToLiveSeconds, timeToIdleSeconds;

	public CacheRegionConfigImpl(final int maxElementsInMemory,
			final boolean eternal, final long timeToLiveSeconds,
			final long timeToIdleSeconds, final boolean overflowToDisk,
			final boolean diskPersistent,
			final long diskExpiryThreadIntervalSeconds) {
		this.maxElementsInMemory = maxElementsInMemory;
		this.overflowToDisk = overflowToDisk;
		this.eternal = eternal;
		// A negative time is skipped rather than stored, so the field keeps its default of 0. For
		// example, a timeToLiveSeconds of -5 makes getTimeToLiveSeconds() return 0.
		if (timeToLiveSeconds >= 0)
			this.timeToLiveSeconds = timeToLiveSeconds;
		if (timeToIdleSeconds >= 0)
			this.timeToIdleSeconds = timeToIdleSeconds;
		this.diskPersistent = diskPersistent;
		this.diskExpiryThreadIntervalSeconds = diskExpiryThreadIntervalSeconds;
	}

	public CacheRegionConfigImpl(final int maxElementsInMemory,
			final boolean eternal, final long timeToLiveSeconds,
			final long timeToIdleSeconds) {
		// The disk flags default to false and the expiry interval to -1.
		this(maxElementsInMemory, eternal, timeToLiveSeconds, timeToIdleSeconds, false, false,
				-1);
	}

	public CacheRegionConfigImpl(final int maxElementsInMemory) {
		// This gives a region that is not eternal, with 0 stored for both live and idle times.
		this(maxElementsInMemory, false, 0, 0);
	}

	public int getMaxElementsInMemory() {
		return maxElementsInMemory;
	}

	public void setMaxElementsInMemory(int maxElementsInMemory) {
		this.maxElementsInMemory = maxElementsInMemory;
	}

	public boolean isOverflowToDisk() {
		return overflowToDisk;
	}

	public void setOverflowToDisk(boolean overflowToDisk) {
		this.overflowToDisk = overflowToDisk;
	}

	public boolean isEternal() {
		return eternal;
	}

	public void setEternal(boolean eternal) {
		this.eternal = eternal;
	}

	public long getTimeToLiveSeconds() {
		return timeToLiveSeconds;
	}

	public void setTimeToLiveSeconds(long timeToLiveSeconds) {
		// Unlike the constructor, this setter also stores negative values.
		this.timeToLiveSeconds = timeToLiveSeconds;
	}

	public long getTimeToIdleSeconds() {
		return timeToIdleSeconds;
	}

	public void setTimeToIdleSeconds(long timeToIdleSeconds) {
		this.timeToIdleSeconds = timeToIdleSeconds;
	}

	public boolean isDiskPersistent() {
		return diskPersistent;
	}

	public void setDiskPersistent(boolean diskPersistent) {
		this.diskPersistent = diskPersistent;
	}

	public long getDiskExpiryThreadIntervalSeconds() {
		return diskExpiryThreadIntervalSeconds;
	}

	public void setDiskExpiryThreadIntervalSeconds(
			long diskExpiryThreadIntervalSeconds) {
		this.diskExpiryThreadIntervalSeconds = diskExpiryThreadIntervalSeconds;
	}

	public boolean isIdleTimeout() {
		return idleTimeout;
	}

	public void setIdleTimeout(boolean idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	@Override
	public String toString() {
		return "CacheRegionConfigImpl{" +
				"maxElementsInMemory=" + maxElementsInMemory +
				", overflowToDisk=" + overflowToDisk +
				", eternal=" + eternal +
				", diskPersistent=" + diskPersistent +
				", diskExpiryThreadIntervalSeconds=" + diskExpiryThreadIntervalSeconds +
				", idleTimeout=" + idleTimeout +
				", timeToLiveSeconds=" + timeToLiveSeconds +
				", timeToIdleSeconds=" + timeToIdleSeconds +
				'}';
	}
}
