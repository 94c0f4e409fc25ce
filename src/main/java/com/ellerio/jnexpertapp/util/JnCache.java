/*
 * Holds one cached value stamped with its creation time in milliseconds; isExpired compares the
 * elapsed milliseconds against timeOut converted from seconds.
 */
package com.ellerio.jnexpertapp.util;

/**
 * 内存缓存的一项：键、值、有效期（秒）。超过有效期或 expired 为 true 即视为过期，
 * 由 JnCacheManager 在取出时丢弃。
 */
public class JnCache {
    private String key;
    private Object value;
    /** 有效期，单位秒 */
    private long timeOut;
    private boolean expired;
    private long createTime;

    public JnCache(String key, Object value, long timeOut, boolean expired) {
        this.key = key;
        this.value = value;
        this.timeOut = timeOut;
        this.expired = expired;
        this.createTime = System.currentTimeMillis();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    boolean isExpired() {
        // With timeOut 60, the entry expires once more than 60000 ms have passed. With timeOut 0,
        // it expires after the first millisecond. expired set to true makes it expire at once.
        return expired || System.currentTimeMillis() - createTime > timeOut * 1000;
    }
}
