/*
 * Record of a cached page: query, headers, created and expire times, encoding, body bytes and a
 * deps list. The constructor copies the dates, the byte array and the list, then computes the hash
 * code once. equals compares the same seven fields the hash covers. The body is read either as a
 * stream over the stored bytes or as a decoded string. That string is kept through a soft
 * reference, so repeated calls reuse it until the garbage collector clears it.
 */
package com.ralbevex.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class PageCacheBeanImpl implements PageCacheBean {
    private String query, headers;
    private Date createdTime, expireTime;
    private String encoding;
    private byte[] bodyData;
    private List<String> deps;
    /**
     * This value is computed once in the constructor. It stays correct because no method changes
     * any field that _hashCode reads.
     */
    private int cachedHashCode;
    /**
     * Because it is transient, the field is left out if the bean is serialized. It is then null,
     * and the string is rebuilt on the first getBodyAsString call.
     */
    private transient SoftReference<String> stringForm;
    private static final long serialVersionUID = -9039289021294227950L;

    public PageCacheBeanImpl(String query, String headers, Date createdTime, Date expireTime, String encoding, byte[] data, List<String> deps) {
        this.query = query;
        this.headers = headers;
        this.createdTime = null==createdTime ? null : new Date(createdTime.getTime());
        this.expireTime = null==expireTime ? null : new Date(expireTime.getTime());
        // A null array leaves bodyData null. The stream and string readers both treat that as an
        // empty body.
        if (null!=data) {
        this.bodyData = new byte[data.length];
        System.arraycopy(data, 0, this.bodyData, 0, data.length);}
        this.encoding = encoding;
        // A null list stays null, so getDeps can return null. Otherwise callers get a copy they
        // cannot modify.
        if (deps != null)
            this.deps = Collections.unmodifiableList(new ArrayList<String>(deps));
        // This call must come after every field is assigned, or the hash would be built from unset
        // fields.
        cachedHashCode = _hashCode();
    }

    private int _hashCode() {
        int result = query != null ? query.hashCode() : 0;
        result = 31 * result + (headers != null ? headers.hashCode() : 0);
        result = 31 * result + (createdTime != null ? createdTime.hashCode() : 0);
        result = 31 * result + (expireTime != null ? expireTime.hashCode() : 0);
        result = 31 * result + (encoding != null ? encoding.hashCode() : 0);
        result = 31 * result + (bodyData != null ? Arrays.hashCode(bodyData) : 0);
        result = 31 * result + (deps != null ? deps.hashCode() : 0);
        return result;
    }

    public PageCacheBeanImpl(String query, String headers, String encoding, byte[] bodyData, List<String> deps) {
        this(query, headers, Calendar.getInstance().getTime(), null, encoding, bodyData, deps);
    }

    public String getQuery() {
        return query;
    }

    public String getHeaders() {
        return headers;
    }

    public List<String> getDeps() {
        return deps;
    }

    public Date getCreatedTime() {
        // Returns a fresh Date each time, so callers cannot change the stored one.
        return null==createdTime ? null : new Date(createdTime.getTime());
    }

    public Date getExpireTime() {
        return null==expireTime ? null : new Date(expireTime.getTime());
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getBodyStream() {
        // The stream reads the internal array directly, without copying it.
        return new ByteArrayInputStream(null==bodyData ? new byte[0] : bodyData);
    }

    public String getBodyAsString() {
        String ret = null;
        if (null!=stringForm)
        {
            ret = stringForm.get();
        }
        if (null==ret)
        {
            try {
                // A null encoding falls back to the platform default charset.
                ret = new String(null==bodyData ? new byte[0] : bodyData,null==encoding? Charset.defaultCharset().name(): encoding);
                stringForm = new SoftReference<String>(ret);
            }
            catch (UnsupportedEncodingException e) {
                // If the encoding name is not supported, the method returns null and caches
                // nothing, so every later call tries to decode again.
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PageCacheBeanImpl that = (PageCacheBeanImpl) o;

        // The byte arrays are compared by content. The cached hash and the string form play no
        // part in equality.
        if (!Arrays.equals(bodyData, that.bodyData)) {
            return false;
        }
        if (createdTime != null ? !createdTime.equals(that.createdTime) : that.createdTime != null) {
            return false;
        }
        if (deps != null ? !deps.equals(that.deps) : that.deps != null) {
            return false;
        }
        if (encoding != null ? !encoding.equals(that.encoding) : that.encoding != null) {
            return false;
        }
        if (expireTime != null ? !expireTime.equals(that.expireTime) : that.expireTime != null) {
            return false;
        }
        if (headers != null ? !headers.equals(that.headers) : that.headers != null) {
            return false;
        }
        if (query != null ? !query.equals(that.query) : that.query != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return cachedHashCode;
    }

    @Override
    public String toString() {
        // The body bytes are left out of this text.
        return "PageCacheBeanImpl{" +
                "query='" + query + '\'' +
                ", headers='" + headers + '\'' +
                ", createdTime=" + createdTime +
                ", expireTime=" + expireTime +
                ", encoding='" + encoding + '\'' +
                ", deps=" + deps +
                '}';
    }
}
