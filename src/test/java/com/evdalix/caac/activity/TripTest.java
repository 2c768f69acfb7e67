/*
 * Exercises the flight and fare search screens under Robolectric. It covers the hub's web flight
 * page and its link routing, the flight search form hosted alone in a bare FragmentActivity, and
 * the airport and city pickers with their history and located-city rows. It also covers the flight
 * and fare result screens and the parcelling of request parameters. pick clicks a form row, builds
 * the picker from the captured start-for-result intent, taps a row by name and hands the picker's
 * result back to the form. search builds the result activity from the intent the form started, and
 * flightsListed reads airline plus flight number from its expandable lists. The located city
 * travels through a system property that the After hook clears.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.AirportBean;
import com.evdalix.caac.bean.CityBean;
import com.evdalix.caac.bean.SearchFlightFlightInfo;
import com.evdalix.caac.bean.SearchFlightRequestParameters;
import com.evdalix.caac.bean.SearchTicketPriceItem;
import com.evdalix.caac.db.DataControl;
import com.evdalix.caac.fragment.FragmentFlightSearch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
public class TripTest {

    @BeforeClass
    public static void startPortal() {
        PortalServer.start();
    }

    @After
    public void forgetLocation() {
        // Without this, a test that sets caac.location.city would leave the located city in place,
        // changing what later pickers show.
        System.clearProperty("caac.location.city");
    }

    /** Taps the row of the picker's main list whose text is the given name. */
    private static void tapRow(ListView list, String name) {
        // Rows may hold AirportBean or CityBean; any other item gives a null label and never
        // matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String label = item instanceof AirportBean ? ((AirportBean) item).getName()
                    : item instanceof CityBean ? ((CityBean) item).getName() : null;
            if (name.equals(label)) {
                // Clicks with a null view and an id equal to the position, then returns, so a
                // repeated name selects its first row.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test instead of leaving the form unchanged when no row carries the name.
        throw new AssertionError(name + " not listed");
    }

    /** Opens the picker the form asked for, taps the named row and hands its result back to the form. */
    private static Activity pick(FragmentActivity form, int rowId, Class<? extends Activity> picker, String name) {
        form.findViewById(rowId).performClick();
        // A start-for-result is also recorded as a plain start; the next line discards it, so
        // later getNextStartedActivity checks see only later starts.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(picker, request).setup().get();
        tapRow((ListView) chooser.findViewById(R.id.common_list), name);
        // Tapping a row must finish the picker; its result code and intent are then delivered to
        // the form as if it had returned.
        assertTrue(chooser.isFinishing());
        // Passing the original request lets receiveResult match the request code the form used, so
        // the form's result handler runs.
        shadowOf(form).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    /** Picks the day daysAhead from today in the date picker the row opens. */
    private static String pickDate(FragmentActivity form, int rowId, int daysAhead) {
        form.findViewById(rowId).performClick();
        // The newest dialog is the date picker that the row click just opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar.add rolls months and years, so daysAhead -1 on the first of a month gives the
        // previous month's last day; negative values test the past-date rule.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // %tF formats the day as zero-padded year-month-day, the form the round-trip test compares
        // with the date view's tag.
        return String.format("%tF", day);
    }

    private static FragmentActivity flightForm() {
        // A plain FragmentActivity hosts the form alone, so activities the form starts are
        // recorded on this host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentFlightSearch()).commitNow();
        return host;
    }

    private static List<String> flightsListed(Activity result, int listId) {
        // Reads adapter groups, not views, so no layout is needed; each group is one flight,
        // listed as airline plus flight number.
        ExpandableListAdapter adapter = ((ExpandableListView) result.findViewById(listId)).getExpandableListAdapter();
        List<String> flights = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            SearchFlightFlightInfo flight = (SearchFlightFlightInfo) adapter.getGroup(i);
            flights.add(flight.getAirline() + flight.getFltno());
        }
        return flights;
    }

    private static Activity search(FragmentActivity form) {
        form.findViewById(R.id.search_flight_search_btn).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        // Includes the latest toast, which holds the form's refusal message when no search
        // started.
        assertNotNull("no search started: " + ShadowToast.getTextOfLatestToast(), intent);
        return Robolectric.buildActivity(SearchFlightResultActivity.class, intent).setup().get();
    }

    @Test
    public void webFlightPageOpensResultPagesAndTheFareQuery() {
        // start returns the portal base URL that every page URL below is built on.
        String base = PortalServer.start();
        TripActivity hub = Robolectric.buildActivity(TripActivity.class).setup().get();
        // The hub's view is a com.tencent.smtt WebView; getView exposes the android WebView whose
        // shadow records loads and the client.
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) hub.findViewById(R.id.mwebview)).getView();
        assertEquals(base + "/PHONE/SJAPPHB/index.html", shadowOf(page).getLastLoadedUrl());

        android.webkit.WebViewClient links = shadowOf(page).getWebViewClient();
        // A tel: link is consumed and starts nothing.
        assertTrue(links.shouldOverrideUrlLoading(page, "tel:10086"));
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
        // Another page in the SJAPPHB folder loads in place in the same WebView.
        links.shouldOverrideUrlLoading(page, base + "/PHONE/SJAPPHB/other.html");
        assertEquals(base + "/PHONE/SJAPPHB/other.html", shadowOf(page).getLastLoadedUrl());
        String list = base + "/PHONE/SJAPPHB/SJAPPHBLB/list.html";
        // The result list page is consumed and opened in IntentActivity, with the URL carried in
        // the url extra.
        assertTrue(links.shouldOverrideUrlLoading(page, list));
        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals(IntentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(list, opened.getStringExtra("url"));

        IntentActivity results = Robolectric.buildActivity(IntentActivity.class, opened).setup().get();
        // IntentActivity's WebView is the first child of the content frame.
        android.webkit.WebView resultPage = (android.webkit.WebView) ((android.view.ViewGroup) results.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(list, shadowOf(resultPage).getLastLoadedUrl());
        // Leading back to the index page, or pressing Up, restarts TripActivity instead of loading
        // the page in place.
        shadowOf(resultPage).getWebViewClient().shouldOverrideUrlLoading(resultPage, base + "/PHONE/SJAPPHB/index.html");
        assertEquals(TripActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        shadowOf(results).clickMenuItem(android.R.id.home);
        assertEquals(TripActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        View notice = hub.findViewById(R.id.search_flight_mark_txt1);
        View resize = hub.findViewById(R.id.resize_layout);
        // Idling first lets layout give the resize layout its full height.
        shadowOf(Looper.getMainLooper()).idle();
        int full = resize.getHeight();
        assertTrue(full > 0);
        resize.layout(0, 0, resize.getWidth(), full / 2); // the keyboard takes half the window
        // Runs only the first queued task, so the notice can be seen hidden right after the
        // shrink, before idle runs the rest.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.GONE, notice.getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // the window lays the page out in full again
        assertEquals(full, resize.getHeight());
        assertEquals(View.VISIBLE, notice.getVisibility());

        // The fare notice link opens the government fare search screen.
        hub.findViewById(R.id.search_ticket_price_mark_txt2).performClick();
        assertEquals(SearchTicketPriceForGOVActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roundTripSearchListsTheMatchingFlightsBothWays() {
        FragmentActivity form = flightForm();
        pick(form, R.id.search_flight_ori_city_relativeLayout, AirportChooseActivity.class, "北京首都国际机场");
        pick(form, R.id.search_flight_arr_city_relativeLayout, AirportChooseActivity.class, "上海虹桥国际机场");
        ((android.widget.RadioButton) form.findViewById(R.id.search_flight_wf_rdb)).setChecked(true);
        // Outbound is two days ahead and return three; the outbound date string is also stored as
        // the date view's tag.
        String out = pickDate(form, R.id.search_flight_ori_date_relativeLayout, 2);
        pickDate(form, R.id.search_flight_return_date_relativeLayout, 3);
        assertEquals(out, ((TextView) form.findViewById(R.id.search_flight_ori_date_txt)).getTag());

        final Activity result = search(form);
        // Waits for the return list to fill before reading both lists.
        idleUntil(() -> flightsListed(result, R.id.mExpandableListViewForBack).size() > 0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // The outbound list depends on the weekday two days ahead: HU7605 appears only on Monday,
        // Wednesday or Friday, so a Tuesday gives just CA1501 and MU5102.
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        boolean hu = weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY || weekday == Calendar.FRIDAY;
        List<String> expected = new ArrayList<>(java.util.Arrays.asList("CA1501", "MU5102"));
        if (hu) {
            expected.add("HU7605");
        }
        assertEquals(expected, flightsListed(result, R.id.mExpandableListViewForTo));
        assertEquals(java.util.Arrays.asList("CA1502", "MU5101"), flightsListed(result, R.id.mExpandableListViewForBack));
        // The return header shows the outbound arrival airport as its origin.
        assertEquals("上海虹桥国际机场", ((TextView) result.findViewById(R.id.search_flight_result_ori_airline_txt_for_back)).getText().toString());
    }

    @Test
    public void oneWaySearchFiltersNonstopAndShowsStops() throws ReflectiveOperationException {
        FragmentActivity form = flightForm();
        pick(form, R.id.search_flight_ori_city_relativeLayout, AirportChooseActivity.class, "北京首都国际机场");
        pick(form, R.id.search_flight_arr_city_relativeLayout, AirportChooseActivity.class, "成都双流国际机场");
        // Only an outbound date is picked; the form stays one-way, so the return section is
        // hidden.
        pickDate(form, R.id.search_flight_ori_date_relativeLayout, 1);

        // The default search keeps nonstop flights only, so CA4113 alone appears.
        final Activity nonstop = search(form);
        idleUntil(() -> flightsListed(nonstop, R.id.mExpandableListViewForTo).size() > 0);
        assertEquals(java.util.Arrays.asList("CA4113"), flightsListed(nonstop, R.id.mExpandableListViewForTo));
        assertEquals(View.GONE, nonstop.findViewById(R.id.search_flight_result_relativelayout_for_back).getVisibility());

        ((android.widget.RadioButton) form.findViewById(R.id.search_flight_sy_rdb)).setChecked(true);
        // With search_flight_sy_rdb checked, CA1405, which has one stop, is listed as well.
        final Activity all = search(form);
        idleUntil(() -> flightsListed(all, R.id.mExpandableListViewForTo).size() > 1);
        assertEquals(java.util.Arrays.asList("CA4113", "CA1405"), flightsListed(all, R.id.mExpandableListViewForTo));

        ExpandableListView list = (ExpandableListView) all.findViewById(R.id.mExpandableListViewForTo);
        // A null convertView makes the adapter inflate the child row of group 1, CA1405, without
        // laying out the list.
        View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("1", ((TextView) child.findViewById(R.id.search_flight_result_child_stop_txt)).getText().toString());
        child.findViewById(R.id.search_flight_result_child_relativelayout_center).performClick();
        // The stop popup is reachable only through the private stopPopupWindow field; its list's
        // first row names the stop airport.
        Field shown = SearchFlightResultActivity.class.getDeclaredField("stopPopupWindow");
        shown.setAccessible(true);
        PopupWindow popup = (PopupWindow) shown.get(all);
        assertTrue(popup.isShowing());
        ListView stops = (ListView) popup.getContentView().findViewById(R.id.common_list);
        View stop = stops.getAdapter().getView(0, null, stops);
        assertEquals("西安咸阳国际机场", ((TextView) stop.findViewById(R.id.search_flight_result_dialog_stop_item_airport)).getText().toString());
    }

    @Test
    public void flightFormChecksGiveTheirMessages() {
        FragmentActivity form = flightForm();
        View searchBtn = form.findViewById(R.id.search_flight_search_btn);
        // Each click checks the next rule in order: origin, destination, same airport, outbound
        // date, past date, return date, return before outbound.
        searchBtn.performClick();
        assertEquals("出发城市不能为空！", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.search_flight_ori_city_relativeLayout, AirportChooseActivity.class, "北京首都国际机场");
        searchBtn.performClick();
        assertEquals("到达城市不能为空！", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.search_flight_arr_city_relativeLayout, AirportChooseActivity.class, "北京首都国际机场");
        searchBtn.performClick();
        assertEquals("出发城市和到达城市不能相同！", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.search_flight_arr_city_relativeLayout, AirportChooseActivity.class, "上海浦东国际机场");
        searchBtn.performClick();
        assertEquals("出发日期不能为空", ShadowToast.getTextOfLatestToast());
        // A past date is refused as soon as it is picked, and the date text is left empty.
        pickDate(form, R.id.search_flight_ori_date_relativeLayout, -1);
        assertEquals("出发时间不能小于今天!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) form.findViewById(R.id.search_flight_ori_date_txt)).getText().toString());
        pickDate(form, R.id.search_flight_ori_date_relativeLayout, 5);
        ((android.widget.RadioButton) form.findViewById(R.id.search_flight_wf_rdb)).setChecked(true);
        searchBtn.performClick();
        assertEquals("返程日期不能为空", ShadowToast.getTextOfLatestToast());
        // A return four days ahead is earlier than an outbound five days ahead, so the search is
        // still refused.
        pickDate(form, R.id.search_flight_return_date_relativeLayout, 4);
        searchBtn.performClick();
        assertEquals("返程日期不能小于出发日期！", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks started a search.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void pickersKeepTheFiveMostRecentAndShowTheLocatedCity() {
        // Six airports are picked, then the second again; history keeps the five most recent,
        // newest first, so the first pick drops out and the repeat moves to the front without a
        // duplicate.
        String[] names = {"北京首都国际机场", "上海虹桥国际机场", "广州白云国际机场", "深圳宝安国际机场", "成都双流国际机场", "重庆江北国际机场"};
        FragmentActivity form = flightForm();
        for (String name : names) {
            pick(form, R.id.search_flight_ori_city_relativeLayout, AirportChooseActivity.class, name);
        }
        pick(form, R.id.search_flight_ori_city_relativeLayout, AirportChooseActivity.class, "上海虹桥国际机场");
        List<AirportBean> history = DataControl.queryAirports();
        List<String> recent = new ArrayList<>();
        for (AirportBean airport : history) {
            recent.add(airport.getName());
        }
        assertEquals(java.util.Arrays.asList("上海虹桥国际机场", "重庆江北国际机场", "成都双流国际机场", "深圳宝安国际机场", "广州白云国际机场"), recent);

        // The located city is given as bar-separated fields; the picker offers that city's
        // airports as chips.
        System.setProperty("caac.location.city", "北京市|131|北京市朝阳区");
        Activity picker = Robolectric.buildActivity(AirportChooseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(R.id.common_list);
        // Row 1 is the history heading, after the location row at position 0.
        assertEquals("历史记录", ((AirportBean) list.getAdapter().getItem(1)).getName());
        android.view.ViewGroup chips = (android.view.ViewGroup) picker.findViewById(R.id.position_city_airport_linearlayout);
        List<String> located = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            located.add(((TextView) chips.getChildAt(i).findViewById(R.id.item_choose_city_content)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("北京大兴国际机场", "北京首都国际机场"), located);
    }

    @Test
    public void pickersLeftBeforeTheFixTakeNoLocation() {
        System.setProperty("caac.location.city", "北京市|131|北京市朝阳区");
        for (Class<? extends Activity> picker : java.util.Arrays.asList(AirportChooseActivity.class, CityChooseActivity.class)) {
            // Stops short of visible; the picker is torn down right after opening, before any
            // location arrives.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(picker).create().start().resume();
            ListView list = (ListView) controller.get().findViewById(R.id.common_list);
            // Row 0's view is taken before teardown, so its mark can be checked after idle runs
            // any late location callback.
            View mark = list.getAdapter().getView(0, null, list).findViewById(R.id.position_city_mark_txt);
            controller.pause().stop().destroy(); // back pressed before the fix came
            shadowOf(Looper.getMainLooper()).idle();
            // The mark staying visible shows a destroyed picker did not apply the location.
            assertEquals(picker.getSimpleName(), View.VISIBLE, mark.getVisibility());
        }
    }

    @Test
    public void failedTokenReplyShowsTheMessageAndNoFlights() {
        // Parameters are built by hand, skipping the form, and no token is set.
        SearchFlightRequestParameters params = new SearchFlightRequestParameters();
        params.setOri("PEK");
        params.setArr("SHA");
        params.setJourneyType("OW");
        Intent intent = new Intent().putExtra("key_search_flight_request_parameters", params);
        final Activity result = Robolectric.buildActivity(SearchFlightResultActivity.class, intent).setup().get();
        // After the toast, the list must still be empty and the screen must not have closed
        // itself.
        idleUntil(() -> "未查询到相应信息！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(flightsListed(result, R.id.mExpandableListViewForTo).isEmpty());
        assertFalse(result.isFinishing());
    }

    @Test
    public void signedRequestKeepsItsSignatureThroughAParcel() {
        // Token and sign are set before parcelling; equal signed JSON after reading shows they
        // survive writeToParcel and createFromParcel.
        SearchFlightRequestParameters params = new SearchFlightRequestParameters();
        params.setOri("PEK");
        params.setToken("t1");
        params.setSgin("Android");
        android.os.Parcel parcel = android.os.Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound before reading.
        parcel.setDataPosition(0);
        SearchFlightRequestParameters read = SearchFlightRequestParameters.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(params.convertToSignedJSONObject().toString(), read.convertToSignedJSONObject().toString());
    }

    /**
     * Reads the private priceItems list by reflection; a missing field becomes an assertion
     * failure instead of a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static List<SearchTicketPriceItem> fares(Activity result) {
        try {
            Field items = SearchTicketPriceResultActivity.class.getDeclaredField("priceItems");
            items.setAccessible(true);
            return (List<SearchTicketPriceItem>) items.get(result);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fareQueryListsTheFaresAndPagesOnToTheLast() throws Exception {
        final FragmentActivity gov = Robolectric.buildActivity(SearchTicketPriceForGOVActivity.class).setup().get();
        // Picking a city also stores it as the most recent city in the database.
        Activity cities = pick(gov, R.id.search_ticket_ori_city_relativeLayout, CityChooseActivity.class, "北京");
        assertEquals("北京", ((TextView) gov.findViewById(R.id.search_ticket_ori_city_txt)).getText().toString());
        assertEquals("北京", DataControl.queryCities().get(0).getName());
        gov.findViewById(R.id.search_ticket_search_btn).performClick();
        Intent intent = shadowOf(gov).getNextStartedActivity();
        final Activity result = Robolectric.buildActivity(SearchTicketPriceResultActivity.class, intent).setup().get();
        // The first page holds 20 fares, all from the chosen origin.
        idleUntil(() -> fares(result).size() == 20);
        for (SearchTicketPriceItem fare : fares(result)) {
            assertEquals("北京", fare.getOrgCn());
        }
        ListView list = ((PullToRefreshListView) result.findViewById(R.id.common_list)).getRefreshableView();
        View row = list.getAdapter().getView(2, null, list);
        // Fare type 0 shows the government-guided label; any other value shows the market label.
        assertEquals(fares(result).get(2).getFiType() == 0 ? "政府指导价" : "市场调节价",
                ((TextView) row.findViewById(R.id.search_ticket_price_result_item_management_torm_txt)).getText().toString());

        // Called directly to load the next page, which adds one fare for 21 in all; a third call
        // must be refused with the last-page toast.
        PullToRefreshBase.OnRefreshListener pullUp = ((SearchTicketPriceResultActivity) result).refreshListener;
        pullUp.onRefresh(false);
        idleUntil(() -> fares(result).size() == 21);
        pullUp.onRefresh(false);
        assertEquals("当前已是最大页！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, result.findViewById(R.id.common_list).getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // a request sent now stands in the queue until its reply reaches the main looper
        // No fare request may still be pending, and the count stays at 21.
        assertFalse(AppHarness.asking(ApiUrls.fareSearchUrl));
        assertEquals(21, fares(result).size());
    }

    /**
     * Counts live Volley NetworkDispatcher threads; a screen that started its own RequestQueue
     * would raise the count.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void recreatedFareQueryShowsOneFormAndStartsNoQueue() {
        long threads = volleyThreads();
        ActivityController<SearchTicketPriceForGOVActivity> controller = Robolectric.buildActivity(SearchTicketPriceForGOVActivity.class).setup();
        SearchTicketPriceForGOVActivity gov = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the manager must hold the one restored form fragment, not a second one
        // added on top.
        assertEquals(1, gov.getSupportFragmentManager().getFragments().size());
        assertEquals(threads, volleyThreads()); // the form's requests share the app's queue
    }

    @Test
    public void fareQueryRefusesTheSameCityTwice() {
        // Picking the same city on both sides is refused before any activity starts.
        FragmentActivity gov = Robolectric.buildActivity(SearchTicketPriceForGOVActivity.class).setup().get();
        pick(gov, R.id.search_ticket_ori_city_relativeLayout, CityChooseActivity.class, "上海");
        pick(gov, R.id.search_ticket_arr_city_relativeLayout, CityChooseActivity.class, "上海");
        gov.findViewById(R.id.search_ticket_search_btn).performClick();
        assertEquals("出发城市和到达城市不能相同，请重新选择！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(gov).getNextStartedActivity());
    }
}
