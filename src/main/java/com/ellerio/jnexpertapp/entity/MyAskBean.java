/*
 * Holds one question record as a mutable bean whose fields mirror the keys of each question_list
 * entry in the JSON sample kept in string. Unlike the reply bean, the counts are stored as int and
 * the last reply time and ct as long, so values pass through the getters and setters without
 * parsing; the remaining fields stay as String. Each accessor touches only its own field, so
 * nothing depends on call order.
 */
package com.ellerio.jnexpertapp.entity;

public class MyAskBean {

    String string="{\"data\":{\"total\":\"1\",\"question_list\":[{\"question_id\":\"157\",\"question_intro\":\"\\u54afOK\\u5177\\u4f53\\u597d\\u54af\\u83ab\\u54af\\u54e6\\u8def\",\"question_supply\":\"\\u770b\\u770b\\u54af\\u83ab\\u6765\\u54af\\u83ab\",\"question_reply_count\":\"0\",\"question_last_reply_time\":\"0\",\"question_view_count\":\"0\",\"question_care_count\":\"0\",\"question_status\":\"1\",\"question_create_type\":\"2\",\"question_create_from\":\"0\",\"question_create_from_id\":\"0\",\"question_create_from_expert_id\":\"0\",\"ct\":\"1429838450\",\"cer\":\"145\",\"ut\":\"0\",\"uer\":\"0\",\"del\":\"0\"}],\"page\":1},\"server_time\":1429838473,\"status\":1}";

    private String question_id;
    private String question_intro;
    private String question_supply;
    /**
     * Counts held as int read as 0 rather than null when never set.
     */
    private int question_reply_count;
    /**
     * Times held as long, such as 1429838450 for ct in the sample, read as 0 when never set; ct
     * below is long as well.
     */
    private long question_last_reply_time;
    private int question_view_count;
    private int question_care_count;
    /**
     * Status, create type and create-from values stay as String, so comparing them with codes such
     * as "1" needs equals rather than ==.
     */
    private String question_status;
    private String question_create_type;
    private String question_create_from;
    private String question_create_from_id;
    private String question_create_from_expert_id;
    private long ct;
    private String cer;
    private String ut;
    private String uer;
    private String del;


    public String getString() {
        return string;
    }

    public void setString(String str) {
        this.string = str;
    }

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

    public int getQuestion_reply_count() {
        return question_reply_count;
    }

    public void setQuestion_reply_count(int question_reply_count) {
        this.question_reply_count = question_reply_count;
    }

    public long getQuestion_last_reply_time() {
        return question_last_reply_time;
    }

    public void setQuestion_last_reply_time(long question_last_reply_time) {
        this.question_last_reply_time = question_last_reply_time;
    }

    public int getQuestion_view_count() {
        return question_view_count;
    }

    public void setQuestion_view_count(int question_view_count) {
        this.question_view_count = question_view_count;
    }

    public int getQuestion_care_count() {
        return question_care_count;
    }

    public void setQuestion_care_count(int question_care_count) {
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

    public String getQuestion_create_from_expert_id() {
        return question_create_from_expert_id;
    }

    public void setQuestion_create_from_expert_id(String question_create_from_expert_id) {
        this.question_create_from_expert_id = question_create_from_expert_id;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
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
}
