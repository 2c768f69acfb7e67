/*
 * Robolectric tests that drive the news screens against a local portal server started once for the
 * class. The home screen's column list opens NewsActivity, whose tab strip selects fragments
 * holding a pull-to-refresh list, a banner ViewPager or a WebView; article screens are built
 * straight from intents carrying a NewsItem or a collected bean. Helpers cover the repeated steps:
 * opening a column, waiting for the headline page, tapping a tab and idling the main looper,
 * dragging a list, and picking from the article's more menu. The tests share static state
 * (ConfigStore fields, PortalServer.pagesDir, the cache, the collect and download tables), so it
 * is reset before or after each test, and rows a test adds are deleted before it ends.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.androidapp.helpers.SettingsStore;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.ConfigStore;
import com.evdalix.caac.R;
import com.evdalix.caac.customewidget.MyWebViewForMonitor;
import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.model.bean.DownloadFiles;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.model.bean.Params;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.presenter.DownloadFilesPresenterImpl;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The portal's own pages directory, kept so that tests which point the portal somewhere else
     * can be undone in restorePortal.
     */
    private static final File pages = PortalServer.pagesDir;

    @BeforeClass
    public static void startPortal() {
        PortalServer.start();
    }

    @Before
    public void firstEntry() {
        // Every test begins as a first entry to the news screen with the recorded request time
        // cleared; the cache test below depends on this time to decide whether to ask the portal.
        ConfigStore.firstNewsEntry = true;
        ConfigStore.lastRequestTime = "";
    }

    @After
    public void restorePortal() {
        // Several tests swap the directory for an empty temporary one, which would make every
        // later request in the class fail if it were left in place.
        PortalServer.pagesDir = pages;
    }

    /** From the home screen's news column list to the news screen on that column. */
    private static NewsActivity openNews(String column) {
        // The column is clicked at its position among the titles the home screen shows, and the
        // activity is then built from the started intent, so it receives exactly the extras the
        // home screen put in.
        MainActivity main = AppHarness.startToHome();
        int index = AppHarness.shownTitles(main).indexOf(column);
        ListView list = (ListView) main.findViewById(R.id.main_section_list);
        shadowOf(list).performItemClick(index);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    /**
     * Returns null until the fragment at that tab has created its view, which is why tests that
     * tap a tab first poll for a non-null page.
     */
    private static View page(NewsActivity news, int index) {
        return news.fragments.get(index).getView();
    }

    private static ListView listOf(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.common_list)).getRefreshableView();
    }

    /**
     * Waits for 民航要闻's first page under the banner of three images. A request still under way
     * when a test ends never finishes, and Volley's shared queue then holds back every later
     * request to the same address.
     */
    private static void waitForHeadlines(View headlines) {
        // Polls until the list holds 11 rows and the dot group holds 3 dots, one for each banner
        // image.
        idleUntil(() -> listOf(headlines).getCount() == 11
                && ((LinearLayout) headlines.findViewById(R.id.pointgroup)).getChildCount() == 3);
    }

    private static void tapTab(NewsActivity news, int index) {
        // The indicator's first child holds one child per tab; idling the main looper afterwards
        // lets the selection and the fragment work posted to it run.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans every dialog shown so far and reports false if any ProgressDialog is still showing, so
     * a dialog shown and dismissed earlier does not count.
     */
    private static boolean noProgress() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private static void layout(View view) {
        // Under Robolectric views have no size of their own; a fixed 480 by 800 layout lets the
        // list place its rows and reach the edge being pulled.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Drags the list past its top (down) or its bottom (up) and lets go. */
    private static void pull(PullToRefreshListView view, boolean fromStart) {
        ListView list = view.getRefreshableView();
        // a layout first takes in new rows, then the list scrolls to the edge pulled at
        layout(view);
        list.setSelection(fromStart ? 0 : list.getCount() - 1);
        layout(view);
        // A pull from the start drags down from 100 to 700 through a move at 400; a pull from the
        // end drags up from 700 to 100 through the same midpoint, with events 50 ms apart.
        float from = fromStart ? 100 : 700;
        float to = fromStart ? 700 : 100;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, to, 0));
    }

    /** Opens the article as a tapped headline does; waits until its page is shown. */
    private static NewsDetailActivity openArticle(Bundle extras) {
        // The activity is built directly with the given extras instead of from a list click; its
        // article arrives asynchronously, so the helper waits for the first loadDataWithBaseURL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtras(extras);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        idleUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    private static Bundle headline(String title, String path) {
        NewsItem item = new NewsItem();
        item.setNewsTitle(title);
        // The address is put under the base URL read from the caac.baseUrl system property, so the
        // article is fetched from the local portal.
        item.setNewsUrl(System.getProperty("caac.baseUrl") + path);
        Bundle extras = new Bundle();
        extras.putString("key_title", "新闻");
        extras.putParcelable("key_news_bean", item);
        return extras;
    }

    /** Overflow → the item at this index of the article's more menu. */
    private static void more(NewsDetailActivity detail, int index) {
        // A fresh MenuBuilder is filled by the activity's own onCreatePanelMenu; the first item's
        // submenu is the more menu, where index 0 opens font size and index 1 opens find in page
        // in the tests below.
        MenuBuilder menu = new MenuBuilder(detail);
        detail.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuBuilder more = (MenuBuilder) menu.getItem(0).getSubMenu();
        more.performItemAction(more.getItem(index), 0);
    }

    @Test
    public void tabsLoadTheirColumnsWhenSelected() {
        NewsActivity news = openNews("民航要闻");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.indicator)).getChildAt(0);
        // Six tabs, and opening 民航要闻 selects the tab at index 1.
        assertEquals(6, tabs.getChildCount());
        assertTrue(tabs.getChildAt(1).isSelected());

        // 民航要闻: the first page of the list under the banner of three images
        View headlines = page(news, 1);
        waitForHeadlines(headlines);
        assertTrue(noProgress());

        // another column loads once its tab is tapped
        tapTab(news, 2);
        // The page of tab 2 is only created after its tap, so the check for its view comes before
        // the row count of 10.
        idleUntil(() -> page(news, 2) != null && listOf(page(news, 2)).getCount() == 10);
        assertEquals("关于春运工作的通知", ((NewsItem) listOf(page(news, 2)).getItemAtPosition(0)).getNewsTitle());

        // 视觉民航 shows its first picture page
        tapTab(news, 5);
        // The page at tab 5 is itself a WebView, so the fragment's view is cast directly and its
        // last loaded address is checked.
        idleUntil(() -> page(news, 5) != null && shadowOf((WebView) page(news, 5)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) page(news, 5)).getLastLoadedUrl().endsWith("/SJMH/p1.html"));
        assertTrue(noProgress());
    }

    @Test
    public void pullsRefreshAndPageUntilTheLastPage() {
        AppHarness.cache().deleteCache("通知公告"); // a cached first page is shown without paging on
        NewsActivity news = openNews("通知公告");
        View common = page(news, 2);
        // With the cached first page deleted, the first page of 10 rows comes from the portal.
        idleUntil(() -> listOf(common).getCount() == 10);
        PullToRefreshListView pullView = (PullToRefreshListView) common.findViewById(R.id.common_list);

        // Pulling past the bottom asks for the next page; the count going from 10 to 12 shows that
        // the second page holds 2 rows.
        pull(pullView, false);
        idleUntil(() -> listOf(common).getCount() == 12);

        pull(pullView, false);
        // A further pull past the last page only shows the toast and leaves the 12 rows unchanged.
        idleUntil(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, listOf(common).getCount());

        // Pulling past the top reloads the first page only, so the list drops back to 10 rows and
        // the refresh indicator is cleared.
        pull(pullView, true);
        idleUntil(() -> listOf(common).getCount() == 10);
        assertFalse(pullView.isRefreshing());
    }

    @Test
    public void headlinesComeFromTheCacheWithinTheWindowAndFailOutsideIt() throws Exception {
        NewsActivity first = openNews("民航要闻");
        View headlines = page(first, 1);
        waitForHeadlines(headlines);
        // each visit asks for the banner again; its answer starts the banner at its middle page
        ViewPager banner = (ViewPager) headlines.findViewById(R.id.viewpager);

        // within the ten minutes, a second visit shows the cached page even with the portal empty
        PortalServer.pagesDir = Files.createTempDirectory("empty").toFile();
        tapTab(first, 2);
        // Tab 2's request must finish before tab 1 is shown again, so that any dialog seen
        // afterwards belongs to the headlines.
        idleUntil(NewsTest::noProgress);
        // The banner is moved to item 0 so that its restart, which sets a non-zero item, can be
        // detected.
        banner.setCurrentItem(0);
        tapTab(first, 1);
        assertTrue("no request", noProgress());
        assertEquals(11, listOf(headlines).getCount());
        // the failed banner request falls back to the cached images, once each
        idleUntil(() -> banner.getCurrentItem() != 0);
        assertEquals(3, ((LinearLayout) headlines.findViewById(R.id.pointgroup)).getChildCount());

        // past them, the request is made, fails and says so
        ConfigStore.lastRequestTime = "2000-01-01 00:00:00";
        tapTab(first, 2);
        // Toasts are cleared after the visit to tab 2, so the failure text checked below can only
        // come from the return to tab 1.
        ShadowToast.reset();
        banner.setCurrentItem(0);
        tapTab(first, 1);
        idleUntil(() -> noProgress() && "网络有误".equals(ShadowToast.getTextOfLatestToast())
                && banner.getCurrentItem() != 0);
        // The failed request keeps the 11 rows already shown.
        assertEquals(11, listOf(headlines).getCount());
    }

    @Test
    public void articleOpensWithFontSizeFindShareCollectAndDownload() throws Exception {
        NewsActivity news = openNews("民航要闻");
        waitForHeadlines(page(news, 1));
        ListView headlines = listOf(page(news, 1));
        // The row at position 1 is the article 民航局召开安全工作会议, which the assertions below check.
        shadowOf(headlines).performItemClick(1);
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        idleUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The article is loaded as a style block setting 17px followed by the title as a heading.
        assertTrue(html, html.startsWith("<style>body{font-size:17px}</style><h3>民航局召开安全工作会议</h3>"));

        // font size: large, kept in the settings
        more(detail, 0);
        Dialog fontDialog = ShadowDialog.getLatestDialog();
        // radiobutton0 is the large size: confirming reloads the page at 20px, and the stored
        // setting becomes 1000016, whereas a cancelled choice leaves 1000015 (see the cancel
        // test).
        fontDialog.findViewById(R.id.radiobutton0).performClick();
        fontDialog.findViewById(R.id.dialog_change_font_size_confirm).performClick();
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.startsWith("<style>body{font-size:20px}</style><h3>"));
        assertEquals(1000016, SettingsStore.getFontSize());
        assertFalse(fontDialog.isShowing());

        // find in page highlights the word
        more(detail, 1);
        Dialog searchDialog = ShadowDialog.getLatestDialog();
        ((EditText) searchDialog.findViewById(R.id.search_in_content_edit_keyword)).setText("安全");
        searchDialog.findViewById(R.id.search_in_content_search).performClick();
        // Find reloads the page with each match wrapped in a yellow background span.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(
                "<span style=\"background-color:#FFEB3B\">安全</span>"));

        // share: title and address
        detail.findViewById(R.id.share).performClick();
        // The started activity carries the actual share intent in EXTRA_INTENT, and its text is
        // the title, a space and the article's page address.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("民航局召开安全工作会议 " + System.getProperty("caac.baseUrl") + "/XWZX/MHYW/a1.html",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // collect, then un-collect
        CollectCahePresenterImpl collected = new CollectCahePresenterImpl(detail);
        detail.findViewById(R.id.collect).performClick();
        assertNotNull(collected.queryCollected("民航局召开安全工作会议"));
        detail.findViewById(R.id.collect).performClick();
        assertNull(collected.queryCollected("民航局召开安全工作会议"));

        // the attachment link downloads the file into the download store
        String link = System.getProperty("caac.baseUrl") + "/PHONEAPP/XWZX/MHYW/att1.pdf";
        // Calling onPageStarted with the attachment link stands for the web view starting to load
        // it, which the page's client turns into a download.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, link, null);
        DownloadManager store = new DownloadManager(detail.getContentResolver(), detail.getPackageName());
        // Polls the download store until its first row reaches STATUS_SUCCESSFUL; each poll closes
        // its cursor through try-with-resources.
        idleUntil(() -> {
            try (Cursor rows = store.query(new DownloadManager.Query())) {
                return rows.moveToFirst() && rows.getInt(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL;
            }
        });
        try (Cursor rows = store.query(new DownloadManager.Query())) {
            rows.moveToFirst();
            // The download is titled with the article title followed by 附件 and the file's
            // extension.
            assertEquals("民航局召开安全工作会议附件.pdf", rows.getString(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));
            File file = new File(Uri.parse(rows.getString(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath());
            // The file saved at the row's local URI is checked to begin with the PDF signature.
            assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("%PDF"));
        }
        DownloadFilesPresenterImpl records = new DownloadFilesPresenterImpl(detail);
        assertNotNull(records.queryDownload("民航局召开安全工作会议附件.pdf"));
        // The record table outlives this test's download store, whose ids start again at 1.
        records.deleteDownload("民航局召开安全工作会议附件.pdf");
    }

    @Test
    public void emptyBannerAnswerLeavesTheHeadlinesWithoutBanner() throws Exception {
        NewsActivity news = openNews("民航要闻");
        View headlines = page(news, 1);
        waitForHeadlines(headlines);
        // Moving to tab 2 and back to tab 1 makes the headlines ask for the banner again, this
        // time answered with an empty list.
        tapTab(news, 2);
        idleUntil(NewsTest::noProgress);

        AppHarness.answer("PHONEAPP/XWZX/GDTPXW/index.json", "{\"returnCode\":\"F20000\",\"returnData\":[]}");
        tapTab(news, 1);
        // The test waits until no request to the banner address is under way, then checks that the
        // 11 rows are still shown.
        idleUntil(() -> !AppHarness.asking(ApiUrls.gdtpNewsIndexUrl));
        assertEquals(11, listOf(headlines).getCount());
    }

    @Test
    public void bannerLightsOneDotAnImageAfterTheTabIsShownAgain() {
        NewsActivity news = openNews("民航要闻");
        View headlines = page(news, 1);
        waitForHeadlines(headlines);
        ViewPager banner = (ViewPager) headlines.findViewById(R.id.viewpager);
        tapTab(news, 2);
        idleUntil(NewsTest::noProgress);
        banner.setCurrentItem(0);
        tapTab(news, 1);
        // Setting item 0 before the return lets the restart be told apart from the starting
        // position.
        idleUntil(() -> banner.getCurrentItem() != 0); // the banner's answer restarts it
        int restarted = banner.getCurrentItem();
        // Three seconds of main looper time move the banner on by one item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(restarted + 1, banner.getCurrentItem()); // and it turns on by itself

        LinearLayout dots = (LinearLayout) headlines.findViewById(R.id.pointgroup);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            // The pager's position maps to one of the 3 images by taking it modulo 3, and only the
            // dot for that image has the focused drawable.
            int lit = i == banner.getCurrentItem() % 3 ? R.drawable.page_indicator_focused : R.drawable.page_indicator;
            assertEquals(lit, shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void findAsksForAWordEachTimeItOpens() {
        NewsDetailActivity detail = openArticle(headline("民航局召开安全工作会议", "/PHONEAPP/XWZX/MHYW/a1.json"));
        more(detail, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search_in_content_edit_keyword)).setText("安全");
        ShadowDialog.getLatestDialog().findViewById(R.id.search_in_content_search).performClick();

        // The keyword field starts empty on each opening, so searching without typing shows the
        // prompt toast and leaves the dialog open.
        more(detail, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.search_in_content_search).performClick();
        assertEquals("请输入要查询的关键字", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectedArticleKeepsItsDownloadedAttachment() {
        String title = "民航局召开安全工作会议";
        NewsDetailActivity detail = openArticle(headline(title, "/PHONEAPP/XWZX/MHYW/a1.json"));
        // Collecting stores the article, and the collected bean is read back to open the article a
        // second time from it.
        detail.findViewById(R.id.collect).performClick();
        CollectCahePresenterImpl collected = new CollectCahePresenterImpl(detail);
        CollectedCache item = collected.queryCollected(title);
        DownloadFilesPresenterImpl records = new DownloadFilesPresenterImpl(detail);
        // A download record with the attachment's file name and a null id makes the attachment
        // count as already downloaded.
        records.insertDownload(new DownloadFiles(null, "民航局召开安全工作会议附件.pdf"));

        Bundle extras = new Bundle();
        extras.putString("key_title", "新闻");
        extras.putParcelable("key_collect_bean", item);
        WebView webView = (WebView) openArticle(extras).findViewById(R.id.webview);
        // Starting the attachment link now only shows the already-downloaded toast.
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                System.getProperty("caac.baseUrl") + "/PHONEAPP/XWZX/MHYW/att1.pdf", null);
        assertEquals("已下载完成，请到《设置——>我的下载》查看", ShadowToast.getTextOfLatestToast());
        // Both rows are removed because the collect and download tables outlive this test.
        records.deleteDownload("民航局召开安全工作会议附件.pdf");
        collected.deleteCollectedByKey(title);
    }

    @Test
    public void fontDialogClosesAfterARedrawAndACancelledSizeIsNeitherShownNorKept() {
        NewsDetailActivity detail = openArticle(headline("民航局召开安全工作会议", "/PHONEAPP/XWZX/MHYW/a1.json"));
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        more(detail, 0);
        Dialog fontDialog = ShadowDialog.getLatestDialog();
        // Redrawing while the dialog is shown is meant to leave it still working: the cancel click
        // below must close it.
        AppHarness.redraw(detail);
        fontDialog.findViewById(R.id.radiobutton0).performClick();
        fontDialog.findViewById(R.id.dialog_change_font_size_cancel).performClick();
        assertFalse(fontDialog.isShowing());

        // Find reloads the page, so its text shows which size is in use after the cancelled
        // change.
        more(detail, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search_in_content_edit_keyword)).setText("安全");
        ShadowDialog.getLatestDialog().findViewById(R.id.search_in_content_search).performClick();
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The page is still at 17px and the setting still holds 1000015, so the cancelled large
        // size was neither applied nor stored.
        assertTrue(html, html.startsWith("<style>body{font-size:17px}</style><h3>民航局召开<span"));
        assertEquals(1000015, SettingsStore.getFontSize());
    }

    @Test
    public void articleComesBackWhenRecreatedAndLeavesNoDrawListenerWhenRemoved() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtras(headline("民航局召开安全工作会议", "/PHONEAPP/XWZX/MHYW/a1.json"));
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        WebView first = (WebView) controller.get().findViewById(R.id.webview);
        idleUntil(() -> shadowOf(first).getLastLoadDataWithBaseURL() != null);
        // The same controller recreates the activity, and the article must load again into the new
        // web view.
        controller.recreate();
        NewsDetailActivity detail = controller.get();
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        idleUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);

        // the host drops the article and goes on drawing
        FragmentManager manager = detail.getSupportFragmentManager();
        // The test passes only if drawing continues without an exception after the article
        // fragment, found by its tag, has been removed.
        manager.beginTransaction().remove(manager.findFragmentByTag("FragmentNewsDetail")).commitNow();
        AppHarness.redraw(detail);
    }

    /** The article screen that shows a bean's text itself, with popups for font size and find. */
    @Test
    public void popupsCloseAfterARedrawAndFindKeepsTheShownSize() {
        // The bean carries its own style blocks for the middle and the largest size and its own
        // HTML, so nothing is fetched.
        NewsItem item = new NewsItem();
        item.setNewsTitle("民航局召开安全工作会议");
        item.setMiddleTextSize("<style>body{font-size:17px}</style>");
        item.setMaxTextSize("<style>body{font-size:20px}</style>");
        item.setNewsHtml("<p>安全</p>");
        Bundle extras = new Bundle();
        extras.putString("key_title", "新闻");
        extras.putParcelable("key_news_bean", item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetail.class).putExtras(extras);
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
        AppHarness.redraw(detail);
        // The popup is read before the menu shows it, so the checks below act on the same instance
        // the menu opens.
        PopupWindow font = detail.fontSizePopup;
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_set_font_size));
        AppHarness.redraw(detail);
        font.getContentView().findViewById(R.id.radiobutton0).performClick();
        font.getContentView().findViewById(R.id.dialog_change_font_size_cancel).performClick();
        assertFalse(font.isShowing());

        View search = detail.searchPopup.getContentView();
        ((EditText) search.findViewById(R.id.search_in_content_edit_keyword)).setText("安全");
        search.findViewById(R.id.search_in_content_search).performClick();
        // After the cancelled size change, find prefixes the middle-size style and highlights the
        // word inside the bean's HTML.
        assertEquals("<style>body{font-size:17px}</style><p><span style=\"background-color:#FFEB3B\">安全</span></p>",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        AppHarness.cache().deleteCache("通知公告");
        NewsActivity news = openNews("通知公告");
        View common = page(news, 2);
        idleUntil(() -> listOf(common).getCount() == 10);
        PullToRefreshListView pullView = (PullToRefreshListView) common.findViewById(R.id.common_list);
        // The existing comment says the portal answers no page; the next pull past the bottom then
        // fails with exactly one toast.
        AppHarness.answer("none", null); // the portal answers no page
        ShadowToast.reset();
        pull(pullView, false);
        idleUntil(() -> ShadowToast.shownToastCount() == 1); // the failure is told
        // With the pages restored, the same pull asks for the failed page again and the list grows
        // from 10 to 12.
        PortalServer.pagesDir = pages;
        pull(pullView, false);
        idleUntil(() -> listOf(common).getCount() == 12);

        // the headlines page on in the same way
        tapTab(news, 1);
        View headlines = page(news, 1);
        waitForHeadlines(headlines);
        pullView = (PullToRefreshListView) headlines.findViewById(R.id.common_list);
        AppHarness.answer("none", null);
        ShadowToast.reset();
        pull(pullView, false);
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        PortalServer.pagesDir = pages;
        pull(pullView, false);
        // The headlines page on in the same way, growing from 11 to 14 rows once the failed
        // request is repeated.
        idleUntil(() -> listOf(headlines).getCount() == 14);
    }

    @Test
    public void picturePagesPulledDownBeforeAnyPictureSayTheyAreAtTheFirst() throws Exception {
        NewsActivity news = openNews("民航要闻");
        waitForHeadlines(page(news, 1));
        // With no answer, opening tab 5 fails and shows one toast before any picture page is
        // loaded.
        AppHarness.answer("none", null); // the picture list fails to load
        ShadowToast.reset();
        tapTab(news, 5);
        idleUntil(() -> ShadowToast.shownToastCount() == 1);

        // the web view reports a pull at its top (under Robolectric it has no size to measure one)
        ((MyWebViewForMonitor) page(news, 5)).getIScrollMonitor().scrollToTop();
        assertEquals("当前已是第一页！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParamAddedAgainStaysOnceAfterThePage() {
        // The list starts as page 1, then this page 2 object, then a title parameter.
        Params page = new Params("page", "2");
        SecondSection section = new SecondSection();
        section.setColumnUrlParams(new ArrayList<>(Arrays.asList(new Params("page", "1"), page, new Params("title", ""))));
        section.addColumnUrlParams(page);
        assertEquals(3, section.getColumnUrlParams().size());
        // Adding the same page object again keeps the list at 3 entries, and that object ends up
        // last.
        assertSame(page, section.getColumnUrlParams().get(2));
    }
}
