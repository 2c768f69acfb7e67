/*
 * Holds a verification-code image string and the session identifier paired with it, with plain
 * accessors. toString delegates to TextUtils2.objectToString.
 */
package com.evdalix.caac.bean;

import com.androidapp.utils.TextUtils2;

/**
 * Both fields start null and are stored exactly as the setters receive them.
 */
public class ImageCode {

    /**
     * 验证码图片
     */
    private String image;
    /**
     * 验证码唯一性标识
     */
    private String imageSession;

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageSession(String imageSession) {
        this.imageSession = imageSession;
    }

    public String getImage() {
        return image;
    }

    public String getImageSession() {
        return imageSession;
    }

    @Override
    public String toString() {
        return TextUtils2.objectToString(this);
    }
}
