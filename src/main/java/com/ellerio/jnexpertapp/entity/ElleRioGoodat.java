/*
 * Describes one expertise entry on a detail page and can travel through an Android Parcel.
 * writeToParcel writes solving_id and then solving_at, and the Parcel constructor reads them back
 * in that same order. Any new field must be written and read at the same position in both places.
 */
package com.ellerio.jnexpertapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 详情页面擅长的数据
 *
 */
public class ElleRioGoodat implements Parcelable {

    private String solving_id;
    private String solving_at;

    public String getSolving_id() {
        return solving_id;
    }

    public void setSolving_id(String solving_id) {
        this.solving_id = solving_id;
    }

    public String getSolving_at() {
        return solving_at;
    }

    public void setSolving_at(String solving_at) {
        this.solving_at = solving_at;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(solving_id);
        dest.writeString(solving_at);
    }
    /**
     * The Parcelable machinery uses this to rebuild objects through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<ElleRioGoodat> CREATOR = new Creator<ElleRioGoodat>() {

        @Override
        public ElleRioGoodat createFromParcel(Parcel source) {

            return new ElleRioGoodat(source);
        }

        @Override
        public ElleRioGoodat[] newArray(int size) {

            return new ElleRioGoodat[size];
        }
    };
    public ElleRioGoodat() {  }
    /**
     * Reads the two strings in the order writeToParcel wrote them; swapping the reads would put
     * the id into solving_at.
     */
    public ElleRioGoodat(Parcel source) {
        solving_id = source.readString();
        solving_at = source.readString();
    }

}
