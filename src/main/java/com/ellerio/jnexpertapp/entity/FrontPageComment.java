/*
 * Mutable bean holding a comment's String id, its text and a float star rating, with plain getters
 * and setters and no range check on stars.
 */
package com.ellerio.jnexpertapp.entity;

public class FrontPageComment {

    private String id;
    private String content;
    private float stars;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }
}
