/*
 * Plain holder of four strings (price, classbin, seq and rule) with no parsing or checks. price
 * and seq stay as text, so numeric comparison or sorting needs a conversion by the caller, and any
 * field may be null.
 */
package com.evdalix.caac.bean;

public class SearchFlightClassBin {
    private String price;
    private String classbin;
    private String seq;
    private String rule;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setClassbin(String classbin) {
        this.classbin = classbin;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getPrice() {
        return price;
    }

    public String getClassbin() {
        return classbin;
    }

    public String getSeq() {
        return seq;
    }

    public String getRule() {
        return rule;
    }
}
