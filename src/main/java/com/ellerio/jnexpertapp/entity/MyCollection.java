/*
 * Groups fav_* values, reply_* values and member_* values with is_expert into one mutable bean,
 * with one getter and setter per field. All of these are String except isDelete, a boolean that no
 * other field feeds, and getCt, which parses the stored ct text into a long each time it is
 * called. Accessors touch only their own field, so call order does not matter.
 */
package com.ellerio.jnexpertapp.entity;

public class MyCollection {

    private String fav_id;
    private String fav_member_id;
    private String fav_type;
    private String fav_target_id;
    private String ct;

    private String reply_id;
    private String reply_question_id;
    private String reply_content;
    private String reply_ct;
    private String reply_cer;
    private String is_expert;
    private String member_name;
    private String member_logo;
    private String member_job;
    private String member_company;
    /**
     * Defaults to false; its accessors follow boolean bean naming, isDelete and setDelete, so bean
     * tools see the property as delete, not isDelete.
     */
    private boolean isDelete;

    public boolean isDelete() {
        return isDelete;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    public String getIs_expert() {
        return is_expert;
    }

    public void setDelete(boolean isDelete){
        this.isDelete = isDelete;
    }

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public String getFav_member_id() {
        return fav_member_id;
    }

    public void setFav_member_id(String fav_member_id) {
        this.fav_member_id = fav_member_id;
    }

    public String getFav_type() {
        return fav_type;
    }

    public void setFav_type(String fav_type) {
        this.fav_type = fav_type;
    }

    public String getFav_target_id() {
        return fav_target_id;
    }

    public void setFav_target_id(String fav_target_id) {
        this.fav_target_id = fav_target_id;
    }

    /**
     * Parses ct on each call, so "1429706277" gives 1429706277L; a null or non-numeric ct makes
     * Long.parseLong throw NumberFormatException. reply_ct, by contrast, is returned as text.
     */
    public long getCt() {
        return Long.parseLong(ct);
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_question_id() {
        return reply_question_id;
    }

    public void setReply_question_id(String reply_question_id) {
        this.reply_question_id = reply_question_id;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getReply_ct() {
        return reply_ct;
    }

    public void setReply_ct(String reply_ct) {
        this.reply_ct = reply_ct;
    }

    public String getReply_cer() {
        return reply_cer;
    }

    public void setReply_cer(String reply_cer) {
        this.reply_cer = reply_cer;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_logo() {
        return member_logo;
    }

    public void setMember_logo(String member_logo) {
        this.member_logo = member_logo;
    }

    public String getMember_job() {
        return member_job;
    }

    public void setMember_job(String member_job) {
        this.member_job = member_job;
    }

    public String getMember_company() {
        return member_company;
    }

    public void setMember_company(String member_company) {
        this.member_company = member_company;
    }
}
