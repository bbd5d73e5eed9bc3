/*
 * Holds a token string together with cacheTime and lastUpdateTime. The two-argument constructor
 * stamps lastUpdateTime with the current clock; the no-arg constructor leaves the token null and
 * both times at 0.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

public class ConfigToken implements IMTOPDataObject {
    public long cacheTime;
    public long lastUpdateTime;
    public String token;

    public ConfigToken() {
    }

    /**
     * lastUpdateTime is the creation time in milliseconds, not a value supplied by the caller.
     */
    public ConfigToken(String token, long cacheTime) {
        this.token = token;
        this.cacheTime = cacheTime;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigToken [");
        builder.append(" token=").append(this.token);
        builder.append(", cacheTime=").append(this.cacheTime);
        builder.append(", lastUpdateTime=").append(this.lastUpdateTime);
        builder.append("]");
        return builder.toString();
    }
}
