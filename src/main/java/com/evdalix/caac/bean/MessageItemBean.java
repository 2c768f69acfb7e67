/*
 * Holds the fields of a message entry (work unit, phone, message type, verification code,
 * open-info text, e-mail, body and creation date) with accessors, a JSON conversion and a
 * toString. All eight start as empty strings, and setters store values as given.
 */
package com.evdalix.caac.bean;

import com.androidapp.utils.TextUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItemBean {

    /**
     * 工作单位
     */
    private String workUnit ;
    /**
     * 联系电话
     */
    private String contactPhone ;
    /**
     * 问题类型
     */
    private String messageType ;
    /**
     * 验证码
     */
    private String veriCode ;
    /**
     * 公共问题
     */
    private String openInfo ;
    /**
     * 邮箱地址
     */
    private String emailAddress ;
    /**
     * 留言内容
     */
    private String infoMess ;
    /**
     * 留言创建日期
     */
    private String createDate ;

    /**
     * Empty defaults keep each key present in the JSON, because Android's JSONObject removes a key
     * whose value is put as null. Calling a setter with null brings that removal back.
     */
    public MessageItemBean() {
        workUnit = "";
        contactPhone = "";
        messageType = "";
        veriCode = "";
        openInfo = "";
        emailAddress = "";
        infoMess = "";
        createDate = "";
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getVeriCode() {
        return veriCode;
    }

    public void setVeriCode(String veriCode) {
        this.veriCode = veriCode;
    }

    public String getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(String openInfo) {
        this.openInfo = openInfo;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getInfoMess() {
        return infoMess;
    }

    public void setInfoMess(String infoMess) {
        this.infoMess = infoMess;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Reads the fields directly, not through the getters, and writes seven keys named like the
     * fields. createDate is kept on the object but not put in the JSON. Example: with infoMess set
     * to "hi" and nothing else, every other written key holds "".
     */
    public JSONObject convertToJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("workUnit", workUnit);
            jsonObject.put("contactPhone", contactPhone);
            jsonObject.put("messageType", messageType);
            jsonObject.put("veriCode", veriCode);
            jsonObject.put("openInfo", openInfo);
            jsonObject.put("emailAddress", emailAddress);
            jsonObject.put("infoMess", infoMess);
        } catch (JSONException e ){
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Delegates to TextUtils2.objectToString with the whole object.
     */
    @Override
    public String toString() {
        return TextUtils2.objectToString(this);
    }
}
