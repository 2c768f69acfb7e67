/*
 * Holds the parameters of a flight search and turns them into the forms a request needs: a JSON
 * body without credentials, the same body with token and sgin added, or a string map. It also
 * implements Parcelable, so the whole set can pass between Android components and be rebuilt field
 * by field. That set includes the localized origin and arrival names, which no conversion sends.
 * Fields start null and are filled through setters.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFlightRequestParameters implements Parcelable {
    private String ori;
    private String oriCNName;
    private String arr;
    private String arrCNName;
    private String fltDate;
    private String returnDate;
    private String journeyType;
    private String dtime;
    private String airline;
    private String stop;
    private String token;
    private String sgin;

    public String getSgin() {
        return sgin;
    }

    public void setSgin(String sgin) {
        this.sgin = sgin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOri(String ori) {
        this.ori = ori;
    }

    public void setArr(String arr) {
        this.arr = arr;
    }


    public void setFltDate(String fltDate) {
        this.fltDate = fltDate;
    }

    public void setJourneyType(String journeyType) {
        this.journeyType = journeyType;
    }

    public String getOri() {
        return ori;
    }

    public String getArr() {
        return arr;
    }

    public String getFltDate() {
        return fltDate;
    }

    public String getJourneyType() {
        return journeyType;
    }

    public String getOriCNName() {
        return oriCNName;
    }

    public void setOriCNName(String oriCNName) {
        this.oriCNName = oriCNName;
    }

    public String getArrCNName() {
        return arrCNName;
    }

    public void setArrCNName(String arrCNName) {
        this.arrCNName = arrCNName;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    /**
     * Builds the search request body without token and sign.
     *
     * @return
     */
    public JSONObject convertToJSONObject() {
        // Android's JSONObject.put removes the key when the value is null, so a field left unset
        // is absent from the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ori", getOri());
            jsonObject.put("arr", getArr());
            jsonObject.put("fltDate", getFltDate());
            jsonObject.put("returnDate", getReturnDate());
            jsonObject.put("journeyType", getJourneyType());
            jsonObject.put("dtime", getDtime());
            jsonObject.put("airline", getAirline());
            jsonObject.put("stop", getStop());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject convertToSignedJSONObject() {
        // Starts from the unsigned body so both forms share the same eight query keys, then adds
        // token and sgin on top; a null token or sgin leaves that key out.
        JSONObject jsonObject = convertToJSONObject();
        try {

            jsonObject.put("token", getToken());
            jsonObject.put("sgin", getSgin());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Holds the eight query keys plus token, with no sgin entry. HashMap keeps null values, so an
     * unset field appears here as a key mapped to null instead of being dropped as in the JSON
     * forms.
     */
    public HashMap<String, String> convertTOMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ori", getOri());
        map.put("arr", getArr());
        map.put("fltDate", getFltDate());
        map.put("returnDate", getReturnDate());
        map.put("journeyType", getJourneyType());
        map.put("dtime", getDtime());
        map.put("airline", getAirline());
        map.put("stop", getStop());
        map.put("token", getToken());
        return map;
    }

    /**
     * =============================================================================
     * parcelable实现===============================
     */
    public static final Creator<SearchFlightRequestParameters> CREATOR = new Creator<SearchFlightRequestParameters>() {
        @Override
        public SearchFlightRequestParameters createFromParcel(Parcel in) {
            return new SearchFlightRequestParameters(in);
        }

        @Override
        public SearchFlightRequestParameters[] newArray(int size) {
            return new SearchFlightRequestParameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The twelve strings go out in a fixed order, and the Parcel constructor must read them
        // back in exactly that order. Adding, removing or reordering a field means changing both
        // places, or values land in the wrong fields.
        dest.writeString(this.ori);
        dest.writeString(this.oriCNName);
        dest.writeString(this.arr);
        dest.writeString(this.arrCNName);
        dest.writeString(this.fltDate);
        dest.writeString(this.returnDate);
        dest.writeString(this.journeyType);
        dest.writeString(this.dtime);
        dest.writeString(this.airline);
        dest.writeString(this.stop);
        dest.writeString(this.token);
        dest.writeString(this.sgin);
    }

    public SearchFlightRequestParameters() {
    }

    protected SearchFlightRequestParameters(Parcel in) {
        this.ori = in.readString();
        this.oriCNName = in.readString();
        this.arr = in.readString();
        this.arrCNName = in.readString();
        this.fltDate = in.readString();
        this.returnDate = in.readString();
        this.journeyType = in.readString();
        this.dtime = in.readString();
        this.airline = in.readString();
        this.stop = in.readString();
        this.token = in.readString();
        this.sgin = in.readString();
    }
}
