/*
 * Holds the fields of a leave-message form and turns them into a JSONObject or a string map for a
 * request. The fields are name, e-mail, work unit, phone, message type, other-type text, message
 * body, verification code and its session identifier. All nine start as empty strings, so both
 * conversions emit every key, with "" for untouched fields. Setters store values as given, with no
 * checks or trimming.
 */
package com.evdalix.caac.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageRequestParasmeter {

    /**
     * 姓名
     */
    private String gname;
    /**
     * 邮箱地址
     */
    private String emailAddress;
    /**
     * 工作单位
     */
    private String workUnit;
    /**
     * 联系电话
     */
    private String contactPhone;
    /**
     * 问题类型
     */
    private String messageType;
    /**
     * 其他问题类型
     */
    private String openInfo;
    /**
     * 留言内容
     */
    private String infoMess;
    /**
     * 验证码
     */
    private String veriCode;
    /**
     * 验证码标识
     */
    private String imageSessionId;

    /**
     * Empty strings rather than null keep each key present in the JSON output, since Android's
     * JSONObject drops a key whose value is put as null.
     */
    public LeaveMessageRequestParasmeter() {
        gname = "";
        emailAddress = "";
        workUnit = "";
        contactPhone = "";
        messageType = "";
        openInfo = "";
        infoMess = "";
        veriCode = "";
        imageSessionId = "";
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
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

    public String getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(String openInfo) {
        this.openInfo = openInfo;
    }

    public String getInfoMess() {
        return infoMess;
    }

    public void setInfoMess(String infoMess) {
        this.infoMess = infoMess;
    }

    public String getVeriCode() {
        return veriCode;
    }

    public void setVeriCode(String veriCode) {
        this.veriCode = veriCode;
    }

    public String getImageSessionId() {
        return imageSessionId;
    }

    /**
     * veriCode and imageSessionId are independent fields. Nothing here checks that both are set
     * together.
     */
    public void setImageSessionId(String imageSessionId) {
        this.imageSessionId = imageSessionId;
    }

    /**
     * 把映射对象转化成JSONObject
     * @return JSONObject
     */
    public JSONObject convertToJSONObject(){
        // Keys match the field names and are read through the getters. A field set to null through
        // its setter disappears from this JSON but still appears in the map, so the two outputs
        // can differ.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("gname",getGname());
            jsonObject.put("emailAddress",getEmailAddress());
            jsonObject.put("workUnit",getWorkUnit());
            jsonObject.put("contactPhone",getContactPhone());
            jsonObject.put("messageType",getMessageType());
            jsonObject.put("openInfo",getOpenInfo());
            jsonObject.put("infoMess",getInfoMess());
            jsonObject.put("veriCode",getVeriCode());
            jsonObject.put("imageSessionId",getImageSessionId());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 将映射对象转化成Map
     * @return Map<String, String>
     */
   public Map<String,String> convertTOMap(){
       // Builds a fresh HashMap of the same nine keys on each call. Iteration order is not
       // defined, so a caller that needs a fixed order must sort the keys.
       Map<String,String> map = new HashMap<>();
       map.put("gname",getGname());
       map.put("emailAddress",getEmailAddress());
       map.put("workUnit",getWorkUnit());
       map.put("contactPhone",getContactPhone());
       map.put("messageType",getMessageType());
       map.put("openInfo",getOpenInfo());
       map.put("infoMess",getInfoMess());
       map.put("veriCode",getVeriCode());
       map.put("imageSessionId",getImageSessionId());
       return map ;

   }
}
