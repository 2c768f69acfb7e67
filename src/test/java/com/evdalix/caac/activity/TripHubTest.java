/*
 * Drives TripActivity under Robolectric against a local portal started once for the class. It
 * checks four things: each tab shows exactly one visible fragment of the matching class, page
 * fragments show a title and web content or the error text, cached replies cover empty portal
 * answers, and the hub survives recreation. openTab builds the hub and calls select, which clicks
 * a tab and idles the main looper. shown checks the visible fragment. page builds on shown and
 * joins the title and loaded HTML with a bar, so a whole page compares as one string.
 * PortalServer.pagesDir is shared static state that is put back after every test.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.answer;
import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.evdalix.caac.fragment.FragmentFlightSearch;
import com.evdalix.caac.fragment.FragmentFlightSearchTwo;
import com.evdalix.caac.fragment.FragmentTripArrivalAndDeparture;
import com.evdalix.caac.fragment.FragmentTripOnlineCheckIn;
import com.evdalix.caac.fragment.FragmentTripTravelGuide;
import com.evdalix.caac.fragment.FragmentTripWeather;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class TripHubTest {

    /**
     * Captured when the class loads, so restorePortal and the cached-page loop can point the
     * portal back at these pages.
     */
    private static final File pages = PortalServer.pagesDir;
    /**
     * Title shown when a reply fails; page then returns ERROR followed by a bare bar, because no
     * HTML was loaded.
     */
    private static final String ERROR = "网络有误请稍后再试！";

    @BeforeClass
    public static void startPortal() {
        // Runs before any test builds a hub, so the fragments' first requests have a server to
        // reach.
        PortalServer.start();
    }

    @After
    public void restorePortal() {
        // Runs after every test, including failed ones, so a directory changed by one test does
        // not carry into the next.
        PortalServer.pagesDir = pages;
    }

    /**
     * Clicking only queues the fragment switch; idling the main looper runs it, so callers can
     * inspect the new fragment at once.
     */
    private static void select(TripActivity trip, int tab) {
        trip.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TripActivity openTab(int tab) {
        // setup drives the activity through create, start, resume and visible, so the default
        // tab's fragment exists before the click.
        TripActivity trip = Robolectric.buildActivity(TripActivity.class).setup().get();
        select(trip, tab);
        return trip;
    }

    /** The hub shows exactly one fragment, of this class, and returns it. */
    private static Fragment shown(TripActivity trip, Class<?> type) {
        // Counts only visible fragments, since the manager may also hold other tabs' fragments;
        // recreatedHub expects two in all.
        int visible = 0;
        for (Fragment fragment : trip.getSupportFragmentManager().getFragments()) {
            visible += fragment.isVisible() ? 1 : 0;
        }
        assertEquals(1, visible);
        // The failure message prints currentFragment, so a mismatch shows which fragment the hub
        // thought was current.
        assertTrue(String.valueOf(trip.currentFragment), type.isInstance(trip.currentFragment) && trip.currentFragment.isVisible());
        return trip.currentFragment;
    }

    /** Waits for the shown page and gives its title, then its content; no progress dialog stays. */
    private static String page(TripActivity trip, Class<?> type) {
        View view = shown(trip, type).getView();
        TextView title = (TextView) view.findViewById(R.id.trip_page_title);
        // A non-empty title marks the reply as handled, whether it succeeded or failed; idleUntil
        // keeps running tasks until then.
        idleUntil(() -> title.length() > 0);
        // Checked only after the title appears: by then the progress dialog must be dismissed.
        assertTrue(noProgress());
        WebView content = (WebView) view.findViewById(R.id.trip_page_content);
        // With no HTML loaded the content part is empty, so an error page reads "ERROR|" while
        // weather reads like "title|<table>...".
        return title.getText() + "|" + (shadowOf(content).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    private static boolean noProgress() {
        // Only dialogs still showing count, because ShadowDialog keeps dialogs that were shown and
        // later dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void homeOpensHubWhoseTabsShowTheirFragmentsAndUpGoesHome() {
        // startToHome leaves MainActivity on its home screen; the trip button must start
        // TripActivity by class name.
        MainActivity main = AppHarness.startToHome();
        main.findViewById(R.id.main_trip_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TripActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the hub the same extras that home sent; its
        // default tab is FragmentFlightSearchTwo.
        TripActivity trip = Robolectric.buildActivity(TripActivity.class, intent).setup().get();
        shown(trip, FragmentFlightSearchTwo.class);

        // Tabs pair with fragments by index; radiobutton0 comes last, so the loop returns to the
        // default tab after it has been hidden.
        int[] tabs = {R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3, R.id.radiobutton4, R.id.radiobutton5, R.id.radiobutton0};
        Class<?>[] fragments = {FragmentFlightSearch.class, FragmentTripTravelGuide.class, FragmentTripOnlineCheckIn.class,
                FragmentTripWeather.class, FragmentTripArrivalAndDeparture.class, FragmentFlightSearchTwo.class};
        for (int i = 0; i < tabs.length; i++) {
            select(trip, tabs[i]);
            shown(trip, fragments[i]);
        }
        idleUntil(TripHubTest::noProgress); // the pages asked for have answered

        // Up must both start MainActivity and finish the hub.
        shadowOf(trip).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trip.isFinishing());
    }

    @Test
    public void guideListComesFromPortalAndGuideOpensItsDetail() {
        TripActivity trip = openTab(R.id.radiobutton2);
        ListView list = (ListView) shown(trip, FragmentTripTravelGuide.class).getView().findViewById(R.id.trip_travel_guide_list);
        // The list fills once the reply arrives; waiting on a non-zero count avoids reading it
        // early.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount()); // the stand-in's blank last entry is dropped
        assertTrue(noProgress());

        // Row 1 opens a guide whose HTML is loaded inline, titled in the action bar.
        shadowOf(list).performItemClick(1);
        ActivityController<TravelGuideDetailActivity> opened = Robolectric.buildActivity(TravelGuideDetailActivity.class, shadowOf(trip).getNextStartedActivity()).setup();
        TravelGuideDetailActivity detail = opened.get();
        assertEquals("随身行李规定", detail.getSupportActionBar().getTitle());
        WebView guide = (WebView) detail.findViewById(R.id.webview);
        assertTrue(shadowOf(guide).getLastLoadDataWithBaseURL().data.contains("5公斤"));
        opened.pause().stop().restart().start().resume(); // the user leaves the app and comes back
        // The WebView must outlive a stop and restart and be destroyed only with its activity.
        assertFalse(shadowOf(guide).wasDestroyCalled());
        opened.pause().stop().destroy();
        assertTrue(shadowOf(guide).wasDestroyCalled());

        shadowOf(list).performItemClick(3); // a guide that names its page
        detail = Robolectric.buildActivity(TravelGuideDetailActivity.class, shadowOf(trip).getNextStartedActivity()).setup().get();
        // Row 3 loads a URL made of the base returned by start plus the guide's page path, instead
        // of inline data.
        assertEquals(PortalServer.start() + "/PHONEAPP/INDEX/HLFW/HLZN/lkcjxz.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void weatherArrivalDepartureAndCheckInShowTheirPages() {
        // Each page starts with its title, the bar, then the opening of its HTML; startsWith
        // ignores the rest of the page.
        TripActivity trip = openTab(R.id.radiobutton4);
        assertTrue(page(trip, FragmentTripWeather.class).startsWith("全国主要机场天气预报|<table>"));
        select(trip, R.id.radiobutton5);
        assertTrue(page(trip, FragmentTripArrivalAndDeparture.class).startsWith("到离港信息|<p>航班实时到离港信息"));
        select(trip, R.id.radiobutton3);
        assertTrue(page(trip, FragmentTripOnlineCheckIn.class).startsWith("网上值机|<p>网上值机"));
    }

    @Test
    public void failedRepliesShowTheErrorTextAndLeaveNoProgress() throws IOException {
        // Set before any hub opens, so every request in this test meets this answer instead of the
        // served pages.
        answer("none", null);
        TripActivity trip = openTab(R.id.radiobutton5);
        assertEquals(ERROR + "|", page(trip, FragmentTripArrivalAndDeparture.class));
        select(trip, R.id.radiobutton3);
        assertEquals(ERROR + "|", page(trip, FragmentTripOnlineCheckIn.class));
        select(trip, R.id.radiobutton2);
        // The guide tab reports failure by toast instead of a page title, so the wait is on the
        // toast text.
        idleUntil(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(noProgress());
    }

    @Test
    public void emptyWeatherReplyShowsTheCachedWeather() throws IOException {
        // A first successful load fills the weather cache that the empty reply below falls back
        // to.
        page(openTab(R.id.radiobutton4), FragmentTripWeather.class);
        // returnCode F20000 with an empty returnData array is an empty reply; the cached weather
        // must still show.
        answer("PHONEAPP/INDEX/HLFW/HKTQYB/index.json", "{\"returnCode\":\"F20000\",\"returnData\":[]}");
        assertTrue(page(openTab(R.id.radiobutton4), FragmentTripWeather.class).startsWith("全国主要机场天气预报|"));

        // With TYPE_WEATHER removed, the same empty reply has nothing to fall back to, so the
        // title becomes ERROR.
        AppHarness.cache().deleteCache("TYPE_WEATHER");
        assertEquals(ERROR + "|", page(openTab(R.id.radiobutton4), FragmentTripWeather.class));
    }

    @Test
    public void emptyArrivalAndCheckInRepliesShowTheCachedPageElseTheError() throws IOException {
        int[] tabs = {R.id.radiobutton5, R.id.radiobutton3};
        Class<?>[] fragments = {FragmentTripArrivalAndDeparture.class, FragmentTripOnlineCheckIn.class};
        String[] paths = {"PHONEAPP/INDEX/HLFW/DLGXX/index.json", "PHONEAPP/INDEX/HLFW/WSZJ/index.json"};
        String[] keys = {"TYPE_ARRIVAL_AND_DEPARTURE", "TYPE_ONLINE_CHECK_IN"};
        for (int i = 0; i < tabs.length; i++) {
            // Reset each pass, so the second tab first loads and caches the served page rather
            // than meeting the first pass's answer.
            PortalServer.pagesDir = pages;
            String served = page(openTab(tabs[i]), fragments[i]);
            // A reply carrying only a returnCode must leave the page identical to the cached one.
            answer(paths[i], "{\"returnCode\":\"F20000\"}");
            assertEquals(served, page(openTab(tabs[i]), fragments[i]));

            AppHarness.cache().deleteCache(keys[i]);
            assertEquals(ERROR + "|", page(openTab(tabs[i]), fragments[i]));
        }
    }

    @Test
    public void recreatedHubKeepsItsTabAndOpensOthers() {
        // Starting on the check-in tab gives recreation a tab other than the default to restore.
        ActivityController<TripActivity> controller = Robolectric.buildActivity(TripActivity.class).setup();
        select(controller.get(), R.id.radiobutton3);
        page(controller.get(), FragmentTripOnlineCheckIn.class);

        TripActivity trip = controller.recreate().get();
        // Runs the restore work that recreate posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(trip, FragmentTripOnlineCheckIn.class).startsWith("网上值机|"));
        assertEquals(2, trip.getSupportFragmentManager().getFragments().size()); // the first tab's, found again
        // Switching after recreation shows the restored hub can still create and show a fresh
        // tab's fragment.
        select(trip, R.id.radiobutton4);
        assertTrue(page(trip, FragmentTripWeather.class).startsWith("全国主要机场天气预报|"));
    }
}
