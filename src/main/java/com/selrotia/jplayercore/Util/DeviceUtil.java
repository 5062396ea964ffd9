/*
 * Builds a colon-separated lowercase hex MAC string from the first network interface that reports
 * a non-empty hardware address.
 */
package com.selrotia.jplayercore.Util;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

	/** 第一块有硬件地址的网卡的 MAC，形如 00:11:22:33:44:55；没有时为 "" */
	public static String getLocalMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// %02x keeps leading zeros and prints a negative byte as its unsigned value,
					// e.g. (byte) -1 gives ff.
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
