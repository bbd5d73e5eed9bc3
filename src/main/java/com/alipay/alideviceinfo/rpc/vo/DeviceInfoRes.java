/*
 * An empty Serializable class with no fields, so it carries no data.
 */
package com.alipay.alideviceinfo.rpc.vo;

import java.io.Serializable;

public class DeviceInfoRes implements Serializable {
}
