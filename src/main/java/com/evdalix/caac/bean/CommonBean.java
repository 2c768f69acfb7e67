/*
 * Reply wrapper with no payload, formatting only the code and message.
 */
package com.evdalix.caac.bean;

public class CommonBean extends BaseBean {

    @Override
    public String toString() {
        return "[respCode: " + getReturnCode() + "; respMsg: " + getReturnMsg() + "]";
    }
}
