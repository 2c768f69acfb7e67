/*
 * Holds one city record and passes it between components as a Parcelable. The six fields are
 * written and read back in declaration order, so a change to one side must be matched on the
 * other. Fields that were never set travel as null strings and a zero id.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of the picker (assets airportcity.json) and of its history table city_cache: name, code,
 * pinyin and its first letter.
 */
public class CityBean implements Parcelable {
    private int id;
    private String name;
    private String code;
    private String py;
    private String pyFirstLetter;
    private String createTime;

    public CityBean() {
    }

    /**
     * The read order mirrors writeToParcel: the int id, then name, code, py, pyFirstLetter and
     * createTime.
     */
    protected CityBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        py = in.readString();
        pyFirstLetter = in.readString();
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(py);
        dest.writeString(pyFirstLetter);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this exact field name to unmarshal the bean.
     */
    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    /**
     * id and createTime have setters only, but both still go into the parcel.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
