/*
 * Builds a flight search form where the user picks departure and arrival airports through
 * AirportChooseActivity, dates through DateTimeOnClick pickers, one-way or round trip, nonstop or
 * with stops, and optionally an airline read from a bundled JSON asset. The chosen airports are
 * kept in oriAirport and arrAirport, which onActivityResult sets under request codes 0 and 1.
 * Dates are read from each date TextView's tag rather than its visible text. submitSearch checks
 * these choices in a fixed order, copies them into the shared requestParams object and starts
 * SearchFlightResultActivity with that object as a parcelable extra.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidapp.helpers.DateUtil;
import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.helpers.NetworkUtil;
import com.androidapp.utils.TextUtils2;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.AirportChooseActivity;
import com.evdalix.caac.activity.SearchFlightResultActivity;
import com.evdalix.caac.activity.SearchTicketPriceForGOVActivity;
import com.evdalix.caac.bean.Airline;
import com.evdalix.caac.bean.AirportBean;
import com.evdalix.caac.bean.SearchFlightRequestParameters;
import com.evdalix.caac.customewidget.DateTimeOnClick;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Uses the context and activity fields of BaseFragment, which this class reads but never assigns.
 */
public class FragmentFlightSearch extends BaseFragment {

    public static final String TAG = FragmentFlightSearch.class.getSimpleName();

    /**
     * Inflated layout, built once and returned on every later onCreateView, so its widgets keep
     * their text and listeners when the fragment's view is recreated.
     */
    private View rootView;
    private TextView flightMarkTxt;
    /**
     * 单程radioButton
     */
    private RadioButton directFlightRdb;
    /**
     * 往返radioButton
     */
    private RadioButton roundTripRdb;
    /**
     * 直飞radioButton
     */
    private RadioButton nonstopRdb;
    /**
     * 经停radioButton
     */
    private RadioButton connectingRdb;
    /**
     * 交换城市
     */
    private ImageView convertCityImg;
    // search button
    private Button searchBtn;
    /**
     * 机票价格
     */
    private TextView ticketPriceMarkTxt;
    /**
     * 出发城市
     */
    private RelativeLayout oriCityLayout;
    /**
     * 到达城市
     */
    private RelativeLayout arrCityLayout;
    /**
     * 出发日期
     */
    private RelativeLayout oriDateLayout;
    /**
     * 返回日期
     */
    private RelativeLayout returnDateLayout;
    /**
     * 航空公司
     */
    private RelativeLayout airlineLayout;

    /**
     * 出发城市
     */
    private TextView oriCityTxt;
    /**
     * 到达城市
     */
    private TextView arrCityTxt;
    /**
     * 去程出发时间
     */
    private TextView oriDateTxt;
    /**
     * 返程出发时间
     */
    private TextView arrDateTxt;

    /**
     * 航空公司
     */
    private TextView airlineTxt;
    /**
     * Label beside the return date; checkedChangeListener switches its text colour to show whether
     * a return date applies.
     */
    private TextView arrDateMarkTxt;
    /**
     * 起飞城市
     */
    private AirportBean oriAirport;
    /**
     * 到达城市
     */
    private AirportBean arrAirport;
    /**
     * 航空公司
     */
    List<Airline> airlines;
    /**
     * Names in the same order as airlines, so an index picked in showAirlinePicker maps straight
     * back to airlines.get(index); stays null when no airlines were loaded.
     */
    String[] airlineNames;
    /**
     * Airline picked in the dialog; while it is null, submitSearch does not touch the airline
     * field of requestParams.
     */
    Airline selectedAirline;

    private final int stateNone = 0;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;

    /**
     * One request object reused for every search; a field that submitSearch does not set again
     * keeps its value from an earlier submit, such as the airline code while selectedAirline is
     * null.
     */
    SearchFlightRequestParameters requestParams = new SearchFlightRequestParameters();

