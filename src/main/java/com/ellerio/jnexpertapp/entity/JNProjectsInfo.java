/*
 * Holds one project record together with the people attached to it, and lets it be passed between
 * Android components as a Parcelable. The fields are filled through setters, or rebuilt from a
 * Parcel by CREATOR, which calls the Parcel constructor. writeToParcel and that constructor must
 * handle the same fields in the same order, because a Parcel carries no field names. Most values
 * are kept as text. Two start times are also stored as text, but their getters parse them to long
 * on each read, so a bad stored value only fails when it is read.
 */
package com.ellerio.jnexpertapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries every field declared here, plus whatever ElleRioFrontPageSuperBean holds; the Parcelable
 * methods below write and read only the fields declared in this class.
 */
public class JNProjectsInfo extends ElleRioFrontPageSuperBean implements Parcelable{


	private String status;
	private String	uer;
	private String	cer;
	private String	del;
	private String	date_cer;
	private String	date_cer_member_company;
	private String	project_date_id;
	private String	project_real_time_cer;
	/**
	 * One of only two long fields, together with project_length; both read as 0 until a setter or
	 * the Parcel sets them, while unset String fields stay null.
	 */
	private long	project_real_length;
	private String	project_address;
	private String	project_member_judge;
	private long	project_length;
	private String	project_member_point;


	private String type;
	private String expert_tags;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExpert_tags() {
		return expert_tags;
	}

