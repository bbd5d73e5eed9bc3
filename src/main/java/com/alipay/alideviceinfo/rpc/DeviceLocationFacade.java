/*
 * RPC contract that reports a device location value object under the reportDeviceLocation
 * operation type and returns a location response.
 */
package com.alipay.alideviceinfo.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.alideviceinfo.rpc.vo.DeviceLocationRes;
import com.alipay.alideviceinfo.rpc.vo.DeviceLocationVO;

public interface DeviceLocationFacade {

	@OperationType("alipay.alideviceinfo.reportDeviceLocation")
	public DeviceLocationRes reportDeviceLocation(DeviceLocationVO locationVO);
}
