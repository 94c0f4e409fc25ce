/*
 * Holds one user question: intro and supplementary text, a tag, an expert and a creation time. It
 * is a plain bean with no validation in the setters.
 */
package com.ellerio.jnexpertapp.entity;

public class JNUserQuestion {

    private int id;

    private int userId;

    private String tagId;

    private int expertId;

    private String questionIntro;

    private String questionSupply;

    /**
     * A millisecond timestamp, as the drafts table stores it.
     */
    private long createTime;

    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getExpertId() {
        return expertId;
    }

    public void setExpertId(int expertId) {
        this.expertId = expertId;
    }

    public String getQuestionIntro() {
        return questionIntro;
    }

    public void setQuestionIntro(String questionIntro) {
        this.questionIntro = questionIntro;
    }

    public String getQuestionSupply() {
        return questionSupply;
    }

    public void setQuestionSupply(String questionSupply) {
        this.questionSupply = questionSupply;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string with single-quoted keys and values inserted as-is, with no
        // quoting or escaping. For example, id 3, userId 7 and tagId "a" give
        // {'id':3,'userId':7,'tagId':a,...}. tagName is left out.
        return "{\'id\':"+id+",\'userId\':"+userId+",\'tagId\':"+tagId+
                ",\'expertId\':"+expertId+",\'questionIntro\':"+questionIntro+
                ",\'questionSupply\':"+questionSupply+",\'createTime\':"+createTime+"}";
    }
}
