/*
 * Holds one configuration value with an optional time window, and picks between value and
 * restoreValue by comparing the current clock to startTime and stopTime. All fields are public and
 * mutable, and the two-argument constructor leaves restoreValue and both bounds null.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

/**
 * 带时间戳的value
 */
public class ValidConfigUnit implements IMTOPDataObject {

    public ValidConfigUnit() {
    }

    public ValidConfigUnit(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    /**
     * 配置key
     */
    public String key;

    /**
     * 值
     */
    public String value;
    /**
     * 时间窗口之外使用的值
     */
    public String restoreValue;
    /**
     * 开始时间 单位毫秒
     */
    public Long startTime;
    /**
     * 结束时间 单位毫秒
     */
    public Long stopTime;

    /**
     * 根据时间戳选择使用的value的值
     */
    public String selectValidValue() {
        Exist.b(Exist.a() ? 1 : 0);
        // 未设置时间
        if (startTime == null || stopTime == null) {
            // A window with only one bound set is ignored, and value is returned.
            return this.value;
        }
        // 不在时间窗口内，使用restoreValue
        Long currentTime = System.currentTimeMillis();
        // Both bounds are inclusive, so a clock equal to startTime or stopTime still returns
        // value; with a window of 1000 to 2000 and a clock of 999, restoreValue is returned even
        // if it is null.
        if (currentTime < startTime || currentTime > stopTime) {
            return this.restoreValue;
        }
        // 使用当前值
        return this.value;
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        builder.append("ValidConfigUnit [");
        builder.append(" key=").append(key);
        builder.append(",value=").append(value);
        builder.append(",restoreValue=").append(restoreValue);
        builder.append(",startTime=").append(startTime);
        builder.append(",stopTime=").append(stopTime);
        builder.append("]");
        return builder.toString();
    }

}
