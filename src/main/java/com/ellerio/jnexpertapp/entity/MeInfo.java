/*
 * Holds one member's profile and session flags, and lets them be passed between Android components
 * as a Parcelable. The profile fields are reached through getters and setters; STATUS and
 * SERVER_TIME are public fields. writeToParcel and MeInfo(Parcel) must handle the same 23 values
 * in the same order, and CREATOR uses that constructor to rebuild the object. Two tag lists travel
 * in different ways: expertTagses through Java serialization and goodAtTagses as a typed list of
 * JNTag parcelables.
 */
package com.ellerio.jnexpertapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MeInfo implements Parcelable {
	private int member_id;
	private String member_name;
	private int member_register_type;
	private String member_logo;
	private String member_company;
	private String member_job;
	private String member_mail;
	private String member_abode;
	private String member_mobile_area;
	private String member_mobile;
	private String member_industry;
	private long member_vip_time;
	private String member_password;
	private String member_login_count;
	private long member_last_login;

	/**
	 * Public and read or written directly; they still go into the Parcel and into toString like
	 * the private fields.
	 */
	public int STATUS;
	public long SERVER_TIME;

	private int valid;
	private int preview;

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public int getPreview() {
		return preview;
	}

	public void setPreview(int preview) {
		this.preview = preview;
	}

	public int getIs_apply_vip_ing() {
		return is_apply_vip_ing;
	}

	public void setIs_apply_vip_ing(int is_apply_vip_ing) {
		this.is_apply_vip_ing = is_apply_vip_ing;
	}

	private int is_apply_vip_ing;
	/**
	 * Sent through writeSerializable, so every element must be serializable at runtime or the
	 * write fails.
	 */
	private ArrayList<UserExpertTags> expertTagses;
	/**
	 * Sent with writeTypedList and rebuilt with JNTag.CREATOR, so JNTag must keep a matching
	 * Parcelable CREATOR.
	 */
	private ArrayList<JNTag> goodAtTagses;

	private int isLogin;

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public ArrayList<JNTag> getGoodAtTagses() {
		return goodAtTagses;
	}

	public void setGoodAtTagses(ArrayList<JNTag> goodAtTagses) {
		this.goodAtTagses = goodAtTagses;
	}

	public ArrayList<UserExpertTags> getExpertTagses() {
		return expertTagses;
	}

	public void setExpertTagses(ArrayList<UserExpertTags> expertTagses) {
		this.expertTagses = expertTagses;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public long getMember_vip_time() {
		return member_vip_time;
	}

	public void setMember_vip_time(long member_vip_time) {
		this.member_vip_time = member_vip_time;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public int getMember_register_type() {
		return member_register_type;
	}

	public void setMember_register_type(int member_register_type) {
		this.member_register_type = member_register_type;
	}

	public String getMember_logo() {
		return member_logo;
	}

	public void setMember_logo(String member_logo) {
		this.member_logo = member_logo;
	}

	public String getMember_company() {
		return member_company;
	}

	public void setMember_company(String member_company) {
		this.member_company = member_company;
	}

	public String getMember_job() {
		return member_job;
	}

	public void setMember_job(String member_job) {
		this.member_job = member_job;
	}

	public String getMember_mail() {
		return member_mail;
	}

	public void setMember_mail(String member_mail) {
		this.member_mail = member_mail;
	}

	public String getMember_mobile_area() {
		return member_mobile_area;
	}

	public void setMember_mobile_area(String member_mobile_area) {
		this.member_mobile_area = member_mobile_area;
	}

	public String getMember_mobile() {
		return member_mobile;
	}

	public void setMember_mobile(String member_mobile) {
		this.member_mobile = member_mobile;
	}

	public String getMember_industry() {
		return member_industry;
	}

	public void setMember_industry(String member_industry) {
		this.member_industry = member_industry;
	}

	/**
	 * The accessor is called address, but it reads and writes the member_abode field, which is
	 * also what the Parcel and toString use.
	 */
	public String getMember_address() {
		return member_abode;
	}

	public void setMember_address(String member_address) {
		this.member_abode = member_address;
	}

	public String getMember_password() {
		return member_password;
	}

	public void setMember_password(String member_password) {
		this.member_password = member_password;
	}

	public String getMember_login_count() {
		return member_login_count;
	}

	public void setMember_login_count(String member_login_count) {
		this.member_login_count = member_login_count;
	}

	public long getMember_last_login() {
		return member_last_login;
	}

	public void setMember_last_login(long member_last_login) {
		this.member_last_login = member_last_login;
	}

	@Override
	public String toString() {
		return "MeInfo{" +
				"member_id='" + member_id + '\'' +
				", member_name='" + member_name + '\'' +
				", member_register_type='" + member_register_type + '\'' +
				", member_logo='" + member_logo + '\'' +
				", member_company='" + member_company + '\'' +
				", member_job='" + member_job + '\'' +
				", member_mail='" + member_mail + '\'' +
				",member_abode'" + member_abode + '\'' +
				", member_mobile_area='" + member_mobile_area + '\'' +
				", member_mobile='" + member_mobile + '\'' +
				", member_industry='" + member_industry + '\'' +
				", member_vip_time=" + member_vip_time +
				", member_password='" + member_password + '\'' +
				", member_login_count='" + member_login_count + '\'' +
				", member_last_login=" + member_last_login +
				", STATUS=" + STATUS +
				", SERVER_TIME=" + SERVER_TIME +
				", valid=" + valid +
				", preview=" + preview +
				", is_apply_vip_ing=" + is_apply_vip_ing +
				", expertTagses=" + expertTagses +
				", goodAtTagses=" + goodAtTagses +
				'}';
	}

	/**
	 * Leaves every String and list null and every number 0, so the setters can fill the object
	 * field by field.
	 */
	public MeInfo() {
	}


	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.member_id);
		dest.writeString(this.member_name);
		dest.writeInt(this.member_register_type);
		dest.writeString(this.member_logo);
		dest.writeString(this.member_company);
		dest.writeString(this.member_abode);
		dest.writeString(this.member_job);
		dest.writeString(this.member_mail);
		dest.writeString(this.member_mobile_area);
		dest.writeString(this.member_mobile);
		dest.writeString(this.member_industry);
		dest.writeLong(this.member_vip_time);
		dest.writeString(this.member_password);
		dest.writeString(this.member_login_count);
		dest.writeLong(this.member_last_login);
		dest.writeInt(this.STATUS);
		dest.writeLong(this.SERVER_TIME);
		dest.writeInt(this.valid);
		dest.writeInt(this.preview);
		dest.writeInt(this.is_apply_vip_ing);
		dest.writeInt(this.isLogin);
		// Written as a single serialized object; readSerializable returns it as a Serializable
		// that the constructor casts back.
		dest.writeSerializable(this.expertTagses);
		// With the standard Android Parcel, a null list is written as a marker, and
		// createTypedArrayList then returns null rather than an empty list.
		dest.writeTypedList(this.goodAtTagses);
	}

	/**
	 * Reads the 23 values in exactly the order writeToParcel wrote them; the int, long, serialized
	 * and typed-list reads must stay at matching positions.
	 */
	public MeInfo(Parcel in) {
		this.member_id = in.readInt();
		this.member_name = in.readString();
		this.member_register_type = in.readInt();
		this.member_logo = in.readString();
		this.member_company = in.readString();
		this.member_abode = in.readString();
		this.member_job = in.readString();
		this.member_mail = in.readString();
		this.member_mobile_area = in.readString();
		this.member_mobile = in.readString();
		this.member_industry = in.readString();
		this.member_vip_time = in.readLong();
		this.member_password = in.readString();
		this.member_login_count = in.readString();
		this.member_last_login = in.readLong();
		this.STATUS = in.readInt();
		this.SERVER_TIME = in.readLong();
		this.valid = in.readInt();
		this.preview = in.readInt();
		this.is_apply_vip_ing = in.readInt();
		this.isLogin = in.readInt();
		// Unchecked cast: the element type is not verified here, so a wrong element type shows up
		// only when an element is used.
		this.expertTagses = (ArrayList<UserExpertTags>) in.readSerializable();
		this.goodAtTagses = in.createTypedArrayList(JNTag.CREATOR);
	}

	/**
	 * Android looks up this static CREATOR to rebuild objects from a Parcel; newArray only
	 * allocates an array of nulls.
	 */
	public static final Creator<MeInfo> CREATOR = new Creator<MeInfo>() {
		public MeInfo createFromParcel(Parcel source) {
			return new MeInfo(source);
		}

		public MeInfo[] newArray(int size) {
			return new MeInfo[size];
		}
	};
}
