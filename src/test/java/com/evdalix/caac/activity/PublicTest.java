/*
 * Robolectric tests for the public-information screens against the local portal. PublicActivity
 * holds column pages in a ViewPager; the 公报 page at index 4 switches between a by-file-number list
 * and a by-part list, a part opens PublicListByPartActivity, and a row opens PublicDetailActivity
 * with a WebView. The column definitions come from the cache entry TYPE_PUBLIC_SECOND_SECTION,
 * which openPublic fills by running UpdateIntentService when the entry is missing, while the
 * column lists cached under their titles are deleted before each test. Helpers drag lists, read
 * row titles and check that no dialog is left showing.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.model.bean.Params;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.presenter.DownloadFilesPresenterImpl;
import com.mozillaonline.providers.DownloadManager;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.service.UpdateIntentService;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PublicTest {

    /**
     * The portal's pages directory, kept so that tests which swap it for an empty one can be
     * undone in restorePortal.
     */
    private static final java.io.File pages = PortalServer.pagesDir;

    @BeforeClass
    public static void startPortal() {
        PortalServer.start();
    }

    /** Column lists are kept in the cache under their titles; each test starts from the portal. */
    @Before
    public void forgetLists() {
        // The keys are the titles of the lists these tests load, plus the two sort keys of the 公报
        // page.
        for (String key : new String[]{"最新更新", "法律法规", "公报", "2016年第1期", "TYPE_PUBLIC_FOR_BY_PART", "TYPE_PUBLIC_FOR_BY_FILENUM"}) {
            AppHarness.cache().deleteCache(key);
        }
    }

    @After
    public void restorePortal() {
        PortalServer.pagesDir = pages;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The titles are read through the adapter, and each item is a
        // PublicSecondSectionsListItem.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((PublicSecondSectionsListItem) list.getAdapter().getItem(i)).getDocTitle());
        }
        return titles;
    }

    private static PullToRefreshListView listOfPage(PublicActivity host, int page, int id) {
        // The id is a parameter because the 公报 page holds two lists, one by file number and one by
        // part.
        return (PullToRefreshListView) host.fragments.get(page).getView().findViewById(id);
    }

    /** Drags the list past its top (fromStart) or its bottom and lets go. */
    private static void pull(PullToRefreshListView view, boolean fromStart) {
        ListView list = view.getRefreshableView();
        // The selection is moved to the edge being pulled, and idling the looper lets it take
        // effect before the touches arrive.
        list.setSelection(fromStart ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The drag starts at the middle of the view and moves 300 px in five even steps 1 ms
        // apart; for a height of 800, a pull from the start runs from 400 to 700 through 460, 520,
        // 580 and 640.
        float y = view.getHeight() / 2f;
        float to = fromStart ? y + 300 : y - 300;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y + (to - y) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6, MotionEvent.ACTION_UP, 10, to, 0));
    }

    private static void assertNoProgress() {
        // Only the most recent dialog is checked, so an earlier dialog still showing would not be
        // caught.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The public columns as the splash's column update caches them. */
    private static PublicActivity openPublic(int column) {
        // The column update runs only when nothing is cached, and the test then waits until the
        // service's work has stored the columns.
        if (AppHarness.cache().getCache("TYPE_PUBLIC_SECOND_SECTION") == null) {
            Robolectric.buildIntentService(UpdateIntentService.class,
                    new Intent().putExtra("UPDATE_SECTIONS_BEAN", 1000020)).create().handleIntent();
            idleUntil(() -> AppHarness.cache().getCache("TYPE_PUBLIC_SECOND_SECTION") != null);
        }
        // The index picks the page the pager starts on.
        Intent intent = new Intent().putExtra("key_second_sections_selected_index", column);
        return Robolectric.buildActivity(PublicActivity.class, intent).setup().get();
    }

    @Test
    public void homeColumnOpensTabsThatLoadAndPageOn() {
        MainActivity main = AppHarness.startToHome();
        main.findViewById(R.id.main_public_btn).performClick();
        ListView columns = (ListView) main.findViewById(R.id.main_section_list);
        // Item 1 in the home screen's public column list opens PublicActivity on page 1.
        columns.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicActivity.class.getName(), next.getComponent().getClassName());
        PublicActivity host = Robolectric.buildActivity(PublicActivity.class, next).setup().get();

        assertEquals(1, host.viewPager.getCurrentItem());
        ListView laws = listOfPage(host, 1, R.id.common_list).getRefreshableView();
        idleUntil(() -> laws.getAdapter().getCount() == 3);
        assertEquals("法律法规第1号文件", titles(laws).get(0));

        host.viewPager.setCurrentItem(2);
        ListView normative = listOfPage(host, 2, R.id.common_list).getRefreshableView();
        idleUntil(() -> normative.getAdapter().getCount() == 3);
        // The third row of page 2 shows 失效 in its validity field.
        assertEquals("失效", ((TextView) normative.getAdapter().getView(2, null, normative).findViewById(R.id.validity)).getText());

        host.viewPager.setCurrentItem(0);
        PullToRefreshListView latest = listOfPage(host, 0, R.id.common_list);
        idleUntil(() -> latest.getRefreshableView().getAdapter().getCount() == 5);
        pull(latest, false);
        // The first page of 5 rows grows to 7 after a pull past the bottom, and row 5 is the 6th
        // document.
        idleUntil(() -> latest.getRefreshableView().getAdapter().getCount() == 7);
        assertEquals("最新更新第6号文件", titles(latest.getRefreshableView()).get(5));
        assertFalse(latest.isRefreshing());

        pull(latest, false);
        idleUntil(() -> "当前已是最后页".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast for the last page, going back to page 1 shows its 3 rows unchanged and
        // no dialog is left.
        host.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, laws.getAdapter().getCount());
        assertNoProgress();
    }

    @Test
    public void partOpensItsDocuments() {
        PublicActivity host = openPublic(4);
        ListView byFileNumber = listOfPage(host, 4, R.id.list_with_filenum).getRefreshableView();
        idleUntil(() -> byFileNumber.getAdapter().getCount() == 4);

        ((RadioButton) host.findViewById(R.id.sort_with_part_and_file_num_rdb_part)).setChecked(true);
        ListView parts = listOfPage(host, 4, R.id.list_with_part).getRefreshableView();
        idleUntil(() -> parts.getAdapter().getCount() == 2);
        assertTrue(parts.isShown() && !byFileNumber.isShown());
        parts.performItemClick(null, 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        // A click on the first part passes that part as a SecondSection titled 2016年第1期.
        assertEquals("2016年第1期", ((SecondSection) next.getParcelableExtra("KEY_PUBLIC_BY_PART_LIST")).getColumnTitle());

        PublicListByPartActivity part = Robolectric.buildActivity(PublicListByPartActivity.class, next).setup().get();
        ListView documents = (ListView) ((PullToRefreshListView) part.findViewById(R.id.common_list)).getRefreshableView();
        idleUntil(() -> documents.getAdapter().getCount() == 2);
        assertEquals("[公报第1号文件, 公报第2号文件]", titles(documents).toString());
        assertNoProgress();
    }

    /** Opens row {@code row} of 公报's by-file-number list and waits for the document. */
    private static PublicDetailActivity openDocument(int row) {
        PublicActivity host = openPublic(4);
        ListView byFileNumber = listOfPage(host, 4, R.id.list_with_filenum).getRefreshableView();
        idleUntil(() -> byFileNumber.getAdapter().getCount() == 4);
        // The row index is passed both as position and as id.
        byFileNumber.performItemClick(null, row, row);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PublicDetailActivity.class.getName(), next.getComponent().getClassName());
        PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class, next).setup().get();
        idleUntil(() -> web(detail).getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    private static ShadowWebView web(PublicDetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webview));
    }

    @Test
    public void documentOpensWithFontSizeCollectAndAttachment() {
        PublicDetailActivity detail = openDocument(3);
        assertTrue(web(detail).getLastLoadDataWithBaseURL().data.contains("公报第4号文件正文"));
        assertEquals("公报", detail.getSupportActionBar().getTitle());
        assertNoProgress();

        // The first options item's submenu holds the font size entry at index 0.
        MenuItem fontSize = shadowOf(detail).getOptionsMenu().getItem(0).getSubMenu().getItem(0);
        ((MenuItemImpl) fontSize).invoke();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radiobutton0)).setChecked(true);
        // The activity is redrawn while the dialog is shown, and confirming must still close it
        // and reload the page at 20px.
        AppHarness.redraw(detail);
        dialog.findViewById(R.id.dialog_change_font_size_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(web(detail).getLastLoadDataWithBaseURL().data.startsWith("<style>body{font-size:20px}</style><p>公报第4号文件正文"));

        CollectCahePresenterImpl collected = new CollectCahePresenterImpl(detail);
        detail.findViewById(R.id.collect).performClick();
        // The collected row keeps the document's text as its content, and a second click removes
        // it.
        assertTrue(collected.queryCollected("公报第4号文件").getContent().contains("公报第4号文件正文"));
        detail.findViewById(R.id.collect).performClick();
        assertNull(collected.queryCollected("公报第4号文件"));

        WebView webView = (WebView) detail.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PortalServer.start() + "/PHONEAPP/XXGK/GB/att4.pdf", null);
        DownloadManager store = new DownloadManager(detail.getContentResolver(), detail.getPackageName());
        idleUntil(() -> {
            try (Cursor rows = store.query(new DownloadManager.Query())) {
                while (rows.moveToNext()) {
                    // The store is searched by title because it may hold other rows; only the
                    // status of the 公报第4号文件附件.pdf row decides the wait.
                    if ("公报第4号文件附件.pdf".equals(rows.getString(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)))) {
                        return rows.getInt(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    }
                }
                return false;
            }
        });
        DownloadFilesPresenterImpl records = new DownloadFilesPresenterImpl(detail);
        assertNotNull(records.queryDownload("公报第4号文件附件.pdf"));
        // The record table outlives this test's download store, whose ids start again at 1.
        records.deleteDownload("公报第4号文件附件.pdf");

        String link = PortalServer.start() + "/PHONEAPP/XXGK/GB/index.html";
        // A portal link inside the document is not loaded in place: the client reports it as
        // handled and starts an activity whose data is that address.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedPartListLoadsWhenShownAgain() throws IOException {
        PublicActivity host = openPublic(4);
        idleUntil(() -> listOfPage(host, 4, R.id.list_with_filenum).getRefreshableView().getAdapter().getCount() == 4);
        String parts = PortalServer.start() + "/PHONEAPP/XXGK/GB/parts.json";
        PortalServer.pagesDir = Files.createTempDirectory("nopages").toFile();
        // Moving to page 3 and back shows page 4 again while the portal has no pages, so the part
        // request fails.
        host.viewPager.setCurrentItem(3);
        host.viewPager.setCurrentItem(4);
        // The test waits for the failure toast and for no request to parts.json still being under
        // way.
        idleUntil(() -> ShadowToast.shownToastCount() > 0 && !AppHarness.asking(parts));

        PortalServer.pagesDir = pages;
        // With the pages restored, showing page 4 again must request the part list anew and show
        // its 2 parts.
        host.viewPager.setCurrentItem(3);
        host.viewPager.setCurrentItem(4);
        ListView list = listOfPage(host, 4, R.id.list_with_part).getRefreshableView();
        // Waiting until page 3's list request is also finished keeps any request from being left
        // under way when the test ends.
        idleUntil(() -> list.getAdapter().getCount() == 2 && !AppHarness.asking(PortalServer.start() + "/PHONEAPP/XXGK/TJSJ/list.json"));
    }

    @Test
    public void failedRequestSaysSoAndLeavesNoDialog() throws IOException {
        PortalServer.pagesDir = Files.createTempDirectory("nopages").toFile();
        SecondSection part = new SecondSection();
        part.setColumnTitle("2016年第1期");
        part.setColumnUrl(PortalServer.start() + "/PHONEAPP/XXGK/GB/list.json");
        // The part has an empty parameter list and a list address on the portal, which at this
        // point has no pages.
        part.setColumnUrlParams(new ArrayList<Params>());
        Robolectric.buildActivity(PublicListByPartActivity.class, new Intent().putExtra("KEY_PUBLIC_BY_PART_LIST", part)).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure is shown as this toast, and the loading dialog is closed.
        assertEquals("网络有误请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertNoProgress();
    }
}
