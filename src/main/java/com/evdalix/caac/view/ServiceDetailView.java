/*
 * Callbacks that show a service detail bean or an error message.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.ServiceDetail;

public  interface ServiceDetailView extends BaseView{
    void showServiceDetail(ServiceDetail airlineServiceDetail);
    void showDetailError(String msg);
}
