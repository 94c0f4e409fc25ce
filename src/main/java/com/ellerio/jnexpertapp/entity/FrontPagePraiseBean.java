/*
 * Extends ElleRioFrontPageSuperBean with a long ct, question intro text, a reply_id String and a
 * list of FrontPageReplyAgreeBean items, each exposed by a plain getter and setter.
 */
package com.ellerio.jnexpertapp.entity;

import java.util.ArrayList;

public class FrontPagePraiseBean extends ElleRioFrontPageSuperBean {

    private long ct;
    private String questionIntro;
    private String reply_id;
    /**
     * Stays null until setAgreeBeans is called; the setter keeps the passed list itself rather
     * than a copy.
     */
    private ArrayList<FrontPageReplyAgreeBean> agreeBeans;

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public String getQuestionIntro() {
        return questionIntro;
    }

    public void setQuestionIntro(String questionIntro) {
        this.questionIntro = questionIntro;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public ArrayList<FrontPageReplyAgreeBean> getAgreeBeans() {
        return agreeBeans;
    }

    public void setAgreeBeans(ArrayList<FrontPageReplyAgreeBean> agreeBeans) {
        this.agreeBeans = agreeBeans;
    }

}
