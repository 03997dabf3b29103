/*
 * Holds a card's BankcardTag plus a branch name and the names and ids of the branch's districts,
 * and passes them through an Android Parcel. writeToParcel writes the four fields in a fixed order
 * and CREATOR reads them back in that same order. Adding or moving a field means changing both
 * sides together, or each later read lands on the wrong value.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BankcardBasic implements Parcelable {

	/**
	 * Starts as a fresh BankcardTag, so getBankcardTag is non-null until a setter or a parcel read
	 * replaces it.
	 */
	private BankcardTag bankcardTag = new BankcardTag();
	private String branchName;
	private List<String> branchDistrictNames;
	private List<Integer> branchDistrictIds;

	public BankcardTag getBankcardTag() {
		return bankcardTag;
	}

	public List<Integer> getBranchDistrictIds() {
		return branchDistrictIds;
	}

	public List<String> getBranchDistrictNames() {
		return branchDistrictNames;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBankcardTag(BankcardTag bankcardTag) {
		this.bankcardTag = bankcardTag;
	}

	public void setBranchDistrictIds(List<Integer> branchDistrictIds) {
		this.branchDistrictIds = branchDistrictIds;
	}

	public void setBranchDistrictNames(List<String> branchDistrictNames) {
		this.branchDistrictNames = branchDistrictNames;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public static final Parcelable.Creator<BankcardBasic> CREATOR = new Parcelable.Creator<BankcardBasic>() {

		@Override
		public BankcardBasic createFromParcel(Parcel source) {
			BankcardBasic instance = new BankcardBasic();
			instance.bankcardTag = source
					.readParcelable(BankcardBasic.class.getClassLoader());
			instance.branchName = source.readString();
			// Fresh lists are made first because readStringList and readList fill an existing
			// list, so both lists are non-null after unparceling.
			instance.branchDistrictNames = new ArrayList<String>();
			source.readStringList(instance.branchDistrictNames);
			instance.branchDistrictIds = new ArrayList<Integer>();
			source.readList(instance.branchDistrictIds,
					BankcardBasic.class.getClassLoader());
			return instance;
		}

		@Override
		public BankcardBasic[] newArray(int size) {
			return new BankcardBasic[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(bankcardTag, flags);
		dest.writeString(branchName);
		dest.writeStringList(branchDistrictNames);
		dest.writeList(branchDistrictIds);
	}
}
