/*
 * Holds a short airport record (airport name, city, code, and the start and end of a stop period,
 * all as strings) and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same five fields in the same order. CREATOR is what the
 * platform calls to rebuild the object or to size arrays of it.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AirBrief implements Parcelable {

    /**
     * 机场名称
     */
    private String airport;
    /**
     * 机场关联城市
     */
    private String city;
    /**
     * 开始停机时间
     */
    private String stopStartTime;
    /**
     * 结束停机时间
     */
    private String stopEndTime;
    /**
     * 机场代码
     */
    private String code;

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStopStartTime(String stopStartTime) {
        this.stopStartTime = stopStartTime;
    }

    public void setStopEndTime(String stopEndTime) {
        this.stopEndTime = stopEndTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAirport() {

        return airport;
    }

    public String getCity() {
        return city;
    }

    public String getStopStartTime() {
        return stopStartTime;
    }

    public String getStopEndTime() {
        return stopEndTime;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is airport, city, stopStartTime, stopEndTime, code. The Parcel constructor reads
     * in that same order, so adding or moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.airport);
        dest.writeString(this.city);
        dest.writeString(this.stopStartTime);
        dest.writeString(this.stopEndTime);
        dest.writeString(this.code);
    }

    public AirBrief() {
    }

    protected AirBrief(Parcel in) {
        this.airport = in.readString();
        this.city = in.readString();
        this.stopStartTime = in.readString();
        this.stopEndTime = in.readString();
        this.code = in.readString();
    }

    public static final Creator<AirBrief> CREATOR = new Creator<AirBrief>() {
        @Override
        public AirBrief createFromParcel(Parcel source) {
            return new AirBrief(source);
        }

        @Override
        public AirBrief[] newArray(int size) {
            return new AirBrief[size];
        }
    };
}
