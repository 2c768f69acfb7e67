/*
 * Response wrapper that adds one PublicDetail as returnData to the fields inherited from BaseBean.
 */
package com.evdalix.caac.bean;

public class PublicDetailBean extends BaseBean {

    private PublicDetail returnData;

    public PublicDetail getReturnData() {
        return returnData;
    }

    public void setReturnData(PublicDetail returnData) {
        this.returnData = returnData;
    }
}
