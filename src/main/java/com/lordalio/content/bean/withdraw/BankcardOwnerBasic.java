/*
 * Holds a card owner's name, id card number, two image URLs and phone, plus a committed flag, and
 * passes them through an Android Parcel. The five strings are written and read in the same order,
 * followed by the flag as a single byte. The five-argument constructor sets only the strings and
 * leaves isCommitted false.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

public class BankcardOwnerBasic implements Parcelable {

	private String name;
	private String idcardNum;
	private String idcardForeImgUrl;
	private String idcardBackImgUrl;
	private String phone;
	/**
	 * 是否已提交过
	 */
	private boolean isCommitted = false;

	public String getIdcardBackImgUrl() {
		return idcardBackImgUrl;
	}

	public String getIdcardForeImgUrl() {
		return idcardForeImgUrl;
	}

	public String getIdcardNum() {
		return idcardNum;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isCommitted() {
		return isCommitted;
	}

	public void setIdcardBackImgUrl(String idcardBackImgUrl) {
		this.idcardBackImgUrl = idcardBackImgUrl;
	}

	public void setIdcardForeImgUrl(String idcardForeImgUrl) {
		this.idcardForeImgUrl = idcardForeImgUrl;
	}

	/**
	 * The parameter is named idcard, but the setter writes idcardNum, the field that getIdcardNum
	 * reads and that is parceled second.
	 */
	public void setIdcardNum(String idcard) {
		this.idcardNum = idcard;
	}

	public void setIsCommitted(boolean isCommitted) {
		this.isCommitted = isCommitted;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public static final Parcelable.Creator<BankcardOwnerBasic> CREATOR = new Parcelable.Creator<BankcardOwnerBasic>() {

		@Override
		public BankcardOwnerBasic createFromParcel(Parcel source) {
			BankcardOwnerBasic instance = new BankcardOwnerBasic();
			instance.name = source.readString();
			instance.idcardNum = source.readString();
			instance.idcardForeImgUrl = source.readString();
			instance.idcardBackImgUrl = source.readString();
			instance.phone = source.readString();
			// Any nonzero byte reads as true, which matches writeToParcel writing 1 for true and 0
			// for false.
			instance.isCommitted = source.readByte() != 0;
			return instance;
		}

		@Override
		public BankcardOwnerBasic[] newArray(int size) {
			return new BankcardOwnerBasic[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(idcardNum);
		dest.writeString(idcardForeImgUrl);
		dest.writeString(idcardBackImgUrl);
		dest.writeString(phone);
		// Written last, so createFromParcel must read it last; moving it earlier would shift every
		// string read after it.
		dest.writeByte((byte) (isCommitted ? 1 : 0));
	}

	public BankcardOwnerBasic() {
		super();
	}

	public BankcardOwnerBasic(String name, String idcardNum,
			String idcardForeImgUrl, String idcardBackImgUrl, String phone) {
		super();
		this.name = name;
		this.idcardNum = idcardNum;
		this.idcardForeImgUrl = idcardForeImgUrl;
		this.idcardBackImgUrl = idcardBackImgUrl;
		this.phone = phone;
	}

}
