/*
 * Reply wrapper carrying one ImageCode. toString embeds the payload through its own toString,
 * printing "null" when no payload was set.
 */
package com.evdalix.caac.bean;

/**
 * 获取图片Bean
 */
public class ImageCodeBean extends BaseBean {

    private ImageCode returnData;

    public ImageCode getReturnData() {
        return returnData;
    }

    public void setReturnData(ImageCode returnData) {
        this.returnData = returnData;
    }

    @Override
    public String toString() {
        return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg()
                + "; datas: " + returnData + "]";
    }
}
