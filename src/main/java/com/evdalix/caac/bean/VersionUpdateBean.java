/*
 * Response bean wrapping a single VersionUpdate together with the return code and message
 * inherited from BaseBean.
 */
package com.evdalix.caac.bean;

public class VersionUpdateBean extends BaseBean {

	public VersionUpdate returnData;

	public VersionUpdate getReturnData() {
		return returnData;
	}

	public void setReturnData(VersionUpdate returnData) {
		this.returnData = returnData;
	}
}
