/*
 * Holds one airport record and passes it between components as a Parcelable. writeToParcel writes
 * the ten fields in declaration order, and the Parcel constructor reads them back in the same
 * order. Adding, removing or reordering a field therefore needs both sides changed together, or
 * every later field is read into the wrong slot.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An airport of the picker (assets airport.json) and of its history table airport_cache: name,
 * English name, three- and four-letter codes, pinyin and its first letter.
 */
public class AirportBean implements Parcelable {
    /**
     * id has a setter but no getter. It still travels in the parcel.
     */
    private int id;
    private String name;
    private String engName;
    private String sanzima;
    private String sizima;
    private String py;
    private String pyFirstLetter;
    private String ex1;
    private String ex2;
    private String createTime;

    public AirportBean() {
    }

    /**
     * The reads must mirror writeToParcel exactly, with the int first and then nine strings.
     * writeString accepts null, so any string field may come back null.
     */
    protected AirportBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        engName = in.readString();
        sanzima = in.readString();
        sizima = in.readString();
        py = in.readString();
        pyFirstLetter = in.readString();
        ex1 = in.readString();
        ex2 = in.readString();
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(engName);
        dest.writeString(sanzima);
        dest.writeString(sizima);
        dest.writeString(py);
        dest.writeString(pyFirstLetter);
        dest.writeString(ex1);
        dest.writeString(ex2);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        // The bean carries no file descriptors, so it reports 0.
        return 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR when it rebuilds the bean from a
     * parcel.
     */
    public static final Creator<AirportBean> CREATOR = new Creator<AirportBean>() {
        @Override
        public AirportBean createFromParcel(Parcel in) {
            return new AirportBean(in);
        }

        @Override
        public AirportBean[] newArray(int size) {
            return new AirportBean[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public String getSanzima() {
        return sanzima;
    }

    public void setSanzima(String sanzima) {
        this.sanzima = sanzima;
    }

    public String getSizima() {
        return sizima;
    }

    public void setSizima(String sizima) {
        this.sizima = sizima;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getPyFirstLetter() {
        return pyFirstLetter;
    }

    public void setPyFirstLetter(String pyFirstLetter) {
        this.pyFirstLetter = pyFirstLetter;
    }

    public String getEx1() {
        return ex1;
    }

    public void setEx1(String ex1) {
        this.ex1 = ex1;
    }

    public String getEx2() {
        return ex2;
    }

    public void setEx2(String ex2) {
        this.ex2 = ex2;
    }

    /**
     * createTime is set from the history table and written to the parcel, but this class exposes
     * no getter for it.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