    /**
     * Public no-argument constructor, which the framework needs in order to recreate the fragment.
     */
    public FragmentFlightSearch() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.log(TAG, "onCreateView()");
        // Offline, only a toast is shown and rootView is returned unchanged, which is null if the
        // view was never built; a view that was already built is still returned.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Inflate and wire up only the first time; later calls reuse the same view tree.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_flight_search, container, false);
                initViews(rootView);
                initData();
            }
            // A reused view can still be attached to the container of an earlier view; detaching
            // it first prevents the IllegalStateException raised when a view that has a parent is
            // added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            LogUtil.toast(context, "网络有误，请稍后再试！");
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViews(View view) {
        searchBtn = (Button) view.findViewById(R.id.search_flight_search_btn);
        // airline filter
        airlineTxt = (TextView) view.findViewById(R.id.search_flight_airline_txt);
        arrDateTxt = (TextView) view.findViewById(R.id.search_flight_arr_date_txt);
        oriDateTxt = (TextView) view.findViewById(R.id.search_flight_ori_date_txt);
        arrCityTxt = (TextView) view.findViewById(R.id.search_flight_arr_city_txt);
        oriCityTxt = (TextView) view.findViewById(R.id.search_flight_ori_city_txt);
        arrDateMarkTxt = (TextView) view.findViewById(R.id.search_flight_arr_date_mark_txt);
        ticketPriceMarkTxt = (TextView) view.findViewById(R.id.search_ticket_price_mark_txt);
        oriCityLayout = (RelativeLayout) view.findViewById(R.id.search_flight_ori_city_relativeLayout);
        arrCityLayout = (RelativeLayout) view.findViewById(R.id.search_flight_arr_city_relativeLayout);
        oriDateLayout = (RelativeLayout) view.findViewById(R.id.search_flight_ori_date_relativeLayout);
        returnDateLayout = (RelativeLayout) view.findViewById(R.id.search_flight_return_date_relativeLayout);
        airlineLayout = (RelativeLayout) view.findViewById(R.id.search_flight_airline_relativeLayout);
        flightMarkTxt = (TextView) view.findViewById(R.id.search_flight_mark_txt);
        directFlightRdb = (RadioButton) view.findViewById(R.id.search_flight_dc_rdb);
        roundTripRdb = (RadioButton) view.findViewById(R.id.search_flight_wf_rdb);
        nonstopRdb = (RadioButton) view.findViewById(R.id.search_flight_zf_rdb);
        connectingRdb = (RadioButton) view.findViewById(R.id.search_flight_sy_rdb);
        convertCityImg = (ImageView) view.findViewById(R.id.search_flight_convert_city_img);
        // 设置监听
        directFlightRdb.setOnCheckedChangeListener(checkedChangeListener);
        roundTripRdb.setOnCheckedChangeListener(checkedChangeListener);
        nonstopRdb.setOnCheckedChangeListener(checkedChangeListener);
        connectingRdb.setOnCheckedChangeListener(checkedChangeListener);
        // 默认状态
        directFlightRdb.setChecked(true);
        // The listeners are registered before these defaults are checked, so checking them runs
        // checkedChangeListener, which disables and hides the return date row for one-way mode
        // from the start.
        nonstopRdb.setChecked(true);
        // On Click
        searchBtn.setOnClickListener(clickListener);
        convertCityImg.setOnClickListener(clickListener);
        ticketPriceMarkTxt.setOnClickListener(clickListener);
        oriCityLayout.setOnClickListener(clickListener);
        arrCityLayout.setOnClickListener(clickListener);
        // The watchers below and submitSearch read each chosen date from the TextView's tag, so
        // the tag must hold the date string whenever the text is set.
        oriDateLayout.setOnClickListener(new DateTimeOnClick(oriDateTxt, 3, getActivity()));
        returnDateLayout.setOnClickListener(new DateTimeOnClick(arrDateTxt, 3, getActivity()));
        airlineLayout.setOnClickListener(clickListener);
        // After each change, a non-empty departure date whose tag is before today is rejected: a
        // toast is shown and the text and tag are cleared. setText("") runs this watcher again,
        // but the empty text then ends the check before the date test.
        oriDateTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (oriDateTxt.getTag() != null && oriDateTxt.getText() != null && !TextUtils.isEmpty(oriDateTxt.getText().toString())
                        && DateUtil.isBeforeToday(oriDateTxt.getTag().toString())) {
                    LogUtil.toast(getActivity(), "出发时间不能小于今天!");
                    oriDateTxt.setText("");
                    // Clearing the tag matters because submitSearch tests the tag, not the text,
                    // for a missing date.
                    oriDateTxt.setTag(null);
                }
            }
        });
        // Same past-date check and clearing for the return date.
        arrDateTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (arrDateTxt.getTag() != null && arrDateTxt.getText() != null && !TextUtils.isEmpty(arrDateTxt.getText().toString())
                        && DateUtil.isBeforeToday(arrDateTxt.getTag().toString())) {
                    LogUtil.toast(getActivity(), "到达时间不能小于今天!");
                    arrDateTxt.setText("");
                    arrDateTxt.setTag(null);
                }
            }
        });
    }

    /**
     * Airlines load first. An IOException from the asset skips the rest of the try block, so the
     * styled labels are not set, but buildAirlineNames still runs and returns early on the null
     * list.
     */
    @Override
    protected void initData() {
        try {
            airlines = loadAirlines();
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.fragment_search_search_mark_str));
            // The span covers indices 5 to 8, since the end index 9 is exclusive; the string
            // resource must be at least 9 characters long, or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            flightMarkTxt.setText(spannableString);
            // setFlags replaces the whole flag set rather than adding to it, so after this line
            // the paint carries only the underline flag.
            ticketPriceMarkTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            ticketPriceMarkTxt.setText(R.string.fragment_search_ticket_price_of_goverment);
        } catch (IOException e) {
            e.printStackTrace();
        }
        buildAirlineNames();
    }

    /**
     * Parses the airline.json asset with Gson as a list of Airline; the anonymous TypeToken
     * subclass keeps the generic List<Airline> type that erasure would otherwise lose. An asset
     * that cannot be opened throws IOException to initData.
     */
    private List<Airline> loadAirlines() throws IOException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Airline>>() {
        }.getType();
        return gson.fromJson(TextUtils2.streamToString(getActivity().getResources().getAssets().open("airline.json")), type);
    }

    /**
     * Copies each airline name into the same index of airlineNames, so positions in the two
     * collections match.
     */
    private void buildAirlineNames() {
        if (airlines == null || airlines.size() == 0) {
            return;
        }
        airlineNames = new String[airlines.size()];
        for (int index = 0; index < airlines.size(); index++) {
            airlineNames[index] = airlines.get(index).getName();
        }
    }

    /**
     * Shows a list dialog of airlineNames; the clicked index selects the Airline at the same
     * position. The choice is only stored and displayed here, and it reaches requestParams when
     * the user submits.
     */
    private void showAirlinePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(airlineNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                dialog.dismiss();
                selectedAirline = airlines.get(which);
                // update airline display
                airlineTxt.setText(selectedAirline.getName());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A cancelled or failed pick leaves the current airport as it was. Request code 0 comes from
     * the departure row and 1 from the arrival row in clickListener; both expect an AirportBean
     * parcelable under key_search_flight_airport, and a result without that key is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (data == null || data.getExtras() == null || !data.getExtras().containsKey("key_search_flight_airport")) {
                    return;
                }
                oriAirport = data.getExtras().getParcelable("key_search_flight_airport");
                oriCityTxt.setText(oriAirport.getName());
                break;
            case 1:
                if (data == null || data.getExtras() == null || !data.getExtras().containsKey("key_search_flight_airport")) {
                    return;
                }
                arrAirport = data.getExtras().getParcelable("key_search_flight_airport");
                arrCityTxt.setText(arrAirport.getName());
                break;
        }
    }

    /**
     * Stops at the first failed check with a toast: departure airport, arrival airport, differing
     * getSanzima codes, departure date tag, then a return date for round trips. requestParams
     * fields are written as each check passes, so a submit that fails halfway leaves the object
     * partly updated.
     */
    private void submitSearch() {
        if (oriAirport == null) {
            LogUtil.toast(getActivity(), "出发城市不能为空！");
            return;
        }
        requestParams.setOri(oriAirport.getSanzima());
        requestParams.setOriCNName(oriAirport.getName());
        if (arrAirport == null) {
            LogUtil.toast(getActivity(), "到达城市不能为空！");
            return;
        }
        requestParams.setArr(arrAirport.getSanzima());
        requestParams.setArrCNName(arrAirport.getName());
        // Airports are compared by their getSanzima codes, so picking the same airport on both
        // rows blocks the search even when they are separate AirportBean objects.
        if (oriAirport.getSanzima().equals(arrAirport.getSanzima())) {
            LogUtil.toast(getActivity(), "出发城市和到达城市不能相同！");
            return;
        }
        // A cleared or never-picked date has a null tag, and that is the case this check catches.
        if (oriDateTxt.getTag() == null || TextUtils.isEmpty(oriDateTxt.getTag().toString())) {
            LogUtil.toast(getActivity(), "出发日期不能为空");
            return;
        }
        requestParams.setFltDate(oriDateTxt.getTag().toString());
        if (roundTripRdb.isChecked() && (arrDateTxt.getTag() == null)) {
            LogUtil.toast(getActivity(), "返程日期不能为空");
            return;
        }
        if (roundTripRdb.isChecked() && (arrDateTxt.getTag() == null)) {
            requestParams.setReturnDate(arrDateTxt.getTag().toString());
        } else {
            // For a round trip, the search is blocked when DateUtil.isBeforeDate returns true for
            // the departure tag and the return tag.
            if (roundTripRdb.isChecked() && DateUtil.isBeforeDate(oriDateTxt.getTag().toString(), arrDateTxt.getTag().toString())) {
                LogUtil.toast(getActivity(), "返程日期不能小于出发日期！");
                return;
            }
            // For a one-way search the return date is set to null, so a date left from an earlier
            // round-trip submit is not sent.
            if (roundTripRdb.isChecked() && (arrDateTxt.getTag() != null)) {
                requestParams.setReturnDate(arrDateTxt.getTag().toString());
            } else {
                requestParams.setReturnDate(null);
            }
        }
        // Journey type and stop flag are set again here from the radio buttons, replacing what
        // checkedChangeListener wrote: one-way gives OW, round trip gives RT, nonstop gives stop
        // "true" and with stops gives "false".
        if (directFlightRdb.isChecked()) {
            requestParams.setJourneyType("OW");
        } else if (roundTripRdb.isChecked()) {
            requestParams.setJourneyType("RT");
        }
        if (nonstopRdb.isChecked()) {
            requestParams.setStop("true");
        } else if (connectingRdb.isChecked()) {
            requestParams.setStop("false");
        }
        if (selectedAirline != null) {
            requestParams.setAirline(selectedAirline.getCode());
        }
        // The filled request is passed to SearchFlightResultActivity as a parcelable extra under
        // key_search_flight_request_parameters.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_search_flight_request_parameters", requestParams);
        IntentHelper.startActivityWithExtrasAnim(getActivity(), SearchFlightResultActivity.class, bundle);
    }

    /**
     * One listener serves every clickable row. The Intent for AirportChooseActivity is built on
     * each click, but only the two city rows use it; their request codes 0 and 1 tell
     * onActivityResult which airport to set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AirportChooseActivity.class);
            switch (v.getId()) {
                case R.id.search_flight_convert_city_img:
                    // A swap needs both airports; if either is missing, the click does nothing.
                    if (oriAirport != null && arrAirport != null) {
                        AirportBean tempAirport = oriAirport;
                        oriAirport = arrAirport;
                        arrAirport = tempAirport;
                        oriCityTxt.setText(oriAirport.getName());
                        arrCityTxt.setText(arrAirport.getName());
                    }
                    break;
                case R.id.search_flight_ori_city_relativeLayout:
                    startActivityForResult(intent, 0);
                    break;
                case R.id.search_flight_arr_city_relativeLayout:
                    startActivityForResult(intent, 1);
                    break;
                case R.id.search_flight_airline_relativeLayout:
                    showAirlinePicker();
                    break;
                case R.id.search_flight_search_btn:
                    submitSearch();
                    break;
                case R.id.search_ticket_price_mark_txt:
                    // Opens the government ticket price screen with an empty extras bundle.
                    Bundle bundle = new Bundle();
                    IntentHelper.startActivityWithExtrasAnim(activity, SearchTicketPriceForGOVActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Acts only when a button becomes checked; the call for the button being unchecked is ignored.
     * One-way disables and hides the return date row and greys its label, and round trip restores
     * them. The journey type and stop values written here are replaced in submitSearch.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.search_flight_dc_rdb:
                        returnDateLayout.setEnabled(false);
                        arrDateTxt.setVisibility(View.INVISIBLE);
                        requestParams.setJourneyType("OW");
                        arrDateMarkTxt.setTextColor(getResources().getColor(R.color.darkgray));
                        break;
                    case R.id.search_flight_wf_rdb:
                        returnDateLayout.setEnabled(true);
                        arrDateTxt.setVisibility(View.VISIBLE);
                        requestParams.setJourneyType("RT");
                        arrDateMarkTxt.setTextColor(getResources().getColor(R.color.search_flight_common_font_color));
                        break;
                    case R.id.search_flight_zf_rdb:
                        requestParams.setStop("false");
                        break;
                    case R.id.search_flight_sy_rdb:
                        requestParams.setStop("true");
                        break;
                }
            }
        }
    };
}
