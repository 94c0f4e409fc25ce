/*
 * Holds one member-to-tag link as int ids plus a long ct, all primitives, so an unset field reads
 * as 0 rather than null.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * With no serialVersionUID declared, Java derives one from the class structure, so adding,
 * removing or retyping fields changes it and stops previously serialized instances from being read
 * back.
 */
public class UserExpertTags implements java.io.Serializable {
    private int member_id;
    private int tag_id;
    private int tag_parent_id;
    private int tag_category_id;
    private long ct;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getTag_parent_id() {
        return tag_parent_id;
    }

    public void setTag_parent_id(int tag_parent_id) {
        this.tag_parent_id = tag_parent_id;
    }

    public int getTag_category_id() {
        return tag_category_id;
    }

    public void setTag_category_id(int tag_category_id) {
        this.tag_category_id = tag_category_id;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }
}
