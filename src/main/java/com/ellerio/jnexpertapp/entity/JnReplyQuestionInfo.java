/*
 * Holds one question together with the member linked to it, for reading and display. All 23 fields
 * are Strings, including the counts, times and ids, so a caller who needs a number must parse it
 * and handle null itself. The class adds no constructor, validation or conversion: each getter
 * returns exactly what the matching setter last stored, or null if it was never set. It is not
 * Parcelable, so passing it between Android components needs other means.
 */
package com.ellerio.jnexpertapp.entity;

public class JnReplyQuestionInfo {

    private String question_id;
    private String question_intro;
    private String question_supply;
    /**
     * Kept as text, like question_view_count and question_care_count; "12" stays "12" until a
     * caller parses it.
     */
    private String question_reply_count;
    /**
     * Kept as text with no fixed format enforced here; the stored string is returned unchanged.
     */
    private String question_last_reply_time;
    private String question_view_count;
    private String question_care_count;
    /**
     * Free text with no set of allowed values checked in this class.
     */
    private String question_status;
    private String question_create_type;
    private String question_create_from;
    private String question_create_from_id;
    private String question_create_from_expert_id;
    /**
     * The five fields ct, cer, ut, uer and del are stored and returned as given, with no derived
     * behaviour.
     */
    private String ct;
    private String cer;
    private String ut;
    private String uer;
    private String del;
    /**
     * Kept as a String here, while MeInfo keeps member_id as an int; comparing the two needs a
     * conversion.
     */
    private String member_id;
    private String member_name;
    private String member_logo;
    private String member_company;
    private String member_job;
    /**
     * Kept as text, while MeInfo keeps member_vip_time as a long.
     */
    private String member_vip_time;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_intro() {
        return question_intro;
    }

    public void setQuestion_intro(String question_intro) {
        this.question_intro = question_intro;
    }

    public String getQuestion_supply() {
        return question_supply;
    }

    public void setQuestion_supply(String question_supply) {
        this.question_supply = question_supply;
    }

    /**
     * Returns the stored text, not a number; a null or non-numeric value has to be handled by the
     * caller before any arithmetic.
     */
    public String getQuestion_reply_count() {
        return question_reply_count;
    }

    public void setQuestion_reply_count(String question_reply_count) {
        this.question_reply_count = question_reply_count;
    }

    public String getQuestion_last_reply_time() {
        return question_last_reply_time;
    }

    public void setQuestion_last_reply_time(String question_last_reply_time) {
        this.question_last_reply_time = question_last_reply_time;
    }

    public String getQuestion_view_count() {
        return question_view_count;
    }

    public void setQuestion_view_count(String question_view_count) {
        this.question_view_count = question_view_count;
    }

    public String getQuestion_care_count() {
        return question_care_count;
    }

    public void setQuestion_care_count(String question_care_count) {
        this.question_care_count = question_care_count;
    }

    public String getQuestion_status() {
        return question_status;
    }

    public void setQuestion_status(String question_status) {
        this.question_status = question_status;
    }

    public String getQuestion_create_type() {
        return question_create_type;
    }

    public void setQuestion_create_type(String question_create_type) {
        this.question_create_type = question_create_type;
    }

    public String getQuestion_create_from() {
        return question_create_from;
    }

    public void setQuestion_create_from(String question_create_from) {
        this.question_create_from = question_create_from;
    }

    public String getQuestion_create_from_id() {
        return question_create_from_id;
    }

    public void setQuestion_create_from_id(String question_create_from_id) {
        this.question_create_from_id = question_create_from_id;
    }

    /**
     * Returns the stored id text unchanged; an unset value comes back as null, not an empty
     * string.
     */
    public String getQuestion_create_from_expert_id() {
        return question_create_from_expert_id;
    }

    public void setQuestion_create_from_expert_id(String question_create_from_expert_id) {
        this.question_create_from_expert_id = question_create_from_expert_id;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getCer() {
        return cer;
    }

    public void setCer(String cer) {
        this.cer = cer;
    }

    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public String getUer() {
        return uer;
    }

    public void setUer(String uer) {
        this.uer = uer;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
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

    public String getMember_vip_time() {
        return member_vip_time;
    }

    public void setMember_vip_time(String member_vip_time) {
        this.member_vip_time = member_vip_time;
    }
}
