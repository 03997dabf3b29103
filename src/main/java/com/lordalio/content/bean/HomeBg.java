/*
 * Home background record that can travel by Java serialization and as an Android Parcelable. It
 * holds an id, a name, four image URLs, three permission ints and a locked flag. writeToParcel and
 * CREATOR.createFromParcel must visit the fields in the same order and with the same types,
 * because a Parcel is read back by position.
 */
package com.lordalio.content.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class HomeBg implements Serializable, Parcelable {

	private int id;
	private String image_url;
	private String name;
	private int permission_homebg_type;
	private int permission_type;
	private int permission_value;
	private String preview_image_url;
	private String share_image_url;
	private String thum_image_url;
	private boolean locked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPermission_homebg_type() {
		return permission_homebg_type;
	}

	public void setPermission_homebg_type(int permission_homebg_type) {
		this.permission_homebg_type = permission_homebg_type;
	}

	public int getPermission_type() {
		return permission_type;
	}

	public void setPermission_type(int permission_type) {
		this.permission_type = permission_type;
	}

	public int getPermission_value() {
		return permission_value;
	}

	public void setPermission_value(int permission_value) {
		this.permission_value = permission_value;
	}

	public String getPreview_image_url() {
		return preview_image_url;
	}

	public void setPreview_image_url(String preview_image_url) {
		this.preview_image_url = preview_image_url;
	}

	public String getShare_image_url() {
		return share_image_url;
	}

	public void setShare_image_url(String share_image_url) {
		this.share_image_url = share_image_url;
	}

	public String getThum_image_url() {
		return thum_image_url;
	}

	public void setThum_image_url(String thum_image_url) {
		this.thum_image_url = thum_image_url;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Rebuilds an item with the no-arg constructor, reading the fields in exactly the order
	 * writeToParcel writes them. A new field must be added at the same position in both methods.
	 */
	public static final Parcelable.Creator<HomeBg> CREATOR = new Parcelable.Creator<HomeBg>() {

		@Override
		public HomeBg createFromParcel(Parcel source) {
			// Fields are assigned directly, without going through the setters.
			HomeBg item = new HomeBg();
			item.id = source.readInt();
			item.image_url = source.readString();
			item.name = source.readString();
			item.permission_homebg_type = source.readInt();
			item.permission_type = source.readInt();
			item.permission_value = source.readInt();
			item.preview_image_url = source.readString();
			item.share_image_url = source.readString();
			item.thum_image_url = source.readString();
			// The boolean travels as an int, so any nonzero value reads back as true.
			item.locked = source.readInt() != 0;
			return item;
		}

		@Override
		public HomeBg[] newArray(int size) {
			// Returns an array of the requested size with every slot null, as the Parcelable array
			// contract expects.
			return new HomeBg[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are held, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(image_url);
		dest.writeString(name);
		dest.writeInt(permission_homebg_type);
		dest.writeInt(permission_type);
		dest.writeInt(permission_value);
		dest.writeString(preview_image_url);
		dest.writeString(share_image_url);
		dest.writeString(thum_image_url);
		// Written as 1 or 0 to match the int that createFromParcel reads.
		dest.writeInt(locked ? 1 : 0);
	}
}
