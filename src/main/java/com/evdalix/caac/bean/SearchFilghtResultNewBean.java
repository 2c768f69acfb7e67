/*
 * Response wrapper that adds a SearchFilghtResultDataBean returnData, holding the to and back
 * results, to the fields inherited from BaseBean.
 */
package com.evdalix.caac.bean;

public class SearchFilghtResultNewBean extends BaseBean {
    private SearchFilghtResultDataBean returnData;

    public SearchFilghtResultDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(SearchFilghtResultDataBean returnData) {
        this.returnData = returnData;
    }
}
