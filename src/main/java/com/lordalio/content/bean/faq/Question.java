/*
 * Holds an FAQ answer and description and can travel both as a Java Serializable and as an Android
 * Parcelable.
 */
package com.lordalio.content.bean.faq;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class Question implements Serializable, Parcelable {

	private String answer;
	private String description;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Rebuilds a Question by reading answer and then description, the same order writeToParcel
	 * writes them; swapping either side would swap the two fields.
	 */
	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {

		@Override
		public Question createFromParcel(Parcel source) {
			Question item = new Question();
			item.answer = source.readString();
			item.description = source.readString();
			return item;
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(answer);
		dest.writeString(description);
	}
}
