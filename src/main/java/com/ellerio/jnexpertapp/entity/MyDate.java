/*
 * Pairs a JNDateInfo with a JNProjectsInfo and three int codes in a mutable bean; the getters
 * return the same object references the setters stored, and the int codes read as 0 until set.
 */
package com.ellerio.jnexpertapp.entity;

public class MyDate {
    private JNDateInfo dateInfo;
    private JNProjectsInfo prjectInfo;
    private int date_type;
    private int status;
    private int member_type;

    public JNProjectsInfo getPrjectInfo() {
        return prjectInfo;
    }

    public void setPrjectInfo(JNProjectsInfo prjectInfo) {
        this.prjectInfo = prjectInfo;
    }

    /**
     * Leaves both object fields null, so callers must set them before reading through them.
     */
    public MyDate() {
    }

    public JNDateInfo getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(JNDateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }



    public int getDate_type() {
        return date_type;
    }

    public void setDate_type(int date_type) {
        this.date_type = date_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }
}
