/*
 * Gathers the data for online contract signing: the book's details, a QQ group string, the
 * signer's personal and bank details with optional guardian data, the user's tag info, and the
 * licence record with its signer list. Every nested class is Serializable. Three fields are tied
 * to JSON keys with SerializedName, and the rest use their own names. getId and getZip_url read
 * through licenseInfo and fall back to 0 or null, so callers need not check it first.
 */
package com.lordalio.content.bean.onlinesign;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnLineSign implements Serializable {

	public BookInfoBean book_info;
	/**
	 * book_info and qq_group have no SerializedName, so each is matched by its own field name.
	 */
	public String qq_group;


	@SerializedName("license_user_info")
	public LicenseUserInfo licenseUserInfo;

	@SerializedName("user_info")
	public TagUser userInfo;
	@SerializedName("license_info")
	public LicenseInfo licenseInfo;

	/**
	 * The contract's id, 0 while no licence info is loaded.
	 */
	public int getId() {
		// A licence whose id is 0 gives the same result as having no licence, so a 0 alone does
		// not tell the two cases apart.
		return licenseInfo == null ? 0 : licenseInfo.id;
	}

	/**
	 * The url of the contract archive, null while no licence info is loaded.
	 */
	public String getZip_url() {
		// Likewise, null can mean either that licenseInfo is missing or that the licence has no
		// license_zip_url.
		return licenseInfo == null ? null : licenseInfo.license_zip_url;
	}

	/**
	 * book_id is an int here while BookInfoBean.id is a String, so comparing the two needs a
	 * conversion.
	 */
	public static class LicenseInfo implements Serializable {
		public int status;
		public String license_num;
		public ArrayList<String> license_img_url;
		public String create_time;
		public String extra_info;
		public String modify_time;
		public int id;
		public int book_id;
		public String license_zip_url;
		/**
		 * Each entry pairs a signer string with signed and needed flags.
		 */
		public List<Signer> signers;
		public boolean processed;
	}

	/**
	 * Most personal and bank fields are private behind getters and setters. The guardian template
	 * url, guarder_info and the two ID card image urls are public fields with no accessors.
	 */
	public static class LicenseUserInfo implements Serializable {
		private String account_code;
		private String email;
		private String account_address_area;
		private int id;
		private String addressee;
		private String post_code;
		private String mobile;
		private String qq;
		public String guarder_agreement_masterplate_url; //监护人授权书模板url
		/**
		 * Null until set.
		 */
		public GuarderInfo guarder_info;
		public String idcard_fore_img_url;
		public String idcard_back_img_url;
		private String address;
		private String birthday;
		private String identity_code;
		private String account_address_subsidiary;
		private String open_account_bank;
		private String open_region_province;
		private String open_region_city;
		private String home_address;
		private String modify_time;
		private String real_name;
		private String identity_type;
		/**
		 * Stored as a boolean but exposed by getGender as an int.
		 */
		private boolean gender;

		public String getAccount_address_area() {
			return account_address_area;
		}

		public String getAccount_address_subsidiary() {
			return account_address_subsidiary;
		}

		public String getAccount_code() {
			return account_code;
		}

		public String getAddress() {
			return address;
		}

		public String getAddressee() {
			return addressee;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getEmail() {
			return email;
		}

		/**
		 * Maps true to 1 and false to 0, so an unset gender reads as 0.
		 */
		public int getGender() {
			return gender ? 1 : 0;
		}

		public String getHome_address() {
			return home_address;
		}

		public int getId() {
			return id;
		}

		public String getIdentity_code() {
			return identity_code;
		}

		public String getIdentity_type() {
			return identity_type;
		}

		public String getMobile() {
			return mobile;
		}

		public String getModify_time() {
			return modify_time;
		}

		public String getOpen_account_bank() {
			return open_account_bank;
		}

		public String getOpen_region_city() {
			return open_region_city;
		}

		public String getOpen_region_province() {
			return open_region_province;
		}

		public String getPost_code() {
			return post_code;
		}

		public String getQq() {
			return qq;
		}

		public String getReal_name() {
			return real_name;
		}

		public void setAccount_address_area(String account_address_area) {
			this.account_address_area = account_address_area;
		}

		public void setAccount_address_subsidiary(String account_address_subsidiary) {
			this.account_address_subsidiary = account_address_subsidiary;
		}

		public void setAccount_code(String account_code) {
			this.account_code = account_code;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setAddressee(String addressee) {
			this.addressee = addressee;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		/**
		 * Takes a boolean although getGender returns an int, so a value read back must be turned
		 * into a boolean before it is set again; for example, 1 becomes true.
		 */
		public void setGender(boolean gender) {
			this.gender = gender;
		}

		public void setHome_address(String home_address) {
			this.home_address = home_address;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIdentity_code(String identity_code) {
			this.identity_code = identity_code;
		}

		public void setIdentity_type(String identity_type) {
			this.identity_type = identity_type;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setModify_time(String modify_time) {
			this.modify_time = modify_time;
		}

		public void setOpen_account_bank(String open_account_bank) {
			this.open_account_bank = open_account_bank;
		}

		public void setOpen_region_city(String open_region_city) {
			this.open_region_city = open_region_city;
		}

		public void setOpen_region_province(String open_region_province) {
			this.open_region_province = open_region_province;
		}

		public void setPost_code(String post_code) {
			this.post_code = post_code;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}
	}

	/**
	 * Guardian record in which every field is a String, id included. Several pages come as a key
	 * field plus a matching _url field, such as residence_guardee_page and
	 * residence_guardee_page_url.
	 */
	public static class GuarderInfo implements Serializable {
		public String id;
		public String idcard_fore_img;
		public String idcard_back_img;
		public String guardee_id;
		public String name;//姓名
		public String relationship;//监护人与未成年人关系
		public String phone;//监护人手机号
		public String id_number;//证件号
		public String agreement_page_url;
		public String residence_guarder_page;
		public String residence_guarder_page_url;
		public String residence_guardee_page; //作者未成年户口 oss key
		public String residence_guardee_page_url; //作者未成年户口 下载地址
		public String residence_master_page; //作者户口首页及本人页 oss key
		public String residence_master_page_url; //作者户口首页及本人页下载地址
		public String idcard_fore_img_url; //身份证正面oss地址
		public String idcard_back_img_url; //身份证反面oss地址
	}


	/**
	 * Book details. Here id is a String, and author_tag reuses the TagUser type also held in
	 * userInfo.
	 */
	public static class BookInfoBean implements Serializable {

		public boolean guard_flag;
		public String cover_url;
		public RedPacketInfo red_packet_info;
		public boolean signed;
		public boolean buy_out;
		public int read_count;
		public boolean can_modify_free_chapters;
		public int subscript_flag;
		public String id;
		public int favorer_count;
		public boolean red_packet_flag;
		public boolean magnum_opus_flag;
		public int view_type;
		public int word_count;
		public int comment_count;
		public String name;
		public int free_chapters;
		public int release_time_value;
		public int order_type;
		public int modify_time_value;
		public List<String> tag_words;
		public boolean finished;

		/**
		 * 作者标签信息
		 */
		public TagUser author_tag;
	}

	/**
	 * One contract signer with signed and needed flags, both false by default.
	 */
	public static class Signer implements Serializable {
		public String signer;
		public boolean signed;
		public boolean needed;
	}

}
