/*
 * Holds one named configuration: a string-to-string map together with an id, a refer string, a
 * version, a status and a local timestamp. getVal looks up one entry, tolerating a missing map.
 * equals and hashCode use configName, data, id, refer, status and version but leave out
 * lastUpdateTime, so two copies that differ only in when they were built compare equal and hash
 * alike.
 */
package com.taobao.wswitch.model;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

public class Config implements IMTOPDataObject {
    private String configName;
    /**
     * May be null, for example after the no-arg constructor; getVal checks for this, but callers
     * of getData must check themselves.
     */
    private Map<String, String> data;
    private Long id;
    /**
     * Milliseconds from System.currentTimeMillis when the six-argument constructor ran; stays 0
     * after the no-arg constructor until it is set.
     */
    private long lastUpdateTime;
    private String refer;
    private int status;
    private long version;

    public Config() {
    }

    /**
     * The map is stored as passed, not copied, so later changes to the caller's map are visible
     * through getData and getVal.
     */
    public Config(Long id, String configName, Map<String, String> data, String refer, long version, int status) {
        this.id = id;
        this.configName = configName;
        this.data = data;
        this.refer = refer;
        this.version = version;
        this.status = status;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Returns null both when data is null and when the key is absent, so a null result cannot tell
     * the two cases apart.
     */
    public String getVal(String key) {
        Exist.b(Exist.a() ? 1 : 0);
        return this.data != null ? this.data.get(key) : null;
    }

    public Long getId() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.id;
    }

    public void setId(Long id) {
        Exist.b(Exist.a() ? 1 : 0);
        this.id = id;
    }

    public String getConfigName() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.configName;
    }

    public void setConfigName(String configName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.configName = configName;
    }

    public Map<String, String> getData() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.data;
    }

    public void setData(Map<String, String> data) {
        Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
    }

    public String getRefer() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.refer;
    }

    public void setRefer(String refer) {
        Exist.b(Exist.a() ? 1 : 0);
        this.refer = refer;
    }

    public long getVersion() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.version;
    }

    public void setVersion(long version) {
        Exist.b(Exist.a() ? 1 : 0);
        this.version = version;
    }

    public int getStatus() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.status;
    }

    public void setStatus(int status) {
        Exist.b(Exist.a() ? 1 : 0);
        this.status = status;
    }

    public long getLastUpdateTime() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        Exist.b(Exist.a() ? 1 : 0);
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public int hashCode() {
        Exist.b(Exist.a() ? 1 : 0);
        int referHash = 0;
        // Each field is folded in as h = h * 31 + fieldHash, starting from 1. With every field
        // null and status and version 0, the result is 31^6 = 887503681. For real values the
        // products wrap around on int overflow, which is harmless for a hash.
        int result = ((this.configName == null ? 0 : this.configName.hashCode()) + 31) * 31;
        int hashCode = (result + (this.data == null ? 0 : this.data.hashCode())) * 31;
        hashCode = (hashCode + (this.id == null ? 0 : this.id.hashCode())) * 31;
        if (this.refer != null) {
            referHash = this.refer.hashCode();
        }
        // The version is folded the same way Long.hashCode does it, XORing its high and low
        // halves, so a version of 5 adds exactly 5 to the sum.
        return ((((hashCode + referHash) * 31) + this.status) * 31) + ((int) (this.version ^ (this.version >>> 32)));
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so an instance of a subclass is never equal to a
        // plain Config; a null field matches only a null field.
        Exist.b(Exist.a() ? 1 : 0);
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Config other = (Config) obj;
        if (this.configName == null) {
            if (other.configName != null) {
                return false;
            }
        } else if (!this.configName.equals(other.configName)) {
            return false;
        }
        if (this.data == null) {
            if (other.data != null) {
                return false;
            }
        } else if (!this.data.equals(other.data)) {
            return false;
        }
        if (this.id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        if (this.refer == null) {
            if (other.refer != null) {
                return false;
            }
        } else if (!this.refer.equals(other.refer)) {
            return false;
        }
        if (this.status != other.status) {
            return false;
        }
        // lastUpdateTime is deliberately not compared, which keeps equals consistent with
        // hashCode.
        if (this.version != other.version) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        // Unlike equals, the output includes lastUpdateTime; the map is rendered by its own
        // toString.
        StringBuilder builder = new StringBuilder();
        builder.append("Config [");
        builder.append(" id").append("=").append(this.id);
        builder.append(",configName").append("=").append(this.configName);
        builder.append(",data").append("=").append(this.data);
        builder.append(",refer").append("=").append(this.refer);
        builder.append(",version").append("=").append(this.version);
        builder.append(",status").append("=").append(this.status);
        builder.append(",lastUpdateTime").append("=").append(this.lastUpdateTime);
        builder.append("]");
        return builder.toString();
    }
}
