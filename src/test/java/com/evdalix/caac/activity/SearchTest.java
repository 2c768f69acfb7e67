/*
 * Exercises SearchActivity against the local portal server. The tests cover the search entries
 * from the service guide and from the message board, the date checks made before a request is
 * sent, the channel and title-only switches, and paging by pull-up. The helpers type a keyword,
 * click the search button and wait for the progress dialog to close. Results are then read back
 * from the adapter of the PullToRefreshListView. The search type passed in key_search_type decides
 * what is searched; each test builds its own screen instance and drives only that one.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.MessageItem;
import com.evdalix.caac.bean.SearchAll;
import com.evdalix.caac.presenter.SearchAllPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startPortal() {
        // The returned base URL is not kept, because every request in these tests comes from the
        // app's own search code.
        PortalServer.start();
    }

    /**
     * Builds SearchActivity with a given search type, the same extra the real entry points put in
     * key_search_type.
     */
    private static SearchActivity openSearch(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        return Robolectric.buildActivity(SearchActivity.class, intent.putExtra("key_search_type", type)).setup().get();
    }

    private static PullToRefreshListView results(SearchActivity search) {
        return (PullToRefreshListView) search.findViewById(R.id.common_list);
    }

    /** Types the keyword, taps the search button and waits until the answer is shown. */
    private static void search(SearchActivity search, String keyword) {
        ((SearchView) search.findViewById(R.id.my_searchview)).setQuery(keyword, false);
        // The click sends the query currently held in the SearchView, so setQuery must run first.
        search.findViewById(R.id.search_btn).performClick();
        awaitAnswer();
    }

    private static void awaitAnswer() {
        // The latest dialog is captured before the wait, so the wait ends when that progress
        // dialog closes. If no dialog was ever shown, the condition holds at once.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> progress == null || !progress.isShowing());
    }

    private static List<SearchAll> hits(SearchActivity search) {
        // Collects every adapter item cast to SearchAll. The result is the whole set the adapter
        // holds, not just the rows on screen.
        ListView list = results(search).getRefreshableView();
        List<SearchAll> hits = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            hits.add((SearchAll) list.getAdapter().getItem(i));
        }
        return hits;
    }

    private static List<String> titles(SearchActivity search) {
        List<String> titles = new ArrayList<>();
        for (SearchAll hit : hits(search)) {
            titles.add(hit.getDocTitle());
        }
        return titles;
    }

    /** Picks the day through the date field's picker. */
    private static void pickDate(SearchActivity search, int field, int year, int month, int day) {
        search.findViewById(field).performClick();
        // Clicking a date field opens a DatePickerDialog, which then becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The helper takes a 1-based month, as a person reads it, while DatePicker months are
        // 0-based. March is passed as 3 and set as 2.
        picker.updateDate(year, month - 1, day);
        // Confirming with the positive button fires the field's date listener. Idling the looper
        // lets that listener write the date back.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent openHit(SearchActivity search, int position) {
        ListView list = results(search).getRefreshableView();
        // The click uses a list row position and no view. The intent returned is whatever the item
        // click launched.
        list.performItemClick(null, position, 0);
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void serviceGuideSearchFindsItsItemsAndAHitOpensTheItemPage() {
        // The test goes in the way a user does: home screen, service button, then the guide's
        // search menu item. This way the search type checked below is the one the guide itself
        // sets.
        MainActivity main = AppHarness.startToHome();
        main.findViewById(R.id.main_service_btn).performClick();
        ServiceActivity guide = Robolectric.buildActivity(ServiceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(guide).clickMenuItem(R.id.action_search);
        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // Reading searchType off the screen proves that the guide passed its own type through the
        // intent.
        assertEquals(100013, search.searchType);

        search(search, "复议");
        assertEquals(Arrays.asList("复议申请", "复议决定"), titles(search));
        // The progress dialog must also be closed, not just the list filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The first hit opens ServiceDetailActivity, whose page must show the hit's title as an h3
        // heading.
        Intent open = openHit(search, 0);
        assertEquals(ServiceDetailActivity.class.getName(), open.getComponent().getClassName());
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, open).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webview);
        idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>复议申请</h3>"));
    }

    @Test
    public void messageSearchFindsTheMatchingPublishedMessages() {
        LeaveMessageActivity board = Robolectric.buildActivity(LeaveMessageActivity.class).setup().get();
        shadowOf(board).clickMenuItem(R.id.action_search);
        // Message hits come back as MessageItem rather than SearchAll, so the list below is read
        // directly instead of through hits.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();

        search(search, "退改签");
        ListView list = results(search).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount());
        MessageItem found = (MessageItem) list.getAdapter().getItem(0);
        assertEquals("张明", found.getGname());
        // The matched keyword comes back wrapped in em tags inside the message text.
        assertTrue(found.getInfoMess().contains("<em>退改签</em>"));

        // A keyword with no match must empty the list and show the no_result view.
        search(search, "没有这样的留言");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void datesAreCheckedBeforeASearchIsSent() {
        // Each wrong pair of dates must raise its own toast and send no request, so the list stays
        // empty until a valid range is picked.
        SearchActivity search = openSearch(100012);
        // The calendar starts at today. Later steps shift it to make dates relative to the current
        // day.
        Calendar day = Calendar.getInstance();

        // Start and end are the same day, so the search is rejected as equal dates.
        pickDate(search, R.id.search_start_time, 2016, 3, 2);
        pickDate(search, R.id.search_end_time, 2016, 3, 2);
        search(search, "文件");
        assertEquals("开始和结束时间不能相同！", ShadowToast.getTextOfLatestToast());
        // Start moves to 3 March while end stays on 2 March, so the end is now before the start.
        pickDate(search, R.id.search_start_time, 2016, 3, 3);
        search(search, "文件");
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
        // day becomes today plus two, so the end is after the start but later than now.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(search, R.id.search_end_time, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        search(search, "文件");
        assertEquals("结束时间得大于开始时间且小于等于当前时间！", ShadowToast.getTextOfLatestToast());
        // day becomes today plus one, and start is set to that day. The end, two days ahead, is
        // still later, so the start-after-now check is the one that fails.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(search, R.id.search_start_time, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        search(search, "文件");
        assertEquals("开始时间不能大于等于当前时间！", ShadowToast.getTextOfLatestToast());
        // None of the four rejected searches may have reached the portal and filled the list.
        assertTrue(hits(search).isEmpty());

        // 2 to 3 March 2016 is a valid past range, so this search must return hits.
        pickDate(search, R.id.search_start_time, 2016, 3, 2);
        pickDate(search, R.id.search_end_time, 2016, 3, 3);
        search(search, "文件");
        assertFalse(hits(search).isEmpty());
        for (SearchAll hit : hits(search)) {
            // crTime is compared as text, and the yyyy-MM-dd prefix makes that ordering match
            // dates. For example, "2016-03-02 10:00" sorts after "2016-03-02" and passes the lower
            // bound.
            assertTrue(hit.getCrTime(), hit.getCrTime().compareTo("2016-03-02") >= 0 && hit.getCrTime().compareTo("2016-03-03") <= 0);
        }
    }

    @Test
    public void channelAndTitleOnlyChoicesNarrowTheSearch() {
        SearchActivity search = openSearch(100012);
        // With the default choices this keyword finds nothing. Both a toast and the no_result view
        // must say so.
        search(search, "正文");
        assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_result).getVisibility());

        // After search_bthzw is clicked, the same keyword finds hits, each with channel root 2562,
        // and the first hit opens PublicDetailActivity.
        search.findViewById(R.id.search_bthzw).performClick();
        search(search, "正文");
        assertFalse(hits(search).isEmpty());
        for (SearchAll hit : hits(search)) {
            assertEquals("2562", hit.getChannelRoot());
        }
        Intent open = openHit(search, 0);
        assertEquals(PublicDetailActivity.class.getName(), open.getComponent().getClassName());

        // search_news_qwss changes the choice again. The hits must then include channel root 1445.
        search.findViewById(R.id.search_news_qwss).performClick();
        search(search, "正文");
        List<String> roots = new ArrayList<>();
        for (SearchAll hit : hits(search)) {
            roots.add(hit.getChannelRoot());
        }
        assertTrue(roots.toString(), roots.contains("1445"));
    }

    @Test
    public void pullUpLoadsTheNextPageUntilTheLastPageSaysSo() {
        SearchActivity search = openSearch(100010);
        // The first page holds 10 hits and the portal has 12 for this keyword. One pull-up
        // therefore brings 2 more, and the next pull-up must stop.
        search(search, "关于");
        assertEquals(10, hits(search).size());

        // false selects a pull-up, the direction that loads the next page.
        AppHarness.pull(results(search), false);
        awaitAnswer();
        // The test waits for the list to grow rather than for a dialog, because the adapter
        // updates only after the answer arrives.
        idleUntil(() -> hits(search).size() == 12);
        // Clearing earlier toasts ensures that the toast read next comes from the second pull.
        ShadowToast.reset();
        AppHarness.pull(results(search), false);
        awaitAnswer();
        // On the last page the activity shows a toast instead of growing the list, and it must
        // release the refresh indicator.
        assertEquals("已经是最后一页！", ShadowToast.getTextOfLatestToast());
        assertEquals(12, hits(search).size());
        assertFalse(results(search).isRefreshing());
        // Every request the presenter logged under its tag is checked for page=3. None may appear,
        // so the last-page decision is made before any request is sent.
        for (ShadowLog.LogItem sent : ShadowLog.getLogsForTag(SearchAllPresenter.logTag)) {
            assertFalse(sent.msg, sent.msg.contains("page=3"));
        }

        // Position 11 is the last of the 12 hits, loaded by the pull-up, and it opens
        // NewsDetailActivity.
        Intent open = openHit(search, 11);
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
    }
}
