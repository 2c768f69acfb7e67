/*
 * Holds one notification's target link, its kind and its title as plain strings with setters and
 * getters. All three start null, and nothing here checks them.
 */
package com.evdalix.caac.bean;

public class NotificationBean {

    /**
     * 消息对应的跳转连接
     */
    private String httpurl;


    /**
     * 消息对应的种类
     */
    private String doctype;

    /**
     * 消息名称
     */
    private String title;

    public void setHttpurl(String httpurl) {
        this.httpurl = httpurl;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHttpurl() {
        return httpurl;
    }

    public String getDoctype() {
        return doctype;
    }

    public String getTitle() {
        return title;
    }
}
