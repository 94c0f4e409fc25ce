/*
 * Holds one advice question: its intro and supply text, counters, status, creation metadata, long
 * timestamps and the asking user's profile. Each accessor reads or writes exactly one field with
 * no checks. Numeric fields therefore start at 0, strings at null and isSketch at false until
 * their setters run. The class derives no value from its fields and attaches no meaning to
 * particular status or del values.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 建议问题数据
 *
 */
public class JNAdviseQuestion {

    private String tag_id;
    /**
     * The field is named isSketch, but its accessors are isSketch() and setSketch(boolean), the
     * JavaBean form for a boolean property named sketch. Code that looks for getIsSketch will not
     * find them.
     */
    private boolean isSketch;//是否是简介模式，需要对图片进行操作

    private int id;
    private String intro;//问题描述
    private String supply;//问题补充
    /**
     * The counters here are plain ints with no bounds. Nothing keeps them non-negative or
     * consistent with each other; for example, replayCount may exceed viewCount if set that way.
     */
    private int replayCount;

    /**
     * Stored as a long like ct and ut, and 0 until set. The class does no unit conversion, so
     * callers must agree on the unit themselves.
     */
    private long lastReplayTime;
    private int viewCount;
    private int careCont;//关注数目
    private int status;//状态
    private int createType;//	创建类型
    private String createFrom;//	创建来源

    /**
     * Stored independently of createType and createFrom; the bean enforces no link between these
     * creation fields.
     */
    private int createFromId;
    private int createFormExpertId;
    private long ct;

    private int cer;

    private long ut;

    public static long  ser;



    private int uer;
    /**
     * Kept as an int like status; any int is stored as given.
     */
    private int del;//是否删除
    /**
     *用户信息
     */
    private int userId;//用户id
    private String userName;//用户姓名
    private String userLogo;//用户头像
    private String userCompany;//用户公司
    private String userJob;//用户职位

    /**
     * The explicit 0 is the same value a long field gets by default, so getVipTime returns 0 until
     * setVipTime is called.
     */
    private long vipTime = 0;//vip过期时间

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public boolean isSketch() {
        return isSketch;
    }

    /**
     * The parameter is named sketch, so the plain assignment reaches the field isSketch without
     * needing this.
     */
    public void setSketch(boolean sketch) {
        isSketch = sketch;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSupply() {
        return supply;
    }

    public void setSupply(String supply) {
        this.supply = supply;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public long getLastReplayTime() {
        return lastReplayTime;
    }

    public void setLastReplayTime(long lastReplayTime) {
        this.lastReplayTime = lastReplayTime;
    }
    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getCareCont() {
        return careCont;
    }

    public void setCareCont(int careCont) {
        this.careCont = careCont;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public String getCreateFrom() {
        return createFrom;
    }

    public void setCreateFrom(String createFrom) {
        this.createFrom = createFrom;
    }

    public int getCreateFromId() {
        return createFromId;
    }

    public void setCreateFromId(int createFromId) {
        this.createFromId = createFromId;
    }

    public int getCreateFormExpertId() {
        return createFormExpertId;
    }

    public void setCreateFormExpertId(int createFormExpertId) {
        this.createFormExpertId = createFormExpertId;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public int getCer() {
        return cer;
    }

    public void setCer(int cer) {
        this.cer = cer;
    }

    public long getUt() {
        return ut;
    }

    public void setUt(long ut) {
        this.ut = ut;
    }

    public int getUer() {
        return uer;
    }

    public void setUer(int uer) {
        this.uer = uer;
    }

    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    /**
     * Returns the raw long; comparing it with a current time to decide expiry is left to the
     * caller.
     */
    public long getVipTime() {
        return vipTime;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }








}
