// Stand-in for the map SDK's location display setting: only its mode names.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }
}
