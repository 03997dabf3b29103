/*
 * Holds an int amount and the list of DecomposeBasic parts, and parcels them as the int followed
 * by a typed list. Nothing here checks that the parts add up to the amount.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DecomposeTag implements Parcelable {
	/**
	 * 来源的总金额
	 */
	private int amount;
	/**
	 * 分项集合
	 */
	private List<DecomposeBasic> parts;

	public int getAmount() {
		return amount;
	}

	public List<DecomposeBasic> getParts() {
		return parts;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setParts(List<DecomposeBasic> parts) {
		this.parts = parts;
	}

	public static final Parcelable.Creator<DecomposeTag> CREATOR = new Parcelable.Creator<DecomposeTag>() {

		@Override
		public DecomposeTag createFromParcel(Parcel source) {
			DecomposeTag instnace = new DecomposeTag();
			instnace.amount = source.readInt();
			// readTypedList fills a new list using DecomposeBasic.CREATOR, so every element must
			// have been written by writeTypedList as a DecomposeBasic, and parts is non-null after
			// unparceling.
			instnace.parts = new ArrayList<DecomposeBasic>();
			source.readTypedList(instnace.parts, DecomposeBasic.CREATOR);
			return instnace;
		}

		@Override
		public DecomposeTag[] newArray(int size) {
			return new DecomposeTag[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(amount);
		dest.writeTypedList(parts);
	}

}
