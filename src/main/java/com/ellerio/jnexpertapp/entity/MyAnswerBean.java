/*
 * Holds one reply record as a plain mutable bean: each field has a getter and setter that store
 * and return the value unchanged, except getReply_last_agree_time, which parses its stored text
 * into a long on every call. The field names match the keys of each entry in the reply_list array
 * of the JSON sample held in str, so each entry's values line up one to one with these fields.
 * Each accessor touches only its own field, so calls can be made in any order.
 */
package com.ellerio.jnexpertapp.entity;

public class MyAnswerBean {
    /**
     * Every field is kept as String, including the counts and times, so numeric values arrive as
     * text such as "0" and are converted only by getReply_last_agree_time.
     */
    private String reply_id;
    private String reply_question_id;
    private String reply_content;
    private String reply_agree_count;
    private String reply_last_agree_time;
    private String reply_view_count;
    private String reply_fav_count;
    private String reply_real_cer;
    private String ct;
    private String cer;
    private String ut;
    private String uer;
    private String del;
    private String question_intro;

    /**
     * Sample response kept as an instance default: a data object with total, a one-entry
     * reply_list and page, plus top-level server_time and status. Each instance starts with this
     * text until setStr replaces it, and no other member of the class reads it.
     */
    String str="{\n" +
            "    \"data\":{\n" +
            "        \"total\":\"1\",\n" +
            "        \"reply_list\":[\n" +
            "            {\n" +
            "                \"reply_id\":\"158\",\n" +
            "                \"reply_question_id\":\"147\",\n" +
            "                \"reply_content\":\"路OK裤子\",\n" +
            "                \"reply_agree_count\":\"0\",\n" +
            "                \"reply_last_agree_time\":\"1429706277\",\n" +
            "                \"reply_view_count\":\"0\",\n" +
            "                \"reply_fav_count\":\"0\",\n" +
            "                \"reply_real_cer\":\"0\",\n" +
            "                \"ct\":\"1429706277\",\n" +
            "                \"cer\":\"145\",\n" +
            "                \"ut\":\"0\",\n" +
            "                \"uer\":\"0\",\n" +
            "                \"del\":\"0\",\n" +
            "                \"question_intro\":\"测试推送111111\"\n" +
            "            }\n" +
            "        ],\n" +
            "        \"page\":1\n" +
            "    },\n" +
            "    \"server_time\":1429862952,\n" +
            "    \"status\":1\n" +
            "}";

    /**
     * Leaves every reply field null; only str starts with a value.
     */
    public MyAnswerBean() {
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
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

    public String getReply_agree_count() {
        return reply_agree_count;
    }

    public void setReply_agree_count(String reply_agree_count) {
        this.reply_agree_count = reply_agree_count;
    }

    /**
     * Parses the stored text on each call, so "1429706277" yields 1429706277L; if the field is
     * still null or holds non-digit text, Long.parseLong throws NumberFormatException. The getter
     * returns long while the setter takes String, so the two do not share one property type.
     */
    public long getReply_last_agree_time() {
        return Long.parseLong(reply_last_agree_time);
    }

    public void setReply_last_agree_time(String reply_last_agree_time) {
        this.reply_last_agree_time = reply_last_agree_time;
    }

    public String getReply_view_count() {
        return reply_view_count;
    }

    public void setReply_view_count(String reply_view_count) {
        this.reply_view_count = reply_view_count;
    }

    public String getReply_fav_count() {
        return reply_fav_count;
    }

    public void setReply_fav_count(String reply_fav_count) {
        this.reply_fav_count = reply_fav_count;
    }

    public String getReply_real_cer() {
        return reply_real_cer;
    }

    public void setReply_real_cer(String reply_real_cer) {
        this.reply_real_cer = reply_real_cer;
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

    public String getQuestion_intro() {
        return question_intro;
    }

    public void setQuestion_intro(String question_intro) {
        this.question_intro = question_intro;
    }
}
