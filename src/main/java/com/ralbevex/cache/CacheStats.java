package com.ralbevex.cache;

public interface CacheStats {
	/**
	 * Returns <code>true</code> if the cache is enabled
	 * 
	 * @return
	 */
	boolean isEnabled();

	/**
	 * Returns the number of times found objects in the cache match with an accessed key.
	 * 
	 * @return long
	 */
	long getHitCount();

	/**
	 * Returns the number of memory hits. Note that this counts the hits and not the number of elements in memory.
	 * 
	 * @return long
	 */
	long getHitCountInMemory();

	/**
	 * Returns the number of disk hits. Note that this counts the hits and not the number of elements on disk.
	 * 
	 * @return long
	 */
	long getHitCountOnDisk();

	/**
	 * Returns the number of times that a cache search with a previously unstored key is attempted.
	 * 
	 * @return long
	 */
	long getMissCount();

	/**
	 * Returns the number of times that a cache search with a previously stored and now expired key is attempted.
	 * 
	 * @return long
	 */
	long getMissCountForExpire();

	/**
	 * Returns the number of elements in the cache, including disk. Due to the overhead of calculating this, using this statistic should be done sparingly. This
	 * operation is relatively expensive. Each element must be checked to see if it is valid before being counted. This avoids the cache needing to be
	 * treesweeped. Currently the disk store is also locked for the duration of the operation.
	 * 
	 * @return long
	 */
	long getSize();

	/**
	 * @return Returns the number of elements in Memory.
	 */
	long getSizeInMemory();

	/**
	 * Get the size of the Cache on disk
	 *
	 * @return the size of the cache on disk
	 */
	long getSizeOnDisk();

	/**
	 * returns the average time to get an object from the cache
	 * 
	 * @return
	 */
	float getAverageGetTime();

	/**
	 * returns how many objects got evicted
	 * 
	 * @return
	 */
	long getCountOfEvicted();

	/**
	 * returns how many objects got put into the cache
	 * 
	 * @return
	 */
	long getCountOfPuts();

	/**
	 * returns how many objects got updated by a put in the cache
	 * 
	 * @return
	 */
	long getCountOfUpdates();

	/**
	 * the expire operations executed by a get call within the cache
	 * 
	 * @return the number of expire operations executed by a get call
	 */
	long getCountOfExpired();


	/**
	 * returns how many objects got removed from the cache
	 * 
	 * @return
	 */	
	long getCountOfRemoved();
}
