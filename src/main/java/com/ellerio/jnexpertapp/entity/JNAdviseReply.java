/*
 * Holds the data for one reply on the advice reply detail page. This covers the reply itself
 * (content, ids, counts and certification), two separate sets of person fields prefixed member and
 * user, agree and favourite permission flags, the server time and creation time, and the list of
 * people who agreed as FrontPageReplyAgreeBean entries. Every member is a plain field with an
 * unchecked getter and setter. Ints and longs start at 0, and strings and the list start at null.
 */
package com.ellerio.jnexpertapp.entity;

import java.util.ArrayList;

/**
 * 回复数据 建议回复详情页面 数据
 *
 */
public class JNAdviseReply {
    /**
     * A fresh object has fav_id 0, so it reads as not favourited until a positive value such as 12
     * is set.
     */
    private int fav_id;//是否收藏 值》0 表示收藏
    /**
     * A long like ct, so the two can be subtracted directly with no parsing; the bean itself never
     * compares them.
     */
    private long serveTime;//服务器的 后端的时间戳

    public void setServeTime(long serveTime) {
        this.serveTime = serveTime;
    }

    public long getServeTime() {
        return serveTime;
    }

    /**
     * The member-prefixed fields form one person's profile and the user-prefixed fields below form
     * another. Each set has its own expert flag and VIP time, and the bean never copies values
     * between them.
     */
    private String memberName;
    private String memberJob;
    private String memberCompany;
    /**
     * The field and its accessors use the name memberLog, while the matching user field is
     * userLogo, so code that fills both must use the differing names.
     */
    private String memberLog;
    /**
     * The explicit 0 equals the long default, so this and userVipTime, which has no initializer,
     * both start at 0.
     */
    private long member_Vip_Time=0;//vip 到期时间
    private int member_is_Expert;//是否是专家

    /**
     * Counts are plain ints with no bounds. The agree count is spelled replayAgreeCount, which is
     * why its accessors are getReplayAgreeCount and setReplayAgreeCount.
     */
    private int replyFavCount;//收藏总数
    /**
     * A String, unlike the long ct and serveTime, so it must be parsed before it can be compared
     * with them.
     */
    private String replyLastAgreeTime;//最后一次点赞的时间
    /**
     * Both permission flags are ints stored as given; the bean never checks them against fav_id or
     * the counts.
     */
    private int able_to_agree;//是否可以点赞
    private int able_to_fav;//是否可以收藏
    private int cer;//自己的建议是 不是认证建议
    private long ct;//建议创建时间
    private int del;//是否删除

    private String userCompany;
    private int userIsExpert;//是否是专家
    private String userJob;
    private String userLogo;
    private String userName;
    private long userVipTime;//vip到期时间
    private int replayAgreeCount;//回复的赞
    private String replyContent;//回复内容
    private int replyId;//回复id
    private int replyQuestionId;//回复问题id
    /**
     * replyRealCer and cer are separate int fields, and setting one never changes the other.
     */
    private int replyRealCer;//认证
    private int replyViewCount;//观看数目
    private int uer;
    /**
     * Held as an int, so its range ends at 2147483647, while ct here and ut in JNAdviseQuestion
     * are longs.
     */
    private int ut;//上次更新时间

    /**
     * Null until setReplyAgreeBeans is called. The setter keeps the caller's list itself, so later
     * additions to that list show up in getReplyAgreeBeans.
     */
    private ArrayList<FrontPageReplyAgreeBean> replyAgreeBeans;//点赞人的

    public ArrayList<FrontPageReplyAgreeBean> getReplyAgreeBeans() {
        return replyAgreeBeans;
    }

    public void setReplyAgreeBeans(ArrayList<FrontPageReplyAgreeBean> replyAgreeBeans) {
        this.replyAgreeBeans = replyAgreeBeans;
    }


    public int getFav_id() {
        return fav_id;
    }

    public void setFav_id(int fav_id) {
        this.fav_id = fav_id;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberJob() {
        return memberJob;
    }

    public void setMemberJob(String memberJob) {
        this.memberJob = memberJob;
    }

    public String getMemberCompany() {
        return memberCompany;
    }

    public void setMemberCompany(String memberCompany) {
        this.memberCompany = memberCompany;
    }

    public String getMemberLog() {
        return memberLog;
    }

    public void setMemberLog(String memberLog) {
        this.memberLog = memberLog;
    }

    public long getMember_Vip_Time() {
        return member_Vip_Time;
    }

    public void setMember_Vip_Time(long member_Vip_Time) {
        this.member_Vip_Time = member_Vip_Time;
    }

    public int getMember_is_Expert() {
        return member_is_Expert;
    }

    public void setMember_is_Expert(int member_is_Expert) {
        this.member_is_Expert = member_is_Expert;
    }

    public int getReplyFavCount() {
        return replyFavCount;
    }

    public void setReplyFavCount(int replyFavCount) {
        this.replyFavCount = replyFavCount;
    }

    public String getReplyLastAgreeTime() {
        return replyLastAgreeTime;
    }

    public void setReplyLastAgreeTime(String replyLastAgreeTime) {
        this.replyLastAgreeTime = replyLastAgreeTime;
    }


    public int getAble_to_agree() {
        return able_to_agree;
    }

    public void setAble_to_agree(int able_to_agree) {
        this.able_to_agree = able_to_agree;
    }

    public int getAble_to_fav() {
        return able_to_fav;
    }

    public void setAble_to_fav(int able_to_fav) {
        this.able_to_fav = able_to_fav;
    }

    public int getCer() {
        return cer;
    }

    public void setCer(int cer) {
        this.cer = cer;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public int getUserIsExpert() {
        return userIsExpert;
    }

    public void setUserIsExpert(int userIsExpert) {
        this.userIsExpert = userIsExpert;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserVipTime() {
        return userVipTime;
    }

    public void setUserVipTime(long userVipTime) {
        this.userVipTime = userVipTime;
    }

    /**
     * Returns the stored counter only; it is not derived from the size of replyAgreeBeans, so the
     * two can differ.
     */
    public int getReplayAgreeCount() {
        return replayAgreeCount;
    }

    public void setReplayAgreeCount(int replayAgreeCount) {
        this.replayAgreeCount = replayAgreeCount;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getReplyQuestionId() {
        return replyQuestionId;
    }

    public void setReplyQuestionId(int replyQuestionId) {
        this.replyQuestionId = replyQuestionId;
    }

    public int getReplyRealCer() {
        return replyRealCer;
    }

    public void setReplyRealCer(int replyRealCer) {
        this.replyRealCer = replyRealCer;
    }

    public int getReplyViewCount() {
        return replyViewCount;
    }

    public void setReplyViewCount(int replyViewCount) {
        this.replyViewCount = replyViewCount;
    }

    public int getUer() {
        return uer;
    }

    public void setUer(int uer) {
        this.uer = uer;
    }

    /**
     * Returns an int, so a caller that needs a long timestamp must widen it.
     */
    public int getUt() {
        return ut;
    }

    public void setUt(int ut) {
        this.ut = ut;
    }
}
