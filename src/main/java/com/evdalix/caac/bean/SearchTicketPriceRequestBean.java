/*
 * Holds the paging and route parameters of a ticket price query and turns them into a JSONObject
 * for the request. It also implements Parcelable so a query can pass between Android components.
 * The JSON keys come from the field names themselves, so renaming a field changes the request.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchTicketPriceRequestBean implements Parcelable {
    private int pageIndex;
    private int pageSize;
    private String orgCode;
    private String arrCode;
    private String fiType;

    public SearchTicketPriceRequestBean() {
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setArrCode(String arrCode) {
        this.arrCode = arrCode;
    }

    public void setFiType(String fiType) {
        this.fiType = fiType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getArrCode() {
        return arrCode;
    }

    public String getFiType() {
        return fiType;
    }

    public JSONObject convertToJSONObject() {
        // Stays null if the re-parse fails, so callers get null rather than an empty object.
        JSONObject jsonObject = null;
        try {
            // Gson writes the instance fields by name and skips static fields such as CREATOR. By
            // default it also leaves out null strings, while the two ints are always written, as 0
            // when unset. Its output string is then parsed back into an org.json object.
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * =======================================================================
     * ===========================parcelable实现=================================
     */
    public static final Creator<SearchTicketPriceRequestBean> CREATOR = new Creator<SearchTicketPriceRequestBean>() {
        @Override
        public SearchTicketPriceRequestBean createFromParcel(Parcel in) {
            return new SearchTicketPriceRequestBean(in);
        }

        @Override
        public SearchTicketPriceRequestBean[] newArray(int size) {
            return new SearchTicketPriceRequestBean[size];
        }
    };

    /**
     * Reads two ints and then three strings, the same order writeToParcel writes them; both must
     * change together when a field is added.
     */
    protected SearchTicketPriceRequestBean(Parcel in) {
        this.pageIndex = in.readInt();
        this.pageSize = in.readInt();
        this.orgCode = in.readString();
        this.arrCode = in.readString();
        this.fiType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.pageSize);
        dest.writeString(this.orgCode);
        dest.writeString(this.arrCode);
        dest.writeString(this.fiType);
    }
}
