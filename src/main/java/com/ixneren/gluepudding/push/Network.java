/*
 * Connectivity queries read the application context from PushCore, so before initPush has run
 * isConnected reports false and typeName "none"; getActiveIPAddress walks the network interfaces
 * and needs no context.
 */
package com.ixneren.gluepudding.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Connectivity of the device as the push client sees it.
 */
public class Network {

	private static NetworkInfo activeNetworkInfo() {
		Context context = PushCore.shared().getApplicationContext();
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both give null, which the
		// callers treat as disconnected.
		return manager != null ? manager.getActiveNetworkInfo() : null;
	}

	public static boolean isConnected() {
		NetworkInfo info = activeNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * e.g. "WIFI" or "MOBILE"; "none" without a network.
	 */
	public static String typeName() {
		NetworkInfo info = activeNetworkInfo();
		return info != null ? info.getTypeName() : "none";
	}

	/**
	 * The first IPv4 address of an interface that is up and not loopback, or null.
	 */
	public static String getActiveIPAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				// Interfaces that are down or loopback are skipped before their addresses are
				// read.
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no interface qualifies or enumeration fails; WXPayClient then uses
		// 127.0.0.1.
		return null;
	}
}
