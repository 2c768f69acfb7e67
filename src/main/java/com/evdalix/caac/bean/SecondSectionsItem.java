package com.evdalix.caac.bean;

/**
 * One entry of ServiceSecondSections: a section's title and address.
 */
public class SecondSectionsItem {

    private String title;
    private String URL;

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return URL;
    }
}
