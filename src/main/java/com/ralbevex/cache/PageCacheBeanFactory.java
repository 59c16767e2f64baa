/*
 * Static entry points that build PageCacheBeanImpl instances behind the PageCacheBean type. The
 * shorter form stamps the current time as the created time and leaves the expire time null.
 */
package com.ralbevex.cache;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class PageCacheBeanFactory {

    public static PageCacheBean newBean(String query, String headers, Date createdTime, Date expireTime, String encoding, byte[] bodyData, List<String> deps) {
         return new PageCacheBeanImpl(query, headers, createdTime, expireTime, encoding, bodyData, deps);
     }

    public static PageCacheBean newBean(String query, String headers, String encoding, byte[] data, List<String> deps) {
         return newBean(query, headers,Calendar.getInstance().getTime(), null, encoding, data, deps);
     }
}
