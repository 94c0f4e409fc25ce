/*
 * Holds one entry of the agree list on an advice reply detail page. It records the question it
 * belongs to, the reply ids, and the agreeing member's name, logo, company, job and VIP time.
 * JNAdviseReply keeps these entries in its replyAgreeBeans list. It has no superclass, and each
 * setter stores its argument unchanged with no checks.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 建议详情回复赞列表
 *
 */
public class FrontPageReplyAgreeBean {

    /**
     * This class does not extend ElleRioFrontPageSuperBean, so type_tage is its own field and is
     * not read through getType_tag.
     */
    private int type_tage;//新的回复列表，他的信息展示类别

    private String question_intro;

    /**
     * Both flags are plain ints with no range check, and each reads 0 until set.
     */
    private int is_expert;
    private int is_question_cer;
    private String question_id;

    private String reply_id;
    private String reply_cer;

    /**
     * An int here, while ElleRioComment and ElleRioInfoBean hold member_id as a String, so copying
     * an id across these beans needs parsing or formatting.
     */
    private int member_id;
    /**
     * ct is a String here, while JNAdviseQuestion and JNAdviseReply hold ct as a long, so these
     * values must be parsed before they can be compared.
     */
    private String ct;


    private String member_name;
    private String member_logo;
    private String member_company;
    private String member_job;
    /**
     * A String here, whereas JNAdviseQuestion and JNAdviseReply keep their VIP times as longs.
     */
    private String member_vip_time;


    public int getType_tage() {
        return type_tage;
    }

    public void setType_tage(int type_tage) {
        this.type_tage = type_tage;
    }


    public String getQuestion_intro() {
        return question_intro;
    }

    public void setQuestion_intro(String question_intro) {
        this.question_intro = question_intro;
    }

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public int getIs_question_cer() {
        return is_question_cer;
    }

    public void setIs_question_cer(int is_question_cer) {
        this.is_question_cer = is_question_cer;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_cer() {
        return reply_cer;
    }

    public void setReply_cer(String reply_cer) {
        this.reply_cer = reply_cer;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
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
