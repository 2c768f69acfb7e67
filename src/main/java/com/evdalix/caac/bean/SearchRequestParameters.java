/*
 * Holds the parameters of a paged keyword search and exports them as a map for the request. Fields
 * start with defaults: page 1, "10" per page and a fixed sort order, so a caller sets only what it
 * changes. The keyword is URL-encoded each time it is read.
 */
package com.evdalix.caac.bean;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SearchRequestParameters {
    private String andsen = "";
    private String channelid = "";
    private String searchscope = "";
    private String st = "";
    private String et = "";
    private int page = 1;
    private String perpage = "10";
    private String outlinepage = "10";
    private String orderby = "-DOCRELTIME";

    public SearchRequestParameters() {
    }

    public void setAndsen(String andsen) {
        this.andsen = andsen;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setSearchscope(String searchscope) {
        this.searchscope = searchscope;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerpage(String perpage) {
        this.perpage = perpage;
    }

    public void setOutlinepage(String outlinepage) {
        this.outlinepage = outlinepage;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getAndsen() {
        // Uses the one-argument URLEncoder.encode, which uses the platform default charset; a
        // space becomes '+', so "air port" is returned as "air+port". andsen must not be set to
        // null, since encode then throws NullPointerException.
        return URLEncoder.encode(andsen);
    }// 返回URL编码后的关键词

    public String getChannelid() {
        return channelid;
    }

    public String getSearchscope() {
        return searchscope;
    }

    public String getSt() {
        return st;
    }

    public String getEt() {
        return et;
    }

    public int getPage() {
        return page;
    }

    public String getPerpage() {
        return perpage;
    }

    public String getOutlinepage() {
        return outlinepage;
    }

    public String getOrderby() {
        return orderby;
    }

    public Map<String, Object> convertToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("andsen", getAndsen());
        map.put("channelid", getChannelid());
        map.put("searchscope", getSearchscope());
        map.put("st", getSt());
        map.put("et", getEt());
        // page goes in as a boxed Integer while every other value is a String, hence the Object
        // value type.
        map.put("page", getPage());
        map.put("perpage", getPerpage());
        map.put("outlinepage", getOutlinepage());
        map.put("orderby", getOrderby());
        return map;
    }
}
