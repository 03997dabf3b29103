package com.ixneren.gluepudding.analytics.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file sent as one part of a multipart upload.
 */
public class FileToUpload implements Parcelable {

	private final String path;
	private final String paramName;
	private final String fileName;
	private final String contentType;

	/**
	 * @param path absolute path of the file
	 * @param paramName name of the multipart field
	 * @param fileName file name given to the server
	 * @param contentType MIME type of the content
	 */
	public FileToUpload(String path, String paramName, String fileName, String contentType) {
		this.path = path;
		this.paramName = paramName;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	private FileToUpload(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readString());
	}

	public File getFile() {
		return new File(path);
	}

	public String getParamName() {
		return paramName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeString(paramName);
		dest.writeString(fileName);
		dest.writeString(contentType);
	}

	public static final Parcelable.Creator<FileToUpload> CREATOR = new Parcelable.Creator<FileToUpload>() {
		@Override
		public FileToUpload createFromParcel(Parcel in) {
			return new FileToUpload(in);
		}

		@Override
		public FileToUpload[] newArray(int size) {
			return new FileToUpload[size];
		}
	};
}
