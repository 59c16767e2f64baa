/*
 * Unchecked cache error that wraps either a causing exception or a plain message.
 */
package com.ralbevex.cache;

public class InCacheException extends RuntimeException {

    public InCacheException(final Exception cause) {
        super(cause);
    }

    public InCacheException(final String message) {
        super(message);
    }
}
