/*
 * A content-less part of type RECENT; parceling it writes no data.
 */
package com.lordalio.module.reader.data;

import android.os.Parcel;

public class RecommendPart extends Part {
	
	public RecommendPart(){
		type=BookManager.PAGETYPE.RECENT;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
