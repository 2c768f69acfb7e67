/*
 * Holds one second-level column as a Parcelable bean: a title, two URL strings, a type string, a
 * Date, and two lists of Params tied to those URLs. addColumnUrlParams maintains the first list,
 * which must be set before it can grow. The Parcel form writes the scalar fields and the date as
 * epoch milliseconds, then both lists as typed lists that are read back through Params.CREATOR.
 */
package com.evdalix.caac.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class SecondSection implements Parcelable {

    private Long id;
    private String columnTitle;
    private String columnUrl;
    private String sColumnUrl;
    private String columnType;
    private java.util.Date date;
    /**
     * Public and also exposed through accessors, so callers may change the list directly;
     * addColumnUrlParams calls add on it, so it must be a mutable list.
     */
    public List<Params> columnUrlParams;
    public List<Params> sColumnUrlParams;

    public SecondSection() {
    }

    public SecondSection(Long id) {
        this.id = id;
    }

    public SecondSection(Long id, String columnTitle, String columnUrl, String sColumnUrl, String columnType, Date date) {
        this.id = id;
        this.columnTitle = columnTitle;
        this.columnUrl = columnUrl;
        this.sColumnUrl = sColumnUrl;
        this.columnType = columnType;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public String getColumnUrl() {
        return columnUrl;
    }

    public void setColumnUrl(String columnUrl) {
        this.columnUrl = columnUrl;
    }

    public String getSColumnUrl() {
        return sColumnUrl;
    }

    public void setSColumnUrl(String sColumnUrl) {
        this.sColumnUrl = sColumnUrl;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    /**
     * A second accessor pair for the same sColumnUrl field as getSColumnUrl and setSColumnUrl;
     * both pairs read and write one value.
     */
    public String getsColumnUrl() {
        return sColumnUrl;
    }

    public void setsColumnUrl(String sColumnUrl) {
        this.sColumnUrl = sColumnUrl;
    }

    /**
     * Does nothing while columnUrlParams is null, so the list must be set first. A params not
     * already contained is appended. If an equal entry exists, it is removed once when the list
     * holds an entry named "page", and params is then appended. Without such an entry, the list
     * ends up holding two equal entries.
     */
    public void addColumnUrlParams(Params params) {
        if(this.columnUrlParams != null){
            if(!this.columnUrlParams.contains(params)){
                this.columnUrlParams.add(params);
            }else{
                // The loop only tests whether any entry is named "page"; remove then drops the
                // first entry equal to params by Params.equals, which need not be the "page"
                // entry. Breaking right after remove ends the for-each before its iterator
                // advances, so removing from the list being iterated does not raise a
                // ConcurrentModificationException.
                for(Params param: this.columnUrlParams){
                    if(param.getParamName().equals("page")){
                        this.columnUrlParams.remove(params);
                        break;
                    }
                }
                this.columnUrlParams.add(params);
            }
        }
    }

    public List<Params> getColumnUrlParams() {
        return columnUrlParams;
    }

    public void setColumnUrlParams(List<Params> columnUrlParams) {
        this.columnUrlParams = columnUrlParams;
    }

    public List<Params> getsColumnUrlParams() {
        return sColumnUrlParams;
    }

    public void setsColumnUrlParams(List<Params> sColumnUrlParams) {
        this.sColumnUrlParams = sColumnUrlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: id, four strings, the date, then the two
     * lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.columnTitle);
        dest.writeString(this.columnUrl);
        dest.writeString(this.sColumnUrl);
        dest.writeString(this.columnType);
        // A null date is sent as -1 and mapped back to null by the Parcel constructor.
        dest.writeLong(date != null ? date.getTime() : -1);
        // A null list is written as a null marker, and createTypedArrayList returns null for it,
        // so a null list stays null. A non-null list comes back as a new ArrayList.
        dest.writeTypedList(this.columnUrlParams);
        dest.writeTypedList(this.sColumnUrlParams);
    }

    protected SecondSection(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.columnTitle = in.readString();
        this.columnUrl = in.readString();
        this.sColumnUrl = in.readString();
        this.columnType = in.readString();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        // Each element is rebuilt through Params.CREATOR, matching the writeTypedList calls in
        // writeToParcel.
        this.columnUrlParams = in.createTypedArrayList(Params.CREATOR);
        this.sColumnUrlParams = in.createTypedArrayList(Params.CREATOR);
    }

    /**
     * Android reads this static CREATOR field by name to recreate SecondSection objects and arrays
     * of them from a Parcel.
     */
    public static final Creator<SecondSection> CREATOR = new Creator<SecondSection>() {
        @Override
        public SecondSection createFromParcel(Parcel source) {
            return new SecondSection(source);
        }

        @Override
        public SecondSection[] newArray(int size) {
            return new SecondSection[size];
        }
    };
}
