/*
 * Holds the endpoint addresses the app calls, as static strings built once when the class
 * initializes. Servlet endpoints share one fixed host and differ only in the action query value
 * added by buildServletUrl. The other endpoints append a path to baseUrl, which is read from the
 * caac.baseUrl system property or falls back to a built-in default.
 */
package com.evdalix.caac;

public class ApiUrls {

    // servlet类的uri前缀
    private final static String buildServletUrl(String action) {
        // The action text is concatenated as is, with no encoding.
        return "http://10.71.88.253:8080/portal/CommonServlet?action=" + action;
    }

    /**
     * These fields are public and non-final, so any code can reassign an endpoint at run time.
     */
    public static String imageNews = buildServletUrl("IMAGE_NEWS");
    public static String news = buildServletUrl("NEWS");
    public static String publicSecondSections = buildServletUrl("PUBLIC_SECOND_SECTIONS");
    public static String publicSecondSectionsList = buildServletUrl("PUBLIC_SECOND_SECTIONS_LIST");
    // 接口地址
    // The system property caac.baseUrl points the app at another portal, such as a stand-in.
    private static String baseUrl = System.getProperty("caac.baseUrl", "http://www.aviation-portal.example");
    private static String httpsBaseUrl = "https://10.6.23.245:8102";
    private static String backupBaseUrl = "https://10.6.23.245:8102";

    // 新闻列表数据的url
    public static String newsIndexUrl = baseUrl + "/PHONEAPP/XWZX/index.json";
    /**
     * Every baseUrl-derived field is computed during class initialization, so caac.baseUrl must be
     * set before ApiUrls is first used; changing the property later has no effect.
     */
    public static String gdtpNewsIndexUrl = baseUrl + "/PHONEAPP/XWZX/GDTPXW/index.json";
    // 信息公开列表数据的url
    public static String infoDisclosureIndexUrl = baseUrl + "/PHONEAPP/XXGK/index.json";
    public static String serviceGuideIndexUrl = baseUrl + "/PHONEAPP/FWDT/index.json";
    public static String hotlineGuideUrl = baseUrl + "/PHONEAPP/INDEX/HLFW/HLZN/index.json";
    public static String flightWeatherUrl = baseUrl + "/PHONEAPP/INDEX/HLFW/HKTQYB/index.json";
    public static String agencyInfoUrl = baseUrl + "/PHONEAPP/INDEX/HLFW/DLGXX/index.json";
    public static String onlineServiceUrl = baseUrl + "/PHONEAPP/INDEX/HLFW/WSZJ/index.json";
    // 留言数据发送的url
    public static String saveMessageUrl = baseUrl + "/portalapi/api/messageBoard/saveMessageInfo";
    // 留言信息列表数据的url
    public static String messageListUrl = baseUrl + "/portalapi/api/messageBoard/getMessageList";
    // 图片base64提交的url
    public static String imageBase64Url = baseUrl + "/portalapi/comm/pcrstrimgB64";
    // 航班动态信息查询的url
    public static String flightQueryUrl = baseUrl + "/portalapi/comm/AirFlight/fltair";
    // 航班动态信息中获取token的url
    public static String flightTokenUrl = baseUrl + "/portalapi/comm/AirFlight/getflighttoken";
    public static String fareSearchUrl = baseUrl + "/portalapi/comm/fareinformation/findpage";
    // 全文检索的url
    public static String searchUrl = baseUrl + "/was5/web/search";
    /**
     * Because these two lines write ApiUrls.baseUrl instead of the simple name, they would still
     * compile if moved above baseUrl's declaration, but would then read null and build a URL that
     * starts with null.
     */
    public static String appInstallUrl = ApiUrls.baseUrl + "/portalapi/api/appInstallController/update";
    // 客户端查询更新的url
    public static String appUpdateUrl = ApiUrls.baseUrl + "/portalapi/api/AppUpdataInfo/getupdateinfo/app/android";

    public static String deepLinkPrefix = "APP://www.aviation-portal.example/";

}
