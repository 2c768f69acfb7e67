package com.evdalix.caac.bean;

/**
 * One picture page of the 视觉民航 column: the address of the page.
 */
public class VisionCAACItem {

	private String url;

	public String getUrl() {
		return url;
	}
}
