/*
 * Drives the notification-opened broadcast through the app under Robolectric and checks which
 * detail screen each push opens, what bean that screen receives and what page it then renders. A
 * local portal server is started once for the class, and its base URL is used to build each push's
 * httpurl, so the detail screens fetch their content from it. tapNotification sends the broadcast,
 * idles the main looper so the receiver runs, and returns the intent the receiver started.
 * shownPage builds that screen and waits until its WebView has been given HTML.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evdalix.caac.R;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.bean.ServiceSecondSectionsListSubItem;
import com.evdalix.caac.model.bean.NewsItem;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Base URL of the local portal. Every push URL in these tests is built from it, so detail
     * screens load their content from that server.
     */
    private static String base;

    @BeforeClass
    public static void startPortal() {
        base = PortalServer.start();
    }

    /** Sends the broadcast the push SDK sends when a notification is tapped; returns the screen it starts. */
    private static Intent tapNotification(String docType, String title, String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver reads three keys from the JSON in EXTRA_EXTRA: the page URL, the doc type
        // that picks the screen, and the title copied into the screen's bean.
        JSONObject extra = new JSONObject().put("httpurl", url).put("doctype", docType).put("title", title);
        // The intent is addressed to the app's own package, as the SDK addresses it, so the
        // broadcast is delivered to the app's receiver.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
        app.sendBroadcast(push);
        // Broadcast delivery runs on the main looper. Idling it makes the receiver run and start
        // its screen before the next line looks for that screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The receiver starts the screen from a non-activity context, so the started intent must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The marker extra is expected to hold its own key name as its value.
        assertEquals("NOTIFICATION_BEAN", started.getStringExtra("NOTIFICATION_BEAN"));
        return started;
    }

    /**
     * setup drives the screen through create, start and resume, which starts its loading. The
     * content reaches the WebView later, so the method waits for it.
     */
    private static String shownPage(Class<? extends Activity> screen, Intent intent) {
        Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The wait ends once loadDataWithBaseURL has been called. The method returns the HTML data
        // of that last call, not a URL.
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void eachNotificationTypeOpensItsDetail() throws Exception {
        // Each block below follows the same steps: push with a doc type, check the target screen,
        // check that the parcelled bean carries the push title and URL unchanged, then check the
        // page body fetched from that URL.
        String newsUrl = base + "/PHONEAPP/XWZX/DQDT/a1.json";
        Intent news = tapNotification("3927", "华北地区管理局开展检查", newsUrl);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        NewsItem newsItem = news.getParcelableExtra("key_news_bean");
        assertEquals("华北地区管理局开展检查", newsItem.getNewsTitle());
        assertEquals(newsUrl, newsItem.getNewsUrl());
        assertTrue(shownPage(NewsDetailActivity.class, news).contains("华北地区管理局开展检查的正文"));

        String publicUrl = base + "/PHONEAPP/XXGK/GB/detail.json?docId=GB-2";
        Intent document = tapNotification("1462", "公报第2号文件", publicUrl);
        assertEquals(PublicDetailActivity.class.getName(), document.getComponent().getClassName());
        PublicSecondSectionsListItem publicItem = document.getParcelableExtra("key_public_bean");
        assertEquals("公报第2号文件", publicItem.getDocTitle());
        assertEquals(publicUrl, publicItem.getDetailURL());
        assertTrue(shownPage(PublicDetailActivity.class, document).contains("公报第2号文件正文"));

        String serviceUrl = base + "/PHONEAPP/FWDT/FXBZL/g1_1.json";
        Intent service = tapNotification("3928", "私用驾驶员执照", serviceUrl);
        assertEquals(ServiceDetailActivity.class.getName(), service.getComponent().getClassName());
        ServiceSecondSectionsListSubItem subItem = service.getParcelableExtra("KEY_SERVICE_SUB_BEAN");
        assertEquals("私用驾驶员执照", subItem.getSubServiceTitle());
        assertEquals(serviceUrl, subItem.getSubServiceURL());
        // The service page is expected to show the title as an h3 heading ahead of its content.
        assertTrue(shownPage(ServiceDetailActivity.class, service).contains("<h3>私用驾驶员执照</h3>"));
    }

    @Test
    public void publicDetailFromANotificationGoesOnIntoTheApp() throws Exception {
        Intent document = tapNotification("1462", "公报第2号文件", base + "/PHONEAPP/XXGK/GB/detail.json?docId=GB-2");
        // The screen is built straight from the push intent, so it sees the same extras the
        // receiver set.
        PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class, document).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Back from a screen opened by a push must start WelcomeActivity and finish this screen,
        // so the user lands in the app instead of leaving it.
        detail.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
