package com.evdalix.caac.bean;

/**
 * Tag of a flight row's stop area: the flight's group position and its leg, "OW" or "RT".
 */
public class SearchStopTag {
    private int position;
    private String type;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
