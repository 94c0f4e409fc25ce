/*
 * Extends Discover with a title, an info text and an int statType, each a plain mutable field with
 * a getter and setter and no checks.
 */
package com.ellerio.jnexpertapp.entity;

public class DiscoverActivities extends Discover {
    private String title;
    private String info;
    private int statType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getStatType() {
        return statType;
    }

    public void setStatType(int statType) {
        this.statType = statType;
    }
}
