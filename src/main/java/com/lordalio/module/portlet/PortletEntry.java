/*
 * Holds one entry's position, label and target in public mutable fields, all set once by the
 * constructor.
 */
package com.lordalio.module.portlet;

public class PortletEntry {
	public int position;
	public String label;
	public String target;
	public PortletEntry(int position, String label, String target) {
		this.label = label;
		this.position = position;
		this.target = target;
	}
}
