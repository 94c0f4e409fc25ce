/*
 * Holds one appointment's two parties side by side. Fields prefixed date_cer_member and
 * expert_member each give a logo, company, job and name, next to the appointment's id and ct. Each
 * getter and setter handles one String with no checks, so any field not yet set reads as null.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 约谈人信息
 */
public class JNDateInfo {

    /**
     * Party fields come in pairs, one for each prefix. Each pair member is set on its own, and
     * setting one never touches its twin.
     */
    private String date_cer_member_logo;
    private String expert_member_logo;

    /**
     * The id is a String, so ids compare as text: "10" and "010" are different values.
     */
    private String date_id;
    private String date_cer_member_company;
    private String expert_member_company;
    private String date_cer_member_job;
    private String expert_member_job;
    /**
     * ct is a String here, unlike the long ct in JNAdviseQuestion and JNAdviseReply, so it must be
     * parsed before it can be compared with those.
     */
    private String ct;
    private String date_cer_member_name;
    private String expert_member_name;

    private long date_time;


    public String getDate_id() {
        return date_id;
    }

    public void setDate_id(String date_id) {
        this.date_id = date_id;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getDate_cer_member_name() {
        return date_cer_member_name;
    }

    public void setDate_cer_member_name(String date_cer_member_name) {
        this.date_cer_member_name = date_cer_member_name;
    }

    public String getExpert_member_name() {
        return expert_member_name;
    }

    public void setExpert_member_name(String expert_member_name) {
        this.expert_member_name = expert_member_name;
    }

    /**
     * Reads only the date_cer_member side; the expert side has its own getter,
     * getExpert_member_company.
     */
    public String getDate_cer_member_company() {
        return date_cer_member_company;
    }

    public void setDate_cer_member_company(String date_cer_member_company) {
        this.date_cer_member_company = date_cer_member_company;
    }

    public String getExpert_member_company() {
        return expert_member_company;
    }

    public void setExpert_member_company(String expert_member_company) {
        this.expert_member_company = expert_member_company;
    }

    public String getDate_cer_member_job() {
        return date_cer_member_job;
    }

    public void setDate_cer_member_job(String date_cer_member_job) {
        this.date_cer_member_job = date_cer_member_job;
    }

    public String getExpert_member_job() {
        return expert_member_job;
    }

    public void setExpert_member_job(String expert_member_job) {
        this.expert_member_job = expert_member_job;
    }

    public String getDate_cer_member_logo() {
        return date_cer_member_logo;
    }

    public void setDate_cer_member_logo(String date_cer_member_logo) {
        this.date_cer_member_logo = date_cer_member_logo;
    }

    public String getExpert_member_logo() {
        return expert_member_logo;
    }

    public void setExpert_member_logo(String expert_member_logo) {
        this.expert_member_logo = expert_member_logo;
    }
}
