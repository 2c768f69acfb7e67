/*
 * Response bean that pairs the return code and message inherited from BaseBean with a list of
 * second-level service sections, and gives a one-line text form for logging.
 */
package com.evdalix.caac.bean;

import java.util.List;

public class ServiceSecondSectionsList extends BaseBean {
	
	private final String TAG = ServiceSecondSectionsList.class.getSimpleName();
	
	public List<ServiceSecondSectionsListItem> returnData;		
	
	public List<ServiceSecondSectionsListItem> getReturnData() {
		return returnData;
	}
	public void setReturnData(List<ServiceSecondSectionsListItem> returnData) {
		this.returnData = returnData;
	}
	
	@Override
	public String toString() {
		// Items are joined with "; " between them, so items A and B give "datas: A; B". A null
		// list leaves the datas part empty.
		boolean first = true;
		
		StringBuilder datas = new StringBuilder();
		
		if (returnData != null) {
			for (ServiceSecondSectionsListItem p: returnData) {
				if (first)
					first = false;
				else
					datas.append("; ");
				datas.append(p);
			}
		}
		return "[respCode: " + getReturnCode()
				+ "; respMsg: " + getReturnMsg()
				+ "; datas: " + datas.toString() + "]";
	}

	public ServiceSecondSectionsList() {
		
	}

}
