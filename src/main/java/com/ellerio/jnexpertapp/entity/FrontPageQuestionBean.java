/*
 * Mutable bean extending ElleRioFrontPageSuperBean that carries question, reply and member fields,
 * with a plain getter and setter per field and no logic. Field names keep their underscores, and
 * the types are mixed. Counts and flags are int, reply_last_agree_time and member_vip_time are
 * long, and ct, ut and every id field are Strings.
 */
package com.ellerio.jnexpertapp.entity;

public class FrontPageQuestionBean extends ElleRioFrontPageSuperBean {

    /**
     * The three reply_* counters are plain ints with no lower bound enforced, and each starts at 0
     * when unset.
     */
    private int reply_agree_count;
    private long reply_last_agree_time;
    private int reply_view_count;
    private int reply_fav_count;
    /**
     * del, uer and ut are kept as Strings here, whereas DiscoverExperts stores its like-named
     * fields as numbers.
     */
    private String del;
    private String uer;
    private String ut;
    private String reply_real_cer;
    private String question_intro;
    /**
     * is_expert and is_question_cer are int flags rather than booleans, so any int value is stored
     * as given.
     */
    private int is_expert;
    private int is_question_cer;
    private String question_id;
    /**
     * reply_id and reply_cer sit beside reply_real_cer as separate Strings; nothing here ties
     * their values together.
     */
    private String reply_id;
    private String reply_content;
    private String reply_cer;
    private String member_id;
    /**
     * ct is a String in this bean, while FrontPagePraiseBean and FrontPageNotice keep ct as a
     * long.
     */
    private String ct;
    private String member_name;
    private String member_logo;
    private String member_company;
    private String member_job;
    /**
     * The only long field besides reply_last_agree_time; it defaults to 0 when never set.
     */
    private long member_vip_time;
    private String type;

    /**
     * type is a free String; no set of allowed values is checked.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getReply_real_cer() {
        return reply_real_cer;
    }

    public void setReply_real_cer(String reply_real_cer) {
        this.reply_real_cer = reply_real_cer;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }


    public int getReply_agree_count() {
        return reply_agree_count;
    }

    public void setReply_agree_count(int reply_agree_count) {
        this.reply_agree_count = reply_agree_count;
    }

    public long getReply_last_agree_time() {
        return reply_last_agree_time;
    }

    public void setReply_last_agree_time(long reply_last_agree_time) {
        this.reply_last_agree_time = reply_last_agree_time;
    }

    public int getReply_view_count() {
        return reply_view_count;
    }

    public void setReply_view_count(int reply_view_count) {
        this.reply_view_count = reply_view_count;
    }

    public int getReply_fav_count() {
        return reply_fav_count;
    }

    public void setReply_fav_count(int reply_fav_count) {
        this.reply_fav_count = reply_fav_count;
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

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * Returns ct as stored text, without parsing it into a number.
     */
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

    /**
     * Returns 0 for a bean whose member_vip_time was never set.
     */
    public long getMember_vip_time() {
        return member_vip_time;
    }

    public void setMember_vip_time(long member_vip_time) {
        this.member_vip_time = member_vip_time;
    }
}
