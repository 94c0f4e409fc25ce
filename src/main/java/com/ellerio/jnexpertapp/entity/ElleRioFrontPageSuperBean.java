/*
 * Base class for front-page data beans, holding a single int type_tag that reads 0 until
 * setType_tag is called.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 首页数据，所有Bean的父类。
 *
 */
public class ElleRioFrontPageSuperBean {

    public ElleRioFrontPageSuperBean(){

    }
    private int type_tag; //首页数据类型标记

    public int getType_tag() {
        return type_tag;
    }

    public void setType_tag(int type_tag) {
        this.type_tag = type_tag;
    }
}
