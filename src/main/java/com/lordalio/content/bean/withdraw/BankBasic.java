/*
 * Carries one bank choice through Android parcels. writeToParcel and CREATOR.createFromParcel must
 * handle id, name, logoUrl and the recommended flag in the same order. The flag is sent as the int
 * 1 or 0. compareTo orders banks by id alone, so two banks with the same id compare equal whatever
 * their names.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank the user can choose for the withdraw card. Banks sort by id: the pickers find the chosen one by
 * binarySearch with an id alone.
 */
public class BankBasic implements Parcelable, Comparable<BankBasic> {

	private int id;
	private String name;
	private String logoUrl;
	private boolean recommended;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	@Override
	public int compareTo(BankBasic other) {
		// Integer.compare cannot overflow the way a subtraction of ids could, as with
		// Integer.MIN_VALUE minus 1.
		return Integer.compare(id, other.id);
	}

	public static final Parcelable.Creator<BankBasic> CREATOR = new Parcelable.Creator<BankBasic>() {

		@Override
		public BankBasic createFromParcel(Parcel source) {
			BankBasic bank = new BankBasic();
			bank.id = source.readInt();
			bank.name = source.readString();
			bank.logoUrl = source.readString();
			// Any non-zero int reads as true, which matches the 1 written for a recommended bank.
			bank.recommended = source.readInt() != 0;
			return bank;
		}

		@Override
		public BankBasic[] newArray(int size) {
			return new BankBasic[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(logoUrl);
		// The flag travels as an int; keep this write order in step with createFromParcel.
		dest.writeInt(recommended ? 1 : 0);
	}
}
