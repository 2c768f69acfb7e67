/*
 * Covers the service guide from the home screen down to a detail page: tab loading, the collect
 * toggle and its store, the font-size dialog, and how ServiceSecondSectionPresenter chooses
 * between the portal and its cache. Expected values are read from the same JSON files the local
 * portal serves, taken from PortalServer.pagesDir with {base} filled in. Several tests point
 * pagesDir at an empty temporary directory to make requests fail, and the @After method restores
 * it afterwards. The presenter tests pass in a Recorder view and count its callbacks to know when
 * an answer has arrived.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuItemImpl;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.androidapp.mypulltorefresh.PullToRefreshExpandableListView;
import com.evdalix.caac.ConfigStore;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.ServiceSecondSectionsListItem;
import com.evdalix.caac.bean.ServiceSecondSectionsListSubItem;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.presenter.ServiceSecondSectionPresenter;
import com.evdalix.caac.view.SettingsView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * The real pages directory is kept here before any test swaps it, so restorePortal can put it
     * back.
     */
    private static final File pages = PortalServer.pagesDir;
    private static String base;

    @BeforeClass
    public static void startPortal() {
        base = PortalServer.start();
    }

    @After
    public void restorePortal() {
        // JUnit runs this after every test, even a failed one, so an empty directory set by one
        // test never leaks into the next.
        PortalServer.pagesDir = pages;
    }

    /** A stored portal page, as the stand-in serves it. */
    private static JSONObject served(String path) throws Exception {
        // The page is read as UTF-8 and its {base} placeholder is filled, so the URLs inside match
        // what the app was served and can be compared directly.
        String text = new String(Files.readAllBytes(new File(pages, path).toPath()), StandardCharsets.UTF_8);
        return new JSONObject(text.replace("{base}", base));
    }

    private static List<String> servedGroups(String column) throws Exception {
        // Group titles are returned in served order, and shownGroups must match that order
        // exactly.
        JSONArray data = served("PHONEAPP/FWDT/" + column + "/index.json").getJSONArray("returnData");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            titles.add(data.getJSONObject(i).getString("serviceTitle"));
        }
        return titles;
    }

    /** From the home screen's Service entry to the service guide, its columns cached by the splash. */
    private static ServiceActivity openServiceGuide() {
        MainActivity main = AppHarness.startToHome();
        main.findViewById(R.id.main_service_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
    }

    private static ExpandableListView listOf(Fragment page) {
        // The fragment's view holds a pull-to-refresh wrapper; the ExpandableListView inside it is
        // what owns the adapter.
        return ((PullToRefreshExpandableListView) page.getView().findViewById(R.id.mExpandableListView)).getRefreshableView();
    }

    private static List<String> shownGroups(Fragment page) {
        List<String> titles = new ArrayList<>();
        // A fragment whose view is not yet created yields an empty list, which the idleUntil
        // callers treat as not loaded yet.
        if (page.getView() != null) {
            ExpandableListAdapter adapter = listOf(page).getExpandableListAdapter();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                // Titles are read from freshly built group views, so the test checks the text the
                // user would see rather than the bean list.
                titles.add(((android.widget.TextView) adapter.getGroupView(i, false, null, null)
                        .findViewById(R.id.service_second_sections_item_title)).getText().toString());
            }
        }
        return titles;
    }

    private static void assertNoProgressShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check passes when no dialog was ever shown or the last one shown is closed.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void tabsLoadTheirGroupsTheSelectedTabToo() throws Exception {
        ServiceActivity service = openServiceGuide();
        ViewPager pager = (ViewPager) service.findViewById(R.id.pager);
        // There are six service columns. The first one's groups are compared with the FXBZL page
        // below.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("飞行标准类", pager.getAdapter().getPageTitle(0).toString());

        Fragment first = service.fragments.get(0);
        idleUntil(() -> !shownGroups(first).isEmpty());
        assertEquals(servedGroups("FXBZL"), shownGroups(first));
        assertNoProgressShown();

        // Selecting tab 3 must make its fragment load as well, with no progress dialog left
        // showing.
        pager.setCurrentItem(3);
        Fragment fourth = service.fragments.get(3);
        idleUntil(() -> !shownGroups(fourth).isEmpty());
        assertEquals(servedGroups("JCJSGLL"), shownGroups(fourth));
        assertNoProgressShown();
    }

    @Test
    public void tabShownAgainKeepsItsGroupsOnce() throws Exception {
        ServiceActivity service = openServiceGuide();
        ViewPager pager = (ViewPager) service.findViewById(R.id.pager);
        Fragment first = service.fragments.get(0);
        idleUntil(() -> !shownGroups(first).isEmpty());

        ConfigStore.lastRequestTime = ConfigStore.currentTime(); // within the 20 s the cache would answer
        pager.setCurrentItem(1);
        idleUntil(() -> !shownGroups(service.fragments.get(1)).isEmpty());
        // Coming back to the first tab must not append cached groups to those already shown. The
        // list must equal the served groups exactly, with no repeats.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(servedGroups("FXBZL"), shownGroups(first));
    }

    /** Expands the first group of the first tab and taps its first sub-service. */
    private static Intent tapFirstSubService(ServiceActivity service) {
        Fragment first = service.fragments.get(0);
        idleUntil(() -> !shownGroups(first).isEmpty());
        ExpandableListView list = listOf(first);
        list.expandGroup(0);
        // Converts group 0, child 0 into its row in the flat list. That row only exists once the
        // group is expanded.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // Row 0 is the group itself, so both the group and its child are checked before the tap.
        assertEquals("航空器驾驶员执照申请", ((ServiceSecondSectionsListItem) list.getItemAtPosition(0)).getServiceTitle());
        assertEquals("私用驾驶员执照", ((ServiceSecondSectionsListSubItem) list.getItemAtPosition(position)).getSubServiceTitle());
        list.performItemClick(null, position, 0);
        return shadowOf(service).getNextStartedActivity();
    }

    private static String shownPage(ServiceDetailActivity detail) {
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // Returns null until the WebView has been given HTML, so callers can wait on it.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void subServiceOpensItsDetailAndCollectedOneReopensFromStore() throws Exception {
        Intent open = tapFirstSubService(openServiceGuide());
        assertEquals(ServiceDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen receives the tab title as key_title.
        assertEquals("飞行标准类", open.getStringExtra("key_title"));

        JSONObject item = served("PHONEAPP/FWDT/FXBZL/g1_1.json").getJSONArray("returnData").getJSONObject(0);
        // The page shown is the item's middleTextSize string followed by its content, concatenated
        // exactly as here.
        String page = item.getString("middleTextSize") + item.getString("content");
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, open).setup().get();
        idleUntil(() -> shownPage(detail) != null);
        assertEquals(page, shownPage(detail));
        assertNoProgressShown();

        CheckBox collect = (CheckBox) detail.findViewById(R.id.collect);
        assertFalse(collect.isChecked());
        // Collecting stores the page so that it can be shown later without the portal.
        collect.performClick();
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());

        // The second screen is read without waiting. The collected copy must be shown during
        // setup, since the portal now serves from an empty directory and cannot supply it.
        PortalServer.pagesDir = Files.createTempDirectory("nopages").toFile();
        ServiceDetailActivity again = Robolectric.buildActivity(ServiceDetailActivity.class, open).setup().get();
        assertEquals(page, shownPage(again));
        CheckBox collected = (CheckBox) again.findViewById(R.id.collect);
        assertTrue(collected.isChecked());

        collected.performClick();
        assertEquals("取消收藏！", ShadowToast.getTextOfLatestToast());
        // Un-collecting removes the record, which is looked up by the page's own title from the
        // JSON.
        assertNull(new CollectCahePresenterImpl(again).queryCollected(item.getString("title")));
    }

    /** Opens the detail of a sub-service with this title and page, as a tap in its list does. */
    private static ServiceDetailActivity openSubService(String title, String url) {
        // Builds the intent a list tap builds: the sub-item bean under KEY_SERVICE_SUB_BEAN and
        // the column title under key_title.
        ServiceSecondSectionsListSubItem sub = new ServiceSecondSectionsListSubItem();
        sub.setSubServiceTitle(title);
        sub.setSubServiceURL(url);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class)
                .putExtra("KEY_SERVICE_SUB_BEAN", sub).putExtra("key_title", "综合类");
        return Robolectric.buildActivity(ServiceDetailActivity.class, open).setup().get();
    }

    @Test
    public void fontDialogClosesAfterTheContentRedraws() {
        ServiceDetailActivity detail = openSubService("私用驾驶员执照", base + "/PHONEAPP/FWDT/FXBZL/g1_1.json");
        idleUntil(() -> shownPage(detail) != null);
        ((MenuItemImpl) shadowOf(detail).getOptionsMenu().getItem(0).getSubMenu().getItem(0)).invoke();
        // The submenu item invoked just above opens a dialog, which must be showing before the
        // redraw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The content is redrawn while the dialog is up, and cancel must still close it
        // afterwards.
        AppHarness.redraw(detail);
        dialog.findViewById(R.id.dialog_change_font_size_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void subServiceTitledApartFromItsPageStaysCollected() throws Exception {
        // Serves a page whose own title differs from the list item's title.
        AppHarness.answer("PHONEAPP/FWDT/ZHL/s1.json", "{\"returnData\":[{\"title\":\"页面标题\",\"middleTextSize\":\"\",\"content\":\"<p>正文</p>\"}]}");
        String url = base + "/PHONEAPP/FWDT/ZHL/s1.json";
        ServiceDetailActivity detail = openSubService("子项标题", url);
        idleUntil(() -> shownPage(detail) != null);
        detail.findViewById(R.id.collect).performClick();

        // The reopened screen must find the collection under the list title, and un-collecting
        // must remove it under that same title.
        ServiceDetailActivity again = openSubService("子项标题", url);
        assertTrue(((CheckBox) again.findViewById(R.id.collect)).isChecked());
        again.findViewById(R.id.collect).performClick();
        assertNull(new CollectCahePresenterImpl(again).queryCollected("子项标题"));
    }

    /** Records what the presenter tells its view. */
    private static final class Recorder implements SettingsView {
        /**
         * shown and errors count the view's callbacks, and load waits on their sum.
         */
        int shown, errors;
        boolean spinning;

        @Override
        public void showSettings() {
            shown++;
        }

        @Override
        public void showSettingsError(String msg) {
            errors++;
        }

        @Override
        public void hideLoading() {
            spinning = true;
        }

        @Override
        public void showLoading() {
            spinning = false;
        }

        @Override
        public void openUrl(String url) {
        }
    }

    private static List<String> load(ServiceSecondSectionPresenter presenter, Recorder view) {
        List<ServiceSecondSectionsListItem> items = new ArrayList<>();
        // The sum is recorded before the call, so one answer of either kind ends the wait. The
        // presenter fills items in place, and the titles are read from that list.
        int before = view.shown + view.errors;
        presenter.showServiceSectionsPage(items, 0);
        idleUntil(() -> view.shown + view.errors > before);
        assertFalse(view.spinning);
        List<String> titles = new ArrayList<>();
        for (ServiceSecondSectionsListItem item : items) {
            titles.add(item.getServiceTitle());
        }
        return titles;
    }

    /** The presenter of one service column, telling this view. */
    private static ServiceSecondSectionPresenter presenter(String title, String column, Recorder view) {
        SecondSection section = new SecondSection();
        section.setColumnTitle(title);
        // Points the column at the local portal's index page for that column.
        section.setColumnUrl(base + "/PHONEAPP/FWDT/" + column + "/index.json");
        return new ServiceSecondSectionPresenter(RuntimeEnvironment.getApplication(),
                new Gson(), view, ((com.evdalix.caac.MyApplication) RuntimeEnvironment.getApplication()).getRequestQueue(), section);
    }

    @Test
    public void firstVisitAsksPortalThenCacheServesForTwentySeconds() throws Exception {
        Recorder view = new Recorder();
        ServiceSecondSectionPresenter presenter = presenter("综合类", "ZHL", view);
        String stale = "{\"returnData\":[{\"serviceTitle\":\"缓存的服务\",\"count\":\"1\",\"subServiceArray\":[]}]}";
        List<String> fresh = servedGroups("ZHL");

        // A first entry must ask the portal even when a cache is saved, and it must clear the flag
        // afterwards.
        ConfigStore.firstGeneralServiceEntry = true;
        AppHarness.cache().saveCache(stale, "综合类");
        assertEquals(fresh, load(presenter, view));
        assertFalse(ConfigStore.firstGeneralServiceEntry);

        // A request time of now falls within 20 s, so the stale cached group comes back.
        ConfigStore.lastRequestTime = ConfigStore.currentTime();
        AppHarness.cache().saveCache(stale, "综合类");
        assertEquals("within 20 s the cache answers", "[缓存的服务]", load(presenter, view).toString());

        // Thirty seconds ago is past the 20-second window, so the portal is asked again and the
        // fresh groups return.
        ConfigStore.lastRequestTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() - 30000));
        assertEquals(fresh, load(presenter, view));
    }

    @Test
    public void failedNextPageIsAskedAgain() throws Exception {
        Recorder view = new Recorder();
        ServiceSecondSectionPresenter presenter = presenter("飞行标准类", "FXBZL", view);
        List<ServiceSecondSectionsListItem> items = new ArrayList<>();
        // The first page is loaded, then the next page is asked for; the same items list is used
        // throughout.
        presenter.showServiceSectionsPage(items, 1);
        idleUntil(() -> view.shown == 1);

        // With no pages served, the next-page request fails and reports exactly one error.
        PortalServer.pagesDir = Files.createTempDirectory("nopages").toFile();
        presenter.showServiceSections(items);
        idleUntil(() -> view.errors == 1);
        PortalServer.pagesDir = pages;
        // After the pages are restored, the same next page is asked again. The list reaching 12
        // items shows that the failed page was not skipped.
        presenter.showServiceSections(items);
        idleUntil(() -> view.shown == 2);
        assertEquals(12, items.size());
    }

    @Test
    public void failedRequestSaysSoAndLeavesNoSpinner() throws IOException {
        MainActivity main = AppHarness.startToHome();
        // Deleting this column's cache forces the first tab to ask the portal, which now serves
        // nothing.
        AppHarness.cache().deleteCache("飞行标准类");
        PortalServer.pagesDir = Files.createTempDirectory("nopages").toFile();
        main.findViewById(R.id.main_service_btn).performClick();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure is shown as a toast, the tab stays empty and no progress dialog is left
        // open.
        assertEquals("网络有误", ShadowToast.getTextOfLatestToast());
        assertTrue(shownGroups(service.fragments.get(0)).isEmpty());
        assertNoProgressShown();
    }
}
