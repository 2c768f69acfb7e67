/*
 * Holds one URL parameter's name and value and carries it through a Parcel, writing name then
 * value and reading them back in the same order through CREATOR.
 */
package com.evdalix.caac.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable name and value pair of one URL parameter; equality is by identity.
 */
public class Params implements Parcelable {

    private String paramName;
    private String paramValue;

    public Params() {
    }

    public Params(String name, String value) {
        this.paramName = name;
        this.paramValue = value;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    @Override
    public int describeContents() {
        // The content holds no file descriptors, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, then value, must match the Parcel constructor below; if one side is
        // swapped, the two fields come back swapped.
        dest.writeString(this.paramName);
        dest.writeString(this.paramValue);
    }

    protected Params(Parcel in) {
        this.paramName = in.readString();
        this.paramValue = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild Params from a Parcel, one at a time or as
     * arrays.
     */
    public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel source) {
            return new Params(source);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };
}
