/*
 * Shared mutable holder for device and app identifiers, created once when the class loads.
 * toString joins them as a query string in the order device, packagename, verno, buildno; unset
 * fields print as null.
 */
package com.ralnelia.lohsy.sdk;

public final class DeviceInfo 
{
	public String device;
	public String packageName;
	public String buildNo;
	public String verNo;
	
	public String toString()
	{
		return (new StringBuffer()).append("device=").append(device).append("&").append("packagename=").append(packageName).append("&").
				append("verno=").append(verNo).append("&").
				append("buildno=").append(buildNo).toString();
	}
	
	public static DeviceInfo getInstance()
	{
		return instance;
	}
	
	private static DeviceInfo instance = new DeviceInfo();
}
