/*
 * Parcelable holder of eight strings: recId, docId, channelRoot, appUrl, docPubUrl, docTitle,
 * docContent and crTime. It has no logic beyond getters and setters. Values arrive through setters
 * after the no-argument constructor. writeToParcel and the Parcel constructor then carry them in a
 * fixed order, so an instance can be placed in an Intent or Bundle.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.androidapp.utils.TextUtils2;

public class SearchAll implements Parcelable {
    private String recId;
    private String docId;
    private String channelRoot;
    private String appUrl;
    private String docPubUrl;
    private String docTitle;
    private String docContent;
    private String crTime;

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setChannelRoot(String channelRoot) {
        this.channelRoot = channelRoot;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setDocPubUrl(String docPubUrl) {
        this.docPubUrl = docPubUrl;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public void setDocContent(String docContent) {
        this.docContent = docContent;
    }

    public void setCrTime(String crTime) {
        this.crTime = crTime;
    }

    public String getRecId() {
        return recId;
    }

    public String getDocId() {
        return docId;
    }

    public String getChannelRoot() {
        return channelRoot;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getDocPubUrl() {
        return docPubUrl;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public String getDocContent() {
        return docContent;
    }

    public String getCrTime() {
        return crTime;
    }

    @Override
    public String toString() {
        return TextUtils2.objectToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All eight fields are written in declaration order and read back by the Parcel
        // constructor in the same order. A mismatch would not throw, because every slot is a
        // string; it would silently move each later value into the wrong field.
        dest.writeString(this.recId);
        dest.writeString(this.docId);
        dest.writeString(this.channelRoot);
        dest.writeString(this.appUrl);
        dest.writeString(this.docPubUrl);
        dest.writeString(this.docTitle);
        dest.writeString(this.docContent);
        dest.writeString(this.crTime);
    }

    /**
     * No-argument constructor for code that fills the fields through setters; every field starts
     * as null.
     */
    public SearchAll() {
    }

    /**
     * Reads the eight strings in the order writeToParcel wrote them; a null written there comes
     * back as null here.
     */
    protected SearchAll(Parcel in) {
        this.recId = in.readString();
        this.docId = in.readString();
        this.channelRoot = in.readString();
        this.appUrl = in.readString();
        this.docPubUrl = in.readString();
        this.docTitle = in.readString();
        this.docContent = in.readString();
        this.crTime = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<SearchAll> CREATOR = new Creator<SearchAll>() {
        @Override
        public SearchAll createFromParcel(Parcel source) {
            return new SearchAll(source);
        }

        @Override
        public SearchAll[] newArray(int size) {
            return new SearchAll[size];
        }
    };
}
