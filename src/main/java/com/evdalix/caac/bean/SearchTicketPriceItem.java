/*
 * Holds one row of a ticket price result: origin and arrival codes with localized and English
 * names, the fare and two integer flags. It is a plain data holder; each field has only a setter
 * and a getter.
 */
package com.evdalix.caac.bean;

public class SearchTicketPriceItem {
    private String id;
    private String orgCode;
    private String arrCode;
    private String orgCn;
    private String arrCn;
    private String orgEn;
    private String arrEn;
    /**
     * The fare is a string, so it must be parsed before any comparison or arithmetic.
     */
    private String fare;
    /**
     * Both ints default to 0 when the source sets nothing, so 0 cannot be told apart from a
     * missing value.
     */
    private int fiType;
    private int fiFlag;

    public void setId(String id) {
        this.id = id;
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

    public void setOrgEn(String orgEn) {
        this.orgEn = orgEn;
    }

    public void setArrEn(String arrEn) {
        this.arrEn = arrEn;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setFiType(int fiType) {
        this.fiType = fiType;
    }

    public void setFiFlag(int fiFlag) {
        this.fiFlag = fiFlag;
    }

    public String getId() {
        return id;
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

    public String getOrgEn() {
        return orgEn;
    }

    public String getArrEn() {
        return arrEn;
    }

    public String getFare() {
        return fare;
    }

    public int getFiType() {
        return fiType;
    }

    public int getFiFlag() {
        return fiFlag;
    }
}
