package com.evdalix.caac.bean;

/**
 * The page of arrival/departure information, or of online check-in: its title and HTML content.
 */
public class ArrivalAndDepartureItem {

	private String title;//标题
	private String content;//内容

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
