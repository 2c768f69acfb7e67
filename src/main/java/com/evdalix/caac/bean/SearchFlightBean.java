package com.evdalix.caac.bean;

/**
 * Reply of the flight token request: the session id and token of the flight query.
 */
public class SearchFlightBean extends BaseBean {
    private FlightToken returnData;

    public FlightToken getReturnData() {
        return returnData;
    }

    public static class FlightToken {
        private String sessionId;
        private String token;

        public String getSessionId() {
            return sessionId;
        }

        public String getToken() {
            return token;
        }
    }
}
