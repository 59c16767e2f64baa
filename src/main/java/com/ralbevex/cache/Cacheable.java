package com.ralbevex.cache;

import java.util.Date;
import java.util.List;

/**
 * This interface is for objects which are stored in the Cache. It provides some additional information about the stored objects.
 */
public interface Cacheable {

    /**
     * when the object expires
     *
     * @return when object expires
     */
    Date getExpireTime();

    /**
     * when the object was created
     *
     * @return when
     */
    Date getCreatedTime();

    /**
     * dependencies
     *
     * @return the dependencies
     */
    List<String> getDeps();
}
