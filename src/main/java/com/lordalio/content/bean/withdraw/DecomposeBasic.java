/*
 * Moves one decomposition part between Android components as a Parcel. writeToParcel writes name,
 * amount and color in that order, and CREATOR reads them back in the same order. Any added field
 * must go at the same place in both.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One part of an income decomposition: its name, amount and the colour it is drawn in.
 */
public class DecomposeBasic implements Parcelable {

	private String name;
	/**
	 * An int, so only whole amounts fit, and no sign or range is checked.
	 */
	private int amount;
	/**
	 * A plain int; this class puts no rule on the colour format it holds.
	 */
	private int color;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public static final Parcelable.Creator<DecomposeBasic> CREATOR = new Parcelable.Creator<DecomposeBasic>() {

		@Override
		public DecomposeBasic createFromParcel(Parcel source) {
			DecomposeBasic part = new DecomposeBasic();
			part.name = source.readString();
			part.amount = source.readInt();
			part.color = source.readInt();
			return part;
		}

		@Override
		public DecomposeBasic[] newArray(int size) {
			return new DecomposeBasic[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(amount);
		dest.writeInt(color);
	}
}
