/*
 * Holds the text and image reference for a detail page's about-me box as two independent strings;
 * each setter stores whatever it is given, null included.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 详情页面 关于我 box 的 基本信息
 *
 */
public class ElleRioAboutMe {
    private String about_me_text; // 关于自己 的文字描述
    private String about_me_image;//关于自己的图片

    public String getAbout_me_image() {
        return about_me_image;
    }

    public void setAbout_me_image(String about_me_image) {
        this.about_me_image = about_me_image;
    }

    public String getAbout_me_text() {
        return about_me_text;
    }

    public void setAbout_me_text(String about_me_text) {
        this.about_me_text = about_me_text;
    }
}
