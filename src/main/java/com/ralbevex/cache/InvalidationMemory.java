package com.ralbevex.cache;

import java.util.Date;

/**
 * Memory of invalidation operations.
 */
public interface InvalidationMemory {

    String POISON_PILL = "____NULL_RECORD__";

    /**
     * @param date
     * @return invalidations since the date specified
     */
    Iterable<InvalidationData> getInvalidationsSince(Date date);

    /**
      * @param timeMillis in milliseconds
      * @return invalidations since the time specified
      */
     Iterable<InvalidationData> getInvalidationsSince(long timeMillis);
    
}
