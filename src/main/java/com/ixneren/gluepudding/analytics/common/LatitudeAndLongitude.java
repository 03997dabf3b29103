/*
 * Plain holder pairing a latitude and a longitude, both kept as strings.
 */
package com.ixneren.gluepudding.analytics.common;

public class LatitudeAndLongitude {
	public String latitude;
	public String longitude;
}
