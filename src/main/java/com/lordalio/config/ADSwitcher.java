package com.lordalio.config;

/**
 * Picks the ad channel of an ad location ({@link AdChannelPicker#pickChannel}).
 */
public class ADSwitcher extends AdChannelPicker {

	public static String getChannel(String location) {
		return pickChannel(location);
	}
}
