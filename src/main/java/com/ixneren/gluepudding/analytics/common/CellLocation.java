/*
 * Plain mutable holder of five public int fields describing a cell location, with no behaviour.
 */
package com.ixneren.gluepudding.analytics.common;

public class CellLocation {
	public  int 	MCC;
	public  int 	MNC;
	public  int 	MCCMNC;
	public  int 	LAC;
	public  int 	CID;
}
