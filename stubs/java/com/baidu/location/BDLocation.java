// Stand-in for the location SDK's BDLocation: the address and city of a located position.
package com.baidu.location;

public class BDLocation {
    private final String addrStr;
    private final String city;
    private final String cityCode;

    public BDLocation(String addrStr, String city, String cityCode) {
        this.addrStr = addrStr;
        this.city = city;
        this.cityCode = cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
