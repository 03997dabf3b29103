/*
 * Holds a card's owner name, number and bank info, and parcels them as two strings followed by the
 * nested BankBasic parcelable, reading them back in that same order.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡标签
 */
public class BankcardTag implements Parcelable {

	private String ownerName;
	private String number;
	/**
	 * Starts as a new BankBasic so getBankInfo is non-null on a freshly built tag, and a parcel
	 * read replaces it with whatever was written.
	 */
	private BankBasic bankInfo = new BankBasic();

	public BankBasic getBankInfo() {
		return bankInfo;
	}

	public String getNumber() {
		return number;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setBankInfo(BankBasic bankInfo) {
		this.bankInfo = bankInfo;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public static final Parcelable.Creator<BankcardTag> CREATOR = new Parcelable.Creator<BankcardTag>() {

		@Override
		public BankcardTag createFromParcel(Parcel source) {
			BankcardTag instance = new BankcardTag();
			instance.ownerName = source.readString();
			instance.number = source.readString();
			// Passes this class's loader so readParcelable can find BankBasic's creator when
			// rebuilding the nested object.
			instance.bankInfo = source
					.readParcelable(BankcardTag.class.getClassLoader());
			return instance;
		}

		@Override
		public BankcardTag[] newArray(int size) {
			return new BankcardTag[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ownerName);
		dest.writeString(number);
		dest.writeParcelable(bankInfo, flags);
	}
}
