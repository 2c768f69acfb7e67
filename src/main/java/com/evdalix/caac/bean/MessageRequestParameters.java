/*
 * Carries the query for a page of messages: a text filter, a page index, and start and end date
 * strings. It passes between Android components as a Parcelable or is sent as JSON. Nothing sets
 * defaults, so strings start null and pageIndex starts at 0.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRequestParameters implements Parcelable {

    /**
     * 信息内容
     */
    private String infoMess ;
    /**
     * 页码
     */
    private int pageIndex ;
    /**
     * 开始时间
     */
    private String startDateStr ;
    /**
     * 结束时间
     */
    private String endDateStr ;


    public void setInfoMess(String infoMess) {
        this.infoMess = infoMess;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public String getInfoMess() {
        return infoMess;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes infoMess, pageIndex, startDateStr and endDateStr in that order, with pageIndex as an
     * int. The Parcel constructor must read the same types in the same order, or every later field
     * shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.infoMess);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.startDateStr);
        dest.writeString(this.endDateStr);
    }

    public MessageRequestParameters() {
    }

    protected MessageRequestParameters(Parcel in) {
        this.infoMess = in.readString();
        this.pageIndex = in.readInt();
        this.startDateStr = in.readString();
        this.endDateStr = in.readString();
    }

    public static final Parcelable.Creator<MessageRequestParameters> CREATOR = new Parcelable.Creator<MessageRequestParameters>() {
        @Override
        public MessageRequestParameters createFromParcel(Parcel source) {
            return new MessageRequestParameters(source);
        }

        @Override
        public MessageRequestParameters[] newArray(int size) {
            return new MessageRequestParameters[size];
        }
    };


    /**
     * Unset strings are null, and Android's JSONObject drops a key put with null, so only set
     * strings appear. pageIndex is always written as a number. Example: with only pageIndex 2 set,
     * the result is {"pageIndex":2}.
     */
    public JSONObject convertToJson(){

        JSONObject jSONObject = new JSONObject();

        try {


            jSONObject.put("infoMess",getInfoMess());
            jSONObject.put("pageIndex",getPageIndex());
            jSONObject.put("startDateStr",getStartDateStr());
            jSONObject.put("endDateStr",getEndDateStr());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jSONObject;

    }

}
