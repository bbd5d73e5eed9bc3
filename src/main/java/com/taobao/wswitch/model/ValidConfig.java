/*
 * Holds one configuration's metadata and a map from key to time-windowed value units, and resolves
 * which value each key yields right now. getValueByKey and selectAllValues both hand the choice of
 * value to each unit's selectValidValue, so their results depend on the clock at the moment of the
 * call. The full-argument constructor stamps lastUpdateTime with the current time, while the
 * no-argument one leaves every field at its default. equals, hashCode and toString cover all eight
 * fields, including lastUpdateTime and the mutable map, so changing any field changes equality and
 * the hash.
 */
package com.taobao.wswitch.model;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

import unnamed.StringHelper;

/**
 * DO
 */
public class ValidConfig implements IMTOPDataObject {
    /**
     * Boxed and set by neither constructor, so it stays null until setSyncPeriod is called;
     * equals, hashCode and toString all handle that null.
     */
    private Long syncPeriod;

    public Long getSyncPeriod() {
		Exist.b(Exist.a() ? 1 : 0);
		return syncPeriod;
	}

	public void setSyncPeriod(Long syncPeriod) {
		Exist.b(Exist.a() ? 1 : 0);
		this.syncPeriod = syncPeriod;
	}

	/**
	 * lastUpdateTime is not a parameter but is taken from System.currentTimeMillis(), so two
	 * objects built from identical arguments a millisecond apart are not equal; syncPeriod is left
	 * null.
	 */
	public ValidConfig(Long id, String configName, Map<String, ValidConfigUnit> kcfgWithTimerMap, String refer,
                       long version, int status) {
        super();
        this.id = id;
        this.configName = configName;
        this.kcfgWithTimerMap = kcfgWithTimerMap;
        this.refer = refer;
        this.version = version;
        this.status = status;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * All reference fields start null and version, status and lastUpdateTime start at 0, so
     * callers must fill them through the setters.
     */
    public ValidConfig() {
        super();
    }
    /**
     * 配置ID
     */
    private Long id;
    /**
     * 配置名
     */
    private String configName;

    /**
     * 配置内容 key-value
     */
    private Map<String, ValidConfigUnit> kcfgWithTimerMap;
    /**
     * 备注信息
     */
    private String refer;
    /**
     * 配置版本号
     */
    private long version;

    /**
     * 配置状态
     */
    private int status;
    /**
     * 最后一次更新时间
     */
    private long lastUpdateTime;

    public Long getId() {
        Exist.b(Exist.a() ? 1 : 0);
        return id;
    }

    public void setId(Long id) {
        Exist.b(Exist.a() ? 1 : 0);
        this.id = id;
    }

    public String getConfigName() {
        Exist.b(Exist.a() ? 1 : 0);
        return configName;
    }

    public void setConfigName(String configName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.configName = configName;
    }

    public Map<String, ValidConfigUnit> getKcfgWithTimerMap() {
        Exist.b(Exist.a() ? 1 : 0);
        return kcfgWithTimerMap;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map show through the
     * lookups, equals and hashCode.
     */
    public void setKcfgWithTimerMap(Map<String, ValidConfigUnit> kCfgWithTimerMap) {
        Exist.b(Exist.a() ? 1 : 0);
        this.kcfgWithTimerMap = kCfgWithTimerMap;
    }

    public String getRefer() {
        Exist.b(Exist.a() ? 1 : 0);
        return refer;
    }

    public void setRefer(String refer) {
        Exist.b(Exist.a() ? 1 : 0);
        this.refer = refer;
    }

    public long getVersion() {
        Exist.b(Exist.a() ? 1 : 0);
        return version;
    }

    public void setVersion(long version) {
        Exist.b(Exist.a() ? 1 : 0);
        this.version = version;
    }

    public int getStatus() {
        Exist.b(Exist.a() ? 1 : 0);
        return status;
    }

    public void setStatus(int status) {
        Exist.b(Exist.a() ? 1 : 0);
        this.status = status;
    }

    public long getLastUpdateTime() {
        Exist.b(Exist.a() ? 1 : 0);
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        Exist.b(Exist.a() ? 1 : 0);
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * 根据key获得value
     */
    public String getValueByKey(String key) {
        Exist.b(Exist.a() ? 1 : 0);
        // A blank key or a missing map gives null rather than an exception; an absent key or a
        // null unit also gives null below.
        if (StringHelper.isBlank(key) || kcfgWithTimerMap == null) {
            return null;
        }

        ValidConfigUnit validConfigUnit = kcfgWithTimerMap.get(key);
        // The unit picks value or restoreValue by the current time: with startTime 1000 and
        // stopTime 2000, a clock of 1500 returns value and a clock of 2500 returns restoreValue.
        return validConfigUnit == null ? null : validConfigUnit.selectValidValue();
    }

    /**
     * 获取所有的有效的key value对
     */
    public Map<String, String> selectAllValues() {
        Exist.b(Exist.a() ? 1 : 0);
        // Always returns a new mutable HashMap, empty rather than null when there is no map or it
        // has no entries.
        Map<String, String> result = new HashMap<String, String>();
        if (kcfgWithTimerMap == null || kcfgWithTimerMap.isEmpty()) {
            return result;
        }
        String value = null;
        for (Map.Entry<String, ValidConfigUnit> entry : kcfgWithTimerMap.entrySet()) {
            ValidConfigUnit validConfigUnit = entry.getValue();
            if (validConfigUnit == null) {
                continue;
            }
            // An entry is skipped when its unit is null, its selected value is blank, or its key
            // is blank, so a key whose restoreValue is null outside its window is left out instead
            // of being mapped to null.
            value = validConfigUnit.selectValidValue();
            if (StringHelper.isBlank(value)) {
                continue;
            }
            String key = entry.getKey();
            if (StringHelper.isBlank(key)) {
                continue;
            }
            result.put(key, value);
        }

        return result;
    }

    @Override
    public int hashCode() {
        Exist.b(Exist.a() ? 1 : 0);
        final int prime = 31;
        int result = 1;
        result = prime * result + ((configName == null) ? 0 : configName.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        // Map equality and hashing use each ValidConfigUnit's own equals and hashCode, which that
        // class does not override, so units match only when they are the same instance.
        result = prime * result + ((kcfgWithTimerMap == null) ? 0 : kcfgWithTimerMap.hashCode());
        // Folds the long into an int by XORing its high and low 32 bits, the same result as
        // Long.hashCode.
        result = prime * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
        result = prime * result + ((refer == null) ? 0 : refer.hashCode());
        result = prime * result + status;
        
        result = prime * result + ((syncPeriod == null) ? 0 : syncPeriod.hashCode());

        result = prime * result + (int) (version ^ (version >>> 32));

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        Exist.b(Exist.a() ? 1 : 0);
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes rather than using instanceof, so an instance of a subclass is
        // never equal to a plain ValidConfig.
        if (getClass() != obj.getClass())
            return false;
        ValidConfig other = (ValidConfig) obj;
        if (configName == null) {
            if (other.configName != null)
                return false;
        } else if (!configName.equals(other.configName))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (kcfgWithTimerMap == null) {
            if (other.kcfgWithTimerMap != null)
                return false;
        } else if (!kcfgWithTimerMap.equals(other.kcfgWithTimerMap))
            return false;
        // lastUpdateTime takes part in equality, so two configs with the same content but created
        // at different times compare unequal.
        if (lastUpdateTime != other.lastUpdateTime)
            return false;
        if (refer == null) {
            if (other.refer != null)
                return false;
        } else if (!refer.equals(other.refer))
            return false;
        if (status != other.status)
            return false;
        if (syncPeriod == null) {
            if (other.syncPeriod != null)
                return false;
        } else if (!syncPeriod.equals(other.syncPeriod))
            return false;
        
        if (version != other.version)
            return false;
        return true;
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        // The map is printed through its own toString, which calls ValidConfigUnit.toString for
        // each entry.
        StringBuilder builder = new StringBuilder();
        builder.append("ValidConfig [");
        builder.append(" id=").append(id);
        builder.append(",configName=").append(configName);
        builder.append(",kCfgWithTimerMap=").append(kcfgWithTimerMap);
        builder.append(",refer=").append(refer);
        builder.append(",version=").append(version);
        builder.append(",status=").append(status);
        builder.append(",lastUpdateTime=").append(lastUpdateTime);
        builder.append(",syncPeriod=").append(syncPeriod);
        builder.append("]");
        return builder.toString();
    }

    /**
     * 获取配置的全局唯一key: id.configName.version
     */
    public String getConfigUniqueKey() {
        Exist.b(Exist.a() ? 1 : 0);
        // For id 7, configName "home" and version 3 this yields "7.home.3"; a null id or name
        // appears as "null", and 32 is only the starting capacity.
        StringBuilder builder = new StringBuilder(32);
        builder.append(String.valueOf(this.id)).append(".");
        builder.append(this.configName).append(".").append(version);
        return builder.toString();
    }

}
