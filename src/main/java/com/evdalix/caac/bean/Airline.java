package com.evdalix.caac.bean;

/**
 * An airline of the flight search's choice (assets airline.json): its name and the code sent as
 * "airline".
 */
public class Airline {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