	public void setExpert_tags(String expert_tags) {
		this.expert_tags = expert_tags;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getMember_type() {
		return member_type;
	}

	public void setMember_type(String member_type) {
		this.member_type = member_type;
	}

	public String getDate_cer_member_job() {
		return date_cer_member_job;
	}

	public void setDate_cer_member_job(String date_cer_member_job) {
		this.date_cer_member_job = date_cer_member_job;
	}

	public String getUer() {
		return uer;
	}

	public void setUer(String uer) {
		this.uer = uer;
	}

	public String getProject_date_id() {
		return project_date_id;
	}

	public void setProject_date_id(String project_date_id) {
		this.project_date_id = project_date_id;
	}

	public String getProject_real_time_cer() {
		return project_real_time_cer;
	}

	public void setProject_real_time_cer(String project_real_time_cer) {
		this.project_real_time_cer = project_real_time_cer;
	}

	public String getExpert_member_logo() {
		return expert_member_logo;
	}

	public void setExpert_member_logo(String expert_member_logo) {
		this.expert_member_logo = expert_member_logo;
	}

	private String	ut;
	private String	ct;
	private String	member_type;
	private String	date_cer_member_name;
	private String	date_cer_member_job;
	private String date_cer_member_logo;
	private String expert_member_company;
	private String expert_member_name;
	private String expert_member_job;
	private String expert_member_logo;
	private String project_name;
	private String project_type;
	private String project_expert_id;
	/**
	 * Stored as received text; getProject_stime turns it into a number only when it is read.
	 */
	private String project_stime;
	private String project_member_judge_ct;
	private String project_real_stime;

	public String getCer() {
		return cer;
	}

	public void setCer(String cer) {
		this.cer = cer;
	}

	public String getDate_cer_member_logo() {
		return date_cer_member_logo;
	}

	public void setDate_cer_member_logo(String date_cer_member_logo) {
		this.date_cer_member_logo = date_cer_member_logo;
	}

	public String getProject_type() {
		return project_type;
	}

	public void setProject_type(String project_type) {
		this.project_type = project_type;
	}

	public String getDate_cer_member_company() {
		return date_cer_member_company;
	}

	public void setDate_cer_member_company(String date_cer_member_company) {
		this.date_cer_member_company = date_cer_member_company;
	}

	public String getProject_expert_id() {
		return project_expert_id;
	}

	public void setProject_expert_id(String project_expert_id) {
		this.project_expert_id = project_expert_id;
	}

	/**
	 * The return type differs from the setter's String: each call runs Long.parseLong on the
	 * stored text. For example, "1500" gives 1500L, while null, "" or "12.5" throw
	 * NumberFormatException.
	 */
	public long getProject_stime() {
		return Long.parseLong(project_stime);
	}

	public void setProject_stime(String project_stime) {
		this.project_stime = project_stime;
	}

	public String getDate_cer_member_name() {
		return date_cer_member_name;
	}

	public void setDate_cer_member_name(String date_cer_member_name) {
		this.date_cer_member_name = date_cer_member_name;
	}

	public String getProject_member_judge_ct() {
		return project_member_judge_ct;
	}

	public void setProject_member_judge_ct(String project_member_judge_ct) {
		this.project_member_judge_ct = project_member_judge_ct;
	}

	public String getDel() {
		return del;
	}

	public void setDel(String del) {
		this.del = del;
	}

	public String getExpert_member_job() {
		return expert_member_job;
	}

	public void setExpert_member_job(String expert_member_job) {
		this.expert_member_job = expert_member_job;
	}

	public long getProject_real_length() {
		return project_real_length;
	}

	public void setProject_real_length(long project_real_length) {
		this.project_real_length = project_real_length;
	}

	public String getExpert_member_company() {
		return expert_member_company;
	}

	public void setExpert_member_company(String expert_member_company) {
		this.expert_member_company = expert_member_company;
	}

	/**
	 * Parses project_real_stime on every call, the same way as getProject_stime; for example,
	 * "0042" gives 42L, and null or non-digit text throws NumberFormatException.
	 */
	public long getProject_real_stime() {
		return Long.parseLong(project_real_stime);
	}

	public void setProject_real_stime(String project_real_stime) {
		this.project_real_stime = project_real_stime;
	}

	public String getUt() {
		return ut;
	}

	public void setUt(String ut) {
		this.ut = ut;
	}

	public String getExpert_member_name() {
		return expert_member_name;
	}

	public void setExpert_member_name(String expert_member_name) {
		this.expert_member_name = expert_member_name;
	}

	/**
	 * Declared here among the accessors, but written and read between project_address and
	 * project_member_judge.
	 */
	private String	project_id;

	public String getProject_address() {
		return project_address;
	}

	public void setProject_address(String project_address) {
		this.project_address = project_address;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getDate_cer() {
		return date_cer;
	}

	public void setDate_cer(String date_cer) {
		this.date_cer = date_cer;
	}

	public String getProject_member_judge() {
		return project_member_judge;
	}

	public void setProject_member_judge(String project_member_judge) {
		this.project_member_judge = project_member_judge;
	}

	public long getProject_length() {
		return project_length;
	}

	public void setProject_length(long project_length) {
		this.project_length = project_length;
	}

	public String getProject_member_point() {
		return project_member_point;
	}

	public void setProject_member_point(String project_member_point) {
		this.project_member_point = project_member_point;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Leaves every String null and both longs 0, so the setters can fill the object field by
	 * field.
	 */
	public JNProjectsInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.status);
		dest.writeString(this.uer);
		dest.writeString(this.cer);
		dest.writeString(this.del);
		dest.writeString(this.ut);
		dest.writeString(this.ct);
		dest.writeString(this.date_cer);
		dest.writeString(this.member_type);
		dest.writeString(this.date_cer_member_name);
		dest.writeString(this.date_cer_member_company);
		dest.writeString(this.date_cer_member_job);
		dest.writeString(this.date_cer_member_logo);
		dest.writeString(this.expert_member_company);
		dest.writeString(this.expert_member_name);
		dest.writeString(this.expert_member_job);
		dest.writeString(this.expert_member_logo);
		dest.writeString(this.project_name);
		dest.writeString(this.project_date_id);
		dest.writeString(this.project_real_time_cer);
		dest.writeString(this.project_type);
		dest.writeString(this.project_expert_id);
		dest.writeString(this.project_stime);
		dest.writeString(this.project_member_judge_ct);
		// Written as a long between two strings, so the reader must call readLong at exactly this
		// position.
		dest.writeLong(this.project_real_length);
		dest.writeString(this.project_real_stime);
		dest.writeString(this.project_address);
		dest.writeString(this.project_id);
		dest.writeString(this.project_member_judge);
		dest.writeLong(this.project_length);
		dest.writeString(this.project_member_point);
		dest.writeString(this.type);
		dest.writeString(this.expert_tags);
	}

	/**
	 * Reads values in the order writeToParcel wrote them; the two readLong calls sit at the same
	 * positions as the two writeLong calls.
	 */
	public JNProjectsInfo(Parcel in) {
		this.status = in.readString();
		this.uer = in.readString();
		this.cer = in.readString();
		this.del = in.readString();
		this.ut = in.readString();
		this.ct = in.readString();
		this.date_cer = in.readString();
		this.member_type = in.readString();
		this.date_cer_member_name = in.readString();
		this.date_cer_member_company = in.readString();
		this.date_cer_member_job = in.readString();
		this.date_cer_member_logo = in.readString();
		this.expert_member_company = in.readString();
		this.expert_member_name = in.readString();
		this.expert_member_job = in.readString();
		this.expert_member_logo = in.readString();
		this.project_name = in.readString();
		this.project_date_id = in.readString();
		this.project_real_time_cer = in.readString();
		this.project_type = in.readString();
		this.project_expert_id = in.readString();
		this.project_stime = in.readString();
		this.project_member_judge_ct = in.readString();
		this.project_real_length = in.readLong();
		this.project_real_stime = in.readString();
		this.project_address = in.readString();
		this.project_id = in.readString();
		this.project_member_judge = in.readString();
		this.project_length = in.readLong();
		this.project_member_point = in.readString();
		this.type = in.readString();
		this.expert_tags = in.readString();
	}

	/**
	 * Android looks up this static CREATOR to rebuild objects from a Parcel; newArray only
	 * allocates an array of nulls of the requested size.
	 */
	public static final Creator<JNProjectsInfo> CREATOR = new Creator<JNProjectsInfo>() {
		public JNProjectsInfo createFromParcel(Parcel source) {
			return new JNProjectsInfo(source);
		}

		public JNProjectsInfo[] newArray(int size) {
			return new JNProjectsInfo[size];
		}
	};
}
