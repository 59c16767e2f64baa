/*
 * Serializable value that pairs a deps list of strings with a time in epoch milliseconds. equals
 * and hashCode both use the list and the time, so two instances with equal lists and the same
 * millisecond behave as the same map key.
 */
package com.ralbevex.cache;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class InvalidationData implements Serializable {
    private List<String> deps;
    private long time;
    private static final long serialVersionUID = 1897043559798144563L;

    /**
     * The Date is reduced to its millisecond value, and a null Date throws NullPointerException.
     */
    public InvalidationData(final List<String> deps, final Date time) {
        this(deps, time.getTime());
    }

    public InvalidationData(final List<String> deps, final long time) {
        // The list is kept by reference, not copied, so later changes to the caller's list also
        // change this object's equals and hashCode results.
        this.deps = deps;
        this.time = time;
    }

    public List<String> getDeps() {
        return deps;
    }

    public void setDeps(List<String> deps) {
        this.deps = deps;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InvalidationData that = (InvalidationData) o;

        if (time != that.time) {
            return false;
        }
        if (deps != null ? !deps.equals(that.deps) : that.deps != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = deps != null ? deps.hashCode() : 0;
        // Folds the 64-bit time into an int by XOR of its high and low halves. For example, time
        // 0x100000001 becomes 0x100000000, which casts to 0.
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "InvalidationData{" +
                "deps=" + deps +
                ", time=" + time +
                '}';
    }
}
