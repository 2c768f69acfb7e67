package com.evdalix.caac.bean;

/**
 * 航空天气: one entry of the weather page, its title and its HTML content.
 */
public class Weather {

	private String title;//标题
	private String content;//内容

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
