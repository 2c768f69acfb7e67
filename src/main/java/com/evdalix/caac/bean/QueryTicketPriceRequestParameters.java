package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request parameters for a ticket price query, passable as a Parcelable and convertible to JSON.
 */
public class QueryTicketPriceRequestParameters implements Parcelable {

    //    orgCode  出发机场
    //    arrCode  到达机场
    //    orgCn  出发城市
    //    arrCn  到达城市
    //    pageIndex  当前页
    //    pageSize  单页条数（默认为20条）
    private String orgCode, arrCode, orgCn, arrCn, pageIndex, pageSize;

    /**
     * Every field starts non-null: codes, city names and pageIndex as empty strings, and pageSize
     * as "20". So convertToJSONObject emits all six keys by default. pageIndex starts empty, not
     * at a page number.
     */
    public QueryTicketPriceRequestParameters() {
        this.orgCode = "";
        this.arrCode = "";
        this.orgCn = "";
        this.arrCn = "";
        this.pageIndex = "";
        this.pageSize = "20";
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setArrCode(String arrCode) {
        this.arrCode = arrCode;
    }

    public void setOrgCn(String orgCn) {
        this.orgCn = orgCn;
    }

    public void setArrCn(String arrCn) {
        this.arrCn = arrCn;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getArrCode() {
        return arrCode;
    }

    public String getOrgCn() {
        return orgCn;
    }

    public String getArrCn() {
        return arrCn;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: orgCode, arrCode, orgCn, arrCn, pageIndex,
        // pageSize.
        dest.writeString(this.orgCode);
        dest.writeString(this.arrCode);
        dest.writeString(this.orgCn);
        dest.writeString(this.arrCn);
        dest.writeString(this.pageIndex);
        dest.writeString(this.pageSize);
    }

    protected QueryTicketPriceRequestParameters(Parcel in) {
        this.orgCode = in.readString();
        this.arrCode = in.readString();
        this.orgCn = in.readString();
        this.arrCn = in.readString();
        this.pageIndex = in.readString();
        this.pageSize = in.readString();
    }

    public static final Creator<QueryTicketPriceRequestParameters> CREATOR = new Creator<QueryTicketPriceRequestParameters>() {
        @Override
        public QueryTicketPriceRequestParameters createFromParcel(Parcel source) {
            return new QueryTicketPriceRequestParameters(source);
        }

        @Override
        public QueryTicketPriceRequestParameters[] newArray(int size) {
            return new QueryTicketPriceRequestParameters[size];
        }
    };

    /**
     * All values, including the page fields, go out as strings. JSONObject.put removes the key
     * when the value is null, so a field set to null is left out rather than sent as null. Keys
     * are fixed names and values are strings, so no put here can throw JSONException.
     */
    public JSONObject convertToJSONObject() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orgCode", getOrgCode());
            jsonObject.put("orgCn", getOrgCn());
            jsonObject.put("arrCn", getArrCn());
            jsonObject.put("arrCode", getArrCode());
            jsonObject.put("pageIndex", getPageIndex());
            jsonObject.put("pageSize", getPageSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
