/*
 * Turns user input into a loadable URL, using a fixed address when the input is empty.
 */
package com.evdalix.caac.web;

import android.text.TextUtils;

public class UrlUtils {

    public static String normalizeUrl(String uri) {
        if(TextUtils.isEmpty(uri)){
            // 默认加载百度
            uri = "http://www.baidu.com";
        }
        if (uri.startsWith("http:") || uri.startsWith("file:") || uri.startsWith("https:") || uri.startsWith("Http:") || uri.startsWith("Https:")) {
            return uri;
        } else {
            return "http://" + uri;
        }
    }
}
