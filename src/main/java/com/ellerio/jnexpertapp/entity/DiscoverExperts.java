/*
 * Holds an expert record as mutable fields and adds Parcelable support. writeToParcel writes
 * nineteen fields in a fixed order, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so both lists must change together. expert_title is neither
 * written to the parcel nor printed by toString, so a copy rebuilt from a parcel has it null.
 * toString also leaves out image and memberLogo.
 */
package com.ellerio.jnexpertapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoverExperts extends Discover implements Parcelable {

    /**
     * Unparcelling hook: createFromParcel delegates to the private Parcel constructor, and
     * newArray returns a typed array of the requested size filled with nulls.
     */
    public static final Creator<DiscoverExperts> CREATOR = new Creator<DiscoverExperts>() {
        @Override
        public DiscoverExperts createFromParcel(Parcel in) {
            return new DiscoverExperts(in);
        }

        @Override
        public DiscoverExperts[] newArray(int size) {
            return new DiscoverExperts[size];
        }
    };
    private int id;
    private int userId;
    private String cover;
    private String image;
    private String intro;
    private String content;
    private int viewCount;
    private int dateCount;
    private int askCount;
    private int publics;
    /**
     * ct and ut are longs while cer, uer and del are ints, which decides writeLong versus writeInt
     * for each one below.
     */
    private long ct;
    private int cer;
    private long ut;
    private int uer;
    private int del;

    private String userName;
    private String userCompany;

    private String memberLogo;

    private String userJob;

    private String expert_title;

    public String getExpert_title() {
        return expert_title;
    }

    public void setExpert_title(String expert_title) {
        this.expert_title = expert_title;
    }

    /**
     * Public no-arg constructor for building an instance field by field; every int and long starts
     * at 0 and every String at null.
     */
    public DiscoverExperts() {

    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMemberLogo() {
        return memberLogo;
    }

    public void setMemberLogo(String memberLogo) {
        this.memberLogo = memberLogo;
    }

    /**
     * Overrides the superclass getter and returns this class's own private id, the value that is
     * parcelled.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public int getAskCount() {
        return askCount;
    }

    public void setAskCount(int askCount) {
        this.askCount = askCount;
    }

    public int getPublics() {
        return publics;
    }

    public void setPublics(int publics) {
        this.publics = publics;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public int getCer() {
        return cer;
    }

    public void setCer(int cer) {
        this.cer = cer;
    }

    public long getUt() {
        return ut;
    }

    public void setUt(long ut) {
        this.ut = ut;
    }

    public int getUer() {
        return uer;
    }

    public void setUer(int uer) {
        this.uer = uer;
    }

    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fixed: each write here must match, position for position and type for type, a
        // read in the Parcel constructor. For example, ct is the eleventh value and is written
        // with writeLong, so it must be read with readLong at that same position.
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(cover);
        dest.writeString(image);
        dest.writeString(intro);
        dest.writeString(content);
        dest.writeInt(viewCount);
        dest.writeInt(dateCount);
        dest.writeInt(askCount);
        dest.writeInt(publics);
        dest.writeLong(ct);
        dest.writeInt(cer);
        dest.writeLong(ut);
        dest.writeInt(uer);
        dest.writeInt(del);
        // writeString accepts null, so unset Strings come back as null.
        dest.writeString(userName);
        dest.writeString(userCompany);
        dest.writeString(memberLogo);
        dest.writeString(userJob);
    }

    /**
     * Reads in exactly the writeToParcel order; a swapped or missing read shifts every following
     * value, for instance putting the cover string into image.
     */
    private DiscoverExperts(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        cover = in.readString();
        image = in.readString();
        intro = in.readString();
        content = in.readString();
        viewCount = in.readInt();
        dateCount = in.readInt();
        askCount = in.readInt();
        publics = in.readInt();
        ct = in.readLong();
        cer = in.readInt();
        ut = in.readLong();
        uer = in.readInt();
        del = in.readInt();
        userName = in.readString();
        userCompany = in.readString();
        memberLogo = in.readString();
        userJob = in.readString();
    }

    @Override
    public String toString() {
        // Builds a debug string with most fields in declaration order, quoting each String; a null
        // String prints as null inside the quotes.
        final StringBuilder sb = new StringBuilder("DiscoverExperts{");
        sb.append("id=").append(id);
        sb.append(", userId=").append(userId);
        sb.append(", cover='").append(cover).append('\'');
        sb.append(", intro='").append(intro).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", viewCount=").append(viewCount);
        sb.append(", dateCount=").append(dateCount);
        sb.append(", askCount=").append(askCount);
        sb.append(", publics=").append(publics);
        sb.append(", ct=").append(ct);
        sb.append(", cer=").append(cer);
        sb.append(", ut=").append(ut);
        sb.append(", uer=").append(uer);
        sb.append(", del=").append(del);
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", userCompany='").append(userCompany).append('\'');
        sb.append(", userJob='").append(userJob).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
