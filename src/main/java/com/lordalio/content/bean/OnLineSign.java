package com.lordalio.content.bean;

import com.lordalio.content.bean.book.ReadBook;
import java.io.Serializable;
import java.util.List;

/**
 * A dynamic signing contract of a book: its state, the licence images and the signer's details.
 */
public class OnLineSign implements Serializable {

	private int id;
	private String zip_url;
	private ReadBook book;
	private int book_id;
	private String create_time;
	private String extra_info;
	private OnLineSign.LicenseUserInfo licenseUserInfo;
	private List<String> license_img;
	private String modify_time;
	private boolean processed;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setExtra_info(String extra_info) {
		this.extra_info = extra_info;
	}

	public void setLicenseUserInfo(OnLineSign.LicenseUserInfo licenseUserInfo) {
		this.licenseUserInfo = licenseUserInfo;
	}

	public void setLicense_img(List<String> license_img) {
		this.license_img = license_img;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The signer's details, as the dynamic signing pages keep them.
	 */
	public static class LicenseUserInfo extends com.lordalio.content.bean.onlinesign.OnLineSign.LicenseUserInfo {

		/**
		 * 1 for male, 0 for female, as getGender reads it back.
		 */
		public void setGender(int gender) {
			setGender(gender == 1);
		}
	}
}
