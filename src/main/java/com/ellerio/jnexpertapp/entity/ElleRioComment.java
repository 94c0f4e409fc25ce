/*
 * Carries one comment shown on a detail page: the writer's member id, logo and name, plus two
 * judge fields. All values are strings that the setters store unchanged. ElleRioInfoBean holds one
 * of these as its expertComment.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 详情页面 评论部分
 *
 */
public class ElleRioComment {
    /**
     * member_id is a String here, whereas FrontPageReplyAgreeBean keeps member_id as an int, so
     * copying ids between the two needs a conversion.
     */
    private String member_id;
    private String member_logo;
    private String member_name;
    private String project_member_judge_ct;
    private String project_member_judge;


    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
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

    public String getProject_member_judge_ct() {
        return project_member_judge_ct;
    }

    public void setProject_member_judge_ct(String project_member_judge_ct) {
        this.project_member_judge_ct = project_member_judge_ct;
    }

    public String getProject_member_judge() {
        return project_member_judge;
    }

    public void setProject_member_judge(String project_member_judge) {
        this.project_member_judge = project_member_judge;
    }
}
