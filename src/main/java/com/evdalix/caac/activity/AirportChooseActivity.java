/*
 * Lets the user pick an airport from a list read out of the "airport.json" asset. Single-letter
 * section rows and an optional history block are merged into that list, and a side letter index
 * jumps within it. A text filter swaps the main list for a deduplicated search list, and a
 * location header shows airports whose names contain the current city. Every pick is saved through
 * DataControl and handed back as a Parcelable extra with RESULT_OK. The order of setup matters:
 * views are bound, the header is added, letter rows are built, then merged, sorted and prefixed
 * with history, and only then are letter positions recorded, so stored indexes match the final
 * list order.
 */
package com.evdalix.caac.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.utils.TextUtils2;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.AirportListAdapter;
import com.evdalix.caac.bean.AirportBean;
import com.evdalix.caac.db.DataControl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AirportChooseActivity extends AppCompatActivity {
    public static final String TAG = AirportChooseActivity.class.getSimpleName();

    @Bind(R.id.autocompletetextview)
    AutoCompleteTextView mAutocompletetextview;
    @Bind(R.id.search_btn)
    ImageButton mSearchBtn;
    @Bind(R.id.common_list)
    ListView mCommonList;
    @Bind(R.id.common_list_letter)
    ListView mCommonListLetter;
    @Bind(R.id.main_content_framelayout)
    FrameLayout mMainContentFramelayout;
    @Bind(R.id.list_search_result)
    ListView mListSearchResult;

    /**
     * Header views filled in by showCurrentCity once a location with a city arrives.
     */
    private LinearLayout cityAirportLayout;
    private TextView cityMarkText;
    private TextView currentCityText;

    // 全部的机场
    private List<AirportBean> allAirports;
    // 字母索引表
    private List<AirportBean> letterList;
    // 历史记录
    private List<AirportBean> historyAirports;
    // 搜索结果
    private List<AirportBean> searchResults;

    /**
     * The main list adapter is given allAirports itself, after the letter rows and history have
     * been merged in, so list positions minus the header are indexes into allAirports.
     */
    AirportListAdapter airportAdapter;
    LetterIndexAdapter letterAdapter;
    SearchResultAdapter searchAdapter;

    // baidu sdk
    public MyLocationListenner locationListener = new MyLocationListenner();
    /**
     * Held as a field so both the location listener and onDestroy can stop it.
     */
    LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;

    // 字母索引 Key:字母 Value:位置
    Map<String, Integer> letterIndexMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_choose);
        // Binding must come before setupListeners, which uses the bound list and text fields.
        ButterKnife.bind(this);

        setupActionBar();
        // Runs before initData so the header is added before the list gets its adapter, the order
        // older ListView versions require.
        setupListeners();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                IntentHelper.finishWithAnimation(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void setupActionBar() {
        // BACK to last screen
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setupListeners() {
        mCommonList.setOnItemClickListener(commonItemClickListener);
        mCommonListLetter.setOnItemClickListener(letterItemClickListener);
        mListSearchResult.setOnItemClickListener(searchItemClickListener);

        // Every edit re-runs the filter with the full current text.
        mAutocompletetextview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        View header = LayoutInflater.from(this).inflate(
                R.layout.choose_airport_header, null);
        // The header has exactly one view, which the letter click handler relies on when it adds 1
        // to a stored index.
        cityAirportLayout = (LinearLayout) header
                .findViewById(R.id.position_city_airport_linearlayout);
        cityMarkText = (TextView) header.findViewById(R.id.position_city_mark_txt);
        currentCityText = (TextView) header.findViewById(R.id.position_city_txt);
        // add header
        mCommonList.addHeaderView(header);
    }

    /**
     * If reading the asset throws, the search adapter is already set, but the main list and letter
     * index get no adapter and location never starts, because those steps come after the read.
     */
    private void initData() {
        try {
            letterList = new ArrayList<AirportBean>();
            searchResults = new ArrayList<AirportBean>();

            searchAdapter = new SearchResultAdapter(searchResults, this);
            mListSearchResult.setAdapter(searchAdapter);

            // 读取机场数据
            String json = TextUtils2.streamToString(getResources().getAssets().open("airport.json"));
            allAirports = parseAirports(json);

            letterIndexMap = new HashMap<String, Integer>();
            // 读取历史记录
            historyAirports = DataControl.queryAirports();

            // Must run before mergeAndSort, which copies letterList into allAirports.
            buildLetterIndex();
            mergeAndSort();

            airportAdapter = new AirportListAdapter(allAirports, this);
            mCommonList.setAdapter(airportAdapter);

            letterAdapter = new LetterIndexAdapter(letterList, this);
            mCommonListLetter.setAdapter(letterAdapter);

            // 开始定位
            startLocation();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen closed before a fix with a city stops the client, which would go on asking.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * The listener is registered before start so the first fix reaches it.
     */
    private void startLocation() {
        // 定位图层显示方式
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 创建定位客户端
        locationClient = new LocationClient(this);
        // 设置定位监听
        locationClient.registerLocationListener(locationListener);
        // 定位初始化
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置包含地址信息
        option.setIsNeedAddress(true);
        // 设置坐标类型为百度经纬度坐标
        option.setCoorType("bd09ll");
        // 设置扫描间隔，单位是毫秒
        option.setScanSpan(1000);
        // 打开gps
        option.setOpenGps(true);
        option.setLocationNotify(true);
        // 设置在stop的时候不杀死定位进程
        option.setIgnoreKillProcess(true);

        locationClient.setLocOption(option);
        locationClient.start();
    }

    // json -> model
    private List<AirportBean> parseAirports(String json) {
        // The anonymous TypeToken subclass keeps the generic type List<AirportBean>, so Gson
        // builds AirportBean elements rather than plain maps.
        Type type = new TypeToken<List<AirportBean>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    // 创建索引
    private void buildLetterIndex() {
        // With no airports, letterList stays empty, and the index later holds only "#".
        if (allAirports == null || allAirports.size() == 0) {
            return;
        }

        // 获取到全部的一级索引
        Set<String> letterSet = new HashSet<String>();
        // Collects the distinct first letters; a HashSet has no order, so the rows added below are
        // sorted later in mergeAndSort.
        for (AirportBean airport : allAirports) {
            if (!letterSet.contains(airport.getPyFirstLetter())) {
                letterSet.add(airport.getPyFirstLetter());
            }
        }

        if (letterSet.size() == 0) {
            return;
        }

        // 拼装结果
        for (String letter : letterSet) {
            letterList.add(createLetterBean(letter));
        }
    }

    // 合并机场、历史记录、索引信息
    private void mergeAndSort() {
        // Letter rows go into the same list as airports so that sorting places each section row
        // among its airports.
        allAirports.addAll(letterList);

        // String.compareTo ranks a prefix first, so a letter row with py "B" sorts ahead of any
        // longer py that begins with "B", making it that section's heading.
        Collections.sort(allAirports, pinyinComparator);
        Collections.sort(letterList, pinyinComparator);

        // "#" is added after sorting so it stays at index 0 of the side index; it has no row in
        // allAirports, and tapping it scrolls to the top.
        letterList.add(0, createLetterBean("#"));

        // 插入历史记录
        addHistory();

        // 创建字母索引
        buildIndexMap();
    }

    private void addHistory() {
        // 如果没有历史记录，则返回
        if (historyAirports == null || historyAirports.size() == 0) {
            return;
        }

        // The history block is sorted on its own and placed at the very front with its title row,
        // so history airports appear twice in allAirports, once here and once in their letter
        // section.
        Collections.sort(historyAirports, pinyinComparator);
        historyAirports.add(0, createHistoryAirport("历史记录"));
        allAirports.addAll(0, historyAirports);
    }

    /**
     * The title row has a name longer than one character, so buildIndexMap never indexes it; the
     * click listeners exclude it by comparing its exact name.
     */
    private AirportBean createHistoryAirport(String title) {
        AirportBean titleRow = new AirportBean();
        titleRow.setName(title);
        titleRow.setEngName("LSJL");

        titleRow.setSanzima("LSJL");
        titleRow.setSizima("LSJL");

        titleRow.setPy("LS");
        titleRow.setPyFirstLetter("LS");
        return titleRow;
    }

    // 创建字母索引列表
    private void buildIndexMap() {
        // Records the first row with a one-character name for each first letter. Example: with
        // three history airports plus the title row at indexes 0 to 3, the "A" section row sits at
        // index 4, so "A" maps to 4.
        for (int index = 0; index < allAirports.size(); index++) {
            AirportBean airport = allAirports.get(index);
            if (airport.getName().length() == 1
                    && !letterIndexMap.containsKey(airport.getPyFirstLetter())) {
                letterIndexMap.put(airport.getPyFirstLetter(), index);
            }
        }
    }

    // 获取指定字母的位置
    public int getLetterPosition(String letter) {
        // Returns -1 for an empty letter or one that has no row, which callers treat as "do not
        // scroll".
        if (TextUtils.isEmpty(letter) || !letterIndexMap.containsKey(letter)) {
            return -1;
        }
        return letterIndexMap.get(letter);
    }

    // 生成一个特殊AirportBean
    private AirportBean createLetterBean(String letter) {
        // Every field is set to the letter, so the row's name is one character long; that length
        // is what marks section rows in buildIndexMap and in the click filters.
        AirportBean letterBean = new AirportBean();
        letterBean.setName(letter);
        letterBean.setEngName(letter);

        letterBean.setSanzima(letter);
        letterBean.setSizima(letter);

        letterBean.setPy(letter);
        letterBean.setPyFirstLetter(letter);

        return letterBean;
    }

    // 字母比较
    Comparator<AirportBean> pinyinComparator = new Comparator<AirportBean>() {

        @Override
        public int compare(AirportBean lhs, AirportBean rhs) {
            return compareByPinyin(lhs, rhs);
        }

        public int compareByPinyin(AirportBean lhs, AirportBean rhs) {
            // The comparison is case-sensitive and follows UTF-16 code units, not locale
            // collation.
            return lhs.getPy().compareTo(rhs.getPy());
        }
    };

    // list item click listener
    private AdapterView.OnItemClickListener commonItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
            try {
                LogUtil.logDebug(AirportChooseActivity.class.getSimpleName(), allAirports.get(position - mCommonList.getHeaderViewsCount()).getPyFirstLetter() + "=======" + position);
                // List positions include the header, so subtracting the header count gives the
                // allAirports index. Tapping the header gives index -1; the lookup then throws,
                // the catch below logs it, and nothing is returned.
                int index = position - mCommonList.getHeaderViewsCount();
                AirportBean currentAirport = allAirports.get(index);
                // Section rows, whose names are one character long, and the history title are not
                // selectable.
                if (currentAirport.getName().length() != 1 && !currentAirport.getName().equals("历史记录")) {
                    DataControl.saveAirport(currentAirport);
                    returnResult(currentAirport);
                }
            } catch (Exception ex) {
                // log error
                LogHelper.logException(AirportChooseActivity.class.getSimpleName(), ex);
            }
        }
    };

    /**
     * Plain finish is used here, unlike the animated finish on the home button.
     */
    private void returnResult(AirportBean result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_search_flight_airport", result);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    // list item index click listener
    private AdapterView.OnItemClickListener letterItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterview, View itemView, int position, long id) {
            try {
                // Position 0 is the "#" entry and scrolls to the header at the top.
                if (position == 0) {
                    mCommonList.setSelection(0);
                } else {
                    int index = getLetterPosition(letterList.get(position).getPyFirstLetter());
                    if (index != -1) {
                        // The +1 skips the single header view. Example: the "A" row at allAirports
                        // index 4 is list position 5.
                        mCommonList.setSelection(index + 1);
                    }

                    LogUtil.logDebug(AirportChooseActivity.class.getSimpleName(), letterList.get(position).getPyFirstLetter() + "=======" + position + "========" + index);
                }
            } catch (Exception ex) {
                // log error
                LogHelper.logException(AirportChooseActivity.class.getSimpleName(), ex);
            }
        }
    };

    // search result Item click listener
    private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterview, View itemView, int position, long id) {
            AirportBean selectedAirport = searchResults.get(position);
            // Search results can contain section rows or the history title when their names match
            // the keyword, so the same filter as the main list applies.
            if (selectedAirport.getName().length() != 1 && !selectedAirport.getName().equals("历史记录")) {
                DataControl.saveAirport(selectedAirport);
                returnResult(selectedAirport);
            }
        }
    };

    // search input changed
    private void onSearchTextChanged(String input) {
        // 过滤机场
        filterAirports(input);

        // An empty or cleared keyword leaves no results, which brings back the main content.
        if (searchResults == null || searchResults.size() == 0) {
            mMainContentFramelayout.setVisibility(View.VISIBLE);
            mListSearchResult.setVisibility(View.GONE);
            return;
        }

        mListSearchResult.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the frame's measured height, which the letter adapter
        // divides among its rows.
        mMainContentFramelayout.setVisibility(View.INVISIBLE);

        // searchResults is the same list the adapter already holds, so the notify call is what
        // refreshes the rows.
        searchAdapter.setAirports(searchResults);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 过滤机场
     */
    private void filterAirports(String keyword) {
        // Cleared first, so an empty keyword always ends with no results.
        searchResults.clear();

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // 按三字码去重
        Map<String, AirportBean> map = new HashMap<String, AirportBean>();
        // Keeps the first match per three-letter code. Since history rows come first in
        // allAirports, an airport that is both in history and in its section is listed once.
        for (AirportBean current : allAirports) {
            // 名称包含关键字
            if (current.getName().contains(keyword) && !map.containsKey(current.getSanzima())) {
                searchResults.add(current);
                map.put(current.getSanzima(), current);
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            sb.append("address:[");
            sb.append(location.getAddrStr());
            sb.append("]");
            sb.append(" city:[");
            sb.append(location.getCity());
            sb.append("]");
            sb.append(" cityCode:[");
            sb.append(location.getCityCode());
            sb.append("]");
            System.out.println(sb.toString());

            // Fixes without a city name are ignored and the client keeps reporting; only a
            // non-empty city shows the header and stops it.
            if (location == null || TextUtils.isEmpty(location.getCity())) {
                return;
            }
            // 根据城市显示机场
            showCurrentCity(location.getCity());
            // 停掉定位
            locationClient.stop();
        }
    }

    private void showCurrentCity(String city) {
        if (allAirports == null || allAirports.size() == 0) {
            return;
        }

        // Removes every "市" character from the city name before the contains match against airport
        // names.
        city = city.replace("市", "");
        Map<String, AirportBean> duplicateMap = new HashMap<String, AirportBean>();
        List<AirportBean> airportList = new ArrayList<AirportBean>();

        for (AirportBean airport : allAirports) {
            // Deduplicated by name, because history entries repeat airports from the main list.
            if (airport.getName().contains(city) && !duplicateMap.containsKey(airport.getName())) {
                duplicateMap.put(airport.getName(), airport);
                airportList.add(airport);
            }
        }

        currentCityText.setText(city);
        cityMarkText.setVisibility(View.INVISIBLE);

        // With no matching airports, the views already in the header layout are left in place;
        // only the city label changes.
        if (airportList.size() > 0) {
            cityAirportLayout.removeAllViews();
            for (AirportBean airport : airportList) {
                View view = this.createCityView(airport);
                cityAirportLayout.addView(view);
            }
        }
    }

    private View createCityView(AirportBean airport) {
        // 创建城市视图
        View view = LayoutInflater.from(AirportChooseActivity.this).inflate(R.layout.item_choose_city_item_content, null);
        TextView label = (TextView) view.findViewById(R.id.item_choose_city_content);
        label.setText(airport.getName());
        view.setTag(airport);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the airport bean set in createCityView; a missing tag is ignored.
                if (v.getTag() == null) {
                    return;
                }

                AirportBean currentAirport = (AirportBean) v.getTag();
                DataControl.saveAirport(currentAirport);
                returnResult(currentAirport);
            }
        });
        return view;
    }

    /**
     * Supplies the side index built from letterList, with "#" at position 0.
     */
    private class LetterIndexAdapter extends BaseAdapter {

        List<AirportBean> letters;
        LayoutInflater inflater;

        public LetterIndexAdapter(List<AirportBean> letters, Context context) {
            this.letters = letters;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return letters.size();
        }

        @Override
        public Object getItem(int position) {
            return letters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AirportBean letterObj = (AirportBean) this.getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_choose_city_list_letter_index, null);
            }

            LetterViewHolder viewHolder = (LetterViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new LetterViewHolder();
                viewHolder.letter = (TextView) convertView.findViewById(R.id.letter);
                convertView.setTag(viewHolder);
            }
            viewHolder.letter.setText(letterObj.getName());

            // 按内容区高度平分每个字母的高度
            try {
                // Each row is a fixed width from dimens and gets an equal share of the content
                // frame's height, with integer division dropping the remainder. Example: a 1000 px
                // frame and 26 letters give 38 px rows, leaving 12 px unused.
                convertView.setLayoutParams(new AbsListView.LayoutParams((int) AirportChooseActivity.this.getResources().getDimension(
                        R.dimen.choose_city_list_letter_index_width),
                        mMainContentFramelayout.getHeight() / letters.size()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        private class LetterViewHolder {
            TextView letter;
        }
    }

    /**
     * Shows searchResults using the same row layout as the city header entries.
     */
    private class SearchResultAdapter extends BaseAdapter {
        List<AirportBean> airports;
        LayoutInflater inflater;

        public void setAirports(List<AirportBean> airports) {
            this.airports = airports;
        }

        public SearchResultAdapter(List<AirportBean> airports, Context context) {
            this.airports = airports;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return airports.size();
        }

        @Override
        public Object getItem(int position) {
            return airports.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AirportBean airport = (AirportBean) this.getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_choose_city_item_content, null);
            }

            SearchResultViewHolder viewHolder = (SearchResultViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new SearchResultViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.item_choose_city_content);
                convertView.setTag(viewHolder);
            }
            viewHolder.label.setText(airport.getName());

            return convertView;
        }

        private class SearchResultViewHolder {
            TextView label;
        }
    }
}
