/*
 * Gathers the data for an expert's detail page: member profile strings, expert statistics, a list
 * of ElleRioGoodat entries, one ElleRioAboutMe box and one ElleRioComment. It is a plain mutable
 * holder that computes and validates nothing. The list and the nested objects are stored by
 * reference, so changes a caller makes to them afterwards show through the getters.
 */
package com.ellerio.jnexpertapp.entity;

import java.util.ArrayList;

/**
 * 专家详情基本信息页面
 *
 */
public class ElleRioInfoBean {
    private String member_id;//用户id
    private String member_name;//用户姓名
    private String member_logo;//用户头像
    private String member_company;//用户公司
    private String member_job;//用户职位
//    专家
    private String expert_id;//专家id
    private String expert_init;//专家首字母
    /**
     * The counts, level, rate and total below are all Strings, so they are kept exactly as
     * received and must be parsed before any arithmetic or comparison.
     */
    private String expert_suggestions_count;//专家建议数目
    private String expert_date_count;//专家约谈数目
    private String comment_level;//专家等级
    private String reversion_rate;//回复率
    private String commnet_total;// 评论总数目

    /**
     * Null until setExpertGoodAtList is called, so readers must check for null before iterating.
     */
    private ArrayList<ElleRioGoodat> expertGoodAtList;


    /**
     * About me 内容
     */
    private ElleRioAboutMe aboutMe;
    /**
     * 第一条评论
     */

    private ElleRioComment expertComment;
    public String getExpert_id() {
        return expert_id;
    }

    public void setExpert_id(String expert_id) {
        this.expert_id = expert_id;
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

    public String getMember_logo() {
        return member_logo;
    }

    public void setMember_logo(String member_logo) {
        this.member_logo = member_logo;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getExpert_date_count() {
        return expert_date_count;
    }

    public void setExpert_date_count(String expert_date_count) {
        this.expert_date_count = expert_date_count;
    }

    public void setExpert_suggestions_count(int expert_suggestions_count) {

    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * Like every String getter here, this returns null if the value was never set.
     */
    public String getExpert_suggestions_count() {
        return expert_suggestions_count;
    }

    public void setExpert_suggestions_count(String expert_suggestions_count) {
        this.expert_suggestions_count = expert_suggestions_count;
    }

    public String getComment_level() {
        return comment_level;
    }

    public void setComment_level(String comment_level) {
        this.comment_level = comment_level;
    }



    public String getReversion_rate() {
        return reversion_rate;
    }

    public void setReversion_rate(String reversion_rate) {
        this.reversion_rate = reversion_rate;
    }
    public String getCommnet_total() {
        return commnet_total;
    }

    public void setCommnet_total(String commnet_total) {
        this.commnet_total = commnet_total;
    }






    public String getExpert_init() {
        return expert_init;
    }

    public void setExpert_init(String expert_init) {
        this.expert_init = expert_init;
    }

    public ArrayList<ElleRioGoodat> getExpertGoodAtList() {
        return expertGoodAtList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the caller and this bean share one
     * list.
     */
    public void setExpertGoodAtList(ArrayList<ElleRioGoodat> expertGoodAtList) {
        this.expertGoodAtList = expertGoodAtList;
    }

    public ElleRioAboutMe getAboutMe() {
        return aboutMe;
    }
    /**
     * Stores the reference as given; passing null clears the about-me box.
     */
    public void setAboutMe(ElleRioAboutMe aboutMe) {
        this.aboutMe = aboutMe;
    }
    public ElleRioComment getExpertComment() {
        return expertComment;
    }

    /**
     * Holds a single comment object rather than a list.
     */
    public void setExpertComment(ElleRioComment expertComment) {
        this.expertComment = expertComment;
    }


}
