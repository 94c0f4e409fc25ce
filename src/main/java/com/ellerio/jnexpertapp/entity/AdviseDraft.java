/*
 * Holds one advice draft as a mutable bean with no logic or validation. It keeps question details
 * (id, intro, creator, image, time and a VIP value) together with the draft content and a separate
 * int id. Each field has a plain getter and setter that store and return the value exactly as
 * given.
 */
package com.ellerio.jnexpertapp.entity;

public class AdviseDraft {
    private String questionId;
    private String questionIntr;
    private String questionCreator;
    private String questionImage;
    private String content;
    /**
     * The only numeric field, defaulting to 0; every question attribute, including questionId and
     * questionTime, is kept as a String.
     */
    private int id;
    private String questionTime;
    private String questionVip;

    public String getQuestionVip() {
        return questionVip;
    }

    public void setQuestionVip(String questionVip) {
        this.questionVip = questionVip;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(String questionTime) {
        this.questionTime = questionTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionIntr() {
        return questionIntr;
    }

    public void setQuestionIntr(String questionIntr) {
        this.questionIntr = questionIntr;
    }

    public String getQuestionCreator() {
        return questionCreator;
    }

    public void setQuestionCreator(String questionCreator) {
        this.questionCreator = questionCreator;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }
}
