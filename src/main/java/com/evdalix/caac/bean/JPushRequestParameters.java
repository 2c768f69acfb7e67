/*
 * Collects device identity fields (device code, model, OS and mobile) and turns them into a
 * JSONObject or a string map with the same four keys. The no-argument constructor fills blanks.
 * The Context constructor takes the code from InstallationId and the model from Build.MODEL.
 * deviceOS starts as "ANDROID" in both, and mobile stays empty until set.
 */
package com.evdalix.caac.bean;

import android.content.Context;
import android.os.Build;

import com.androidapp.helpers.InstallationId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushRequestParameters {

    /**
     * 设备唯一标示符
     */
    private String deviceCode;
    /**
     * 设备的型号
     */
    private String deviceType;
    /**
     * 设备OS
     */
    private String deviceOS;
    /**
     * 手机号码
     */
    private String mobile;


    public JPushRequestParameters() {
        this.deviceCode = "";
        this.deviceType = "";
        this.deviceOS = "ANDROID";
        this.mobile = "";
    }

    public JPushRequestParameters(Context context) {
        this.deviceCode = InstallationId.getInstallationId(context);
        //设备的型号
        this.deviceType = Build.MODEL;
        this.deviceOS = "ANDROID";
        this.mobile = "";
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    //将信息转为JSONObject对象
    public JSONObject convertToJSONObject() {
        // Keys mirror the field names. With Android's JSONObject, putting a null value removes the
        // key. A field set to null is therefore left out here, while convertTOMap keeps it as a
        // null entry.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceCode", getDeviceCode());
            jsonObject.put("deviceType", getDeviceType());
            jsonObject.put("deviceOS", getDeviceOS());
            jsonObject.put("mobile", getMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //将信息转为Map
    public Map<String, String> convertTOMap() {
        // Returns a new HashMap on each call, so callers may modify it. Key iteration order is not
        // defined.
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceCode", getDeviceCode());
        map.put("deviceType", getDeviceType());
        map.put("deviceOS", getDeviceOS());
        map.put("mobile", getMobile());
        return map;

    }
}
