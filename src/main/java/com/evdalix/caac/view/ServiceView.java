/*
 * Callbacks that show the service list or a service error.
 */
package com.evdalix.caac.view;

public interface ServiceView extends BaseView{
    void showServiceList();
    void showServiceError(String msg);
}
