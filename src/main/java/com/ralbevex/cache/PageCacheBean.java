package com.ralbevex.cache;

import java.io.InputStream;
import java.io.Serializable;

/**
 * A bean which is returned by the cache. It holds all data for a web page.
 */
public interface PageCacheBean extends Serializable, Cacheable {

    /**
     * query string
     * @return query string
     */
    String getQuery();

    /**
     * headers string
     * @return headers string
     */
    String getHeaders();

    String getEncoding();

    InputStream getBodyStream();

    /**
     * body data
     * @return body
     */
    String getBodyAsString();
}
