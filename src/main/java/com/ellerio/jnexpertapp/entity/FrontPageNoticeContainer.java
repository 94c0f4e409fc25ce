/*
 * Extends ElleRioFrontPageSuperBean to carry a list of FrontPageNotice items; the getter and
 * setter return and store the same ArrayList reference.
 */
package com.ellerio.jnexpertapp.entity;

import java.util.ArrayList;

public class FrontPageNoticeContainer extends ElleRioFrontPageSuperBean {

    private ArrayList<FrontPageNotice> frontPageNotices;

    public ArrayList<FrontPageNotice> getFrontPageNotices() {
        return frontPageNotices;
    }

    public void setFrontPageNotices(ArrayList<FrontPageNotice> frontPageNotices) {
        this.frontPageNotices = frontPageNotices;
    }
}
