/*
 * Mutable bean for one notice: a long ct plus Strings for cer, receiver, read, type, target_id,
 * content and id. Each field has a plain getter and setter that store values exactly as given,
 * with no checks.
 */
package com.ellerio.jnexpertapp.entity;

public class FrontPageNotice {

    private long ct;
    private String cer;
    private String receiver;
    /**
     * read is stored as a String, not a boolean, and is returned exactly as set.
     */
    private String read;
    private String type;
    private String target_id;
    private String content;
    private String id;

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

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
