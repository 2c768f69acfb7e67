/*
 * Lets the user pick an airport city and returns it to the caller as the activity result. loadData
 * parses the bundled city JSON and adds one single-letter row per pinyin initial. It sorts
 * everything by py, puts saved history cities under a header row at the top, and records where
 * each letter row sits so the side index can jump there. Typing filters cities into a separate
 * result list, which replaces the main frame while it has hits. Meanwhile a location client runs;
 * the first fix with a city name fills the list header and stops it.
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
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidapp.utils.TextUtils2;
import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.IntentHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.CityListAdapter;
import com.evdalix.caac.bean.CityBean;
import com.evdalix.caac.db.DataControl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityChooseActivity extends AppCompatActivity {

	@Bind(R.id.autocompletetextview)
	AutoCompleteTextView mAutocompletetextview;
	@Bind(R.id.search_btn)
	ImageButton mSearchBtn;
	@Bind(R.id.common_list)
	ListView mCommonList;
	@Bind(R.id.common_list_letter)
	ListView mCommonListLetter;
	@Bind(R.id.list_search_result)
	ListView mListSearchResult;
	@Bind(R.id.main_content_framelayout)
	FrameLayout mFrameLayout;

	/**
	 * allCities becomes the whole main list: history, letter rows and cities, so its indices are
	 * list rows minus the header. letterCities backs the side index, with "#" first. searchResults
	 * is the same object the search adapter displays.
	 */
	private List<CityBean> allCities, letterCities, searchResults;
	private List<CityBean> historyCities;
	private TextView positionCityText;
	private TextView positionCityMarkText;
	private MyLocationConfiguration.LocationMode locationMode;

	LetterIndexAdapter letterAdapter;
	CityListAdapter cityListAdapter;
	CityResultAdapter searchAdapter;

	LocationClient locationClient;

	/**
	 * Maps a pyFirstLetter to the allCities index of its letter row. It is filled once, after
	 * every insert, so the indices already count the history block.
	 */
	Map<String, Integer> letterPositions;

	/**
	 * Stays null until a located name matches an entry; while null, the header text is disabled
	 * and a click on it does nothing.
	 */
	CityBean selectedCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choose);

		ButterKnife.bind(this);

		initActionBar();

		bindListeners();

		loadData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				IntentHelper.finishWithAnimation(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// A screen closed before a fix with a city stops the client, which would go on asking.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	private void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	private void bindListeners() {
		mCommonList.setOnItemClickListener(commonItemClickListener);
		mCommonListLetter.setOnItemClickListener(letterClickListener);
		mListSearchResult.setOnItemClickListener(searchItemClickListener);
		mAutocompletetextview.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onSearchTextChanged(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The header is row 0 of mCommonList. List clicks subtract getHeaderViewsCount for it, and
		// letter jumps add one.
		View headerView = LayoutInflater.from(this).inflate(R.layout.choose_city_header, null);

		positionCityMarkText = (TextView) headerView.findViewById(R.id.position_city_mark_txt);
		positionCityText = (TextView) headerView.findViewById(R.id.position_city_txt);
		positionCityText.setEnabled(false);
		positionCityMarkText.setVisibility(View.VISIBLE);
		positionCityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedCity != null) {
					// A header pick returns the city without saving it to history, unlike taps in
					// the lists.
					returnResult(selectedCity);
				}
			}
		});
		mCommonList.addHeaderView(headerView);
	}

	/**
	 * Order matters: letter rows are built from the parsed cities alone, mergeCities then adds
	 * letter and history rows, and only then are the adapters set. If the asset cannot be opened
	 * or read, the IOException is only printed; the main and letter adapters stay unset and
	 * location never starts.
	 */
	private void loadData() {
		try {
			letterCities = new ArrayList<>();
			searchResults = new ArrayList<>();

			searchAdapter = new CityResultAdapter(searchResults, this);
			mListSearchResult.setAdapter(searchAdapter);

			InputStream inputStream = getResources().getAssets().open("airportcity.json");
			allCities = parseCities(TextUtils2.streamToString(inputStream));
			letterPositions = new HashMap<>();

			// May be null or empty; addHistoryCities then adds nothing.
			historyCities = DataControl.queryCities();

			buildLetterCities();
			mergeCities();

			cityListAdapter = new CityListAdapter(allCities, this);
			mCommonList.setAdapter(cityListAdapter);

			letterAdapter = new LetterIndexAdapter(letterCities, this);
			mCommonListLetter.setAdapter(letterAdapter);

			startLocation();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void startLocation() {
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms until the listener stops the client.
		option.setScanSpan(1000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				System.out.println("address:[" + location.getAddrStr() + "] city:[" + location.getCity()
						+ "] cityCode:[" + location.getCityCode() + "]");
			}
			// A fix without a city name is ignored and updates continue. The first fix with one
			// fills the header and stops the client.
			if (location != null && !TextUtils.isEmpty(location.getCity())) {
				setLocatedCity(location.getCity());
				locationClient.stop();
			}
		}
	}

	public MyLocationListenner locationListener = new MyLocationListenner();

	/**
	 * Setting the frame INVISIBLE instead of GONE keeps its laid-out height, which
	 * LetterIndexAdapter divides among its rows.
	 */
	private void onSearchTextChanged(String str) {
		filterCities(str);

		if (searchResults != null && searchResults.size() != 0) {
			mListSearchResult.setVisibility(View.VISIBLE);
			mFrameLayout.setVisibility(View.INVISIBLE);
			searchAdapter.setCities(searchResults);
			searchAdapter.notifyDataSetChanged();
		} else {
			mFrameLayout.setVisibility(View.VISIBLE);
			mListSearchResult.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches a case-sensitive substring of the name and keeps only the first entry per code.
	 * Letter rows are candidates too, since their name is the letter. An empty query leaves the
	 * list cleared, and the caller then restores the frame.
	 */
	private void filterCities(String str) {
		searchResults.clear();
		if (!TextUtils.isEmpty(str)) {
			Map<String, CityBean> selected = new HashMap<>();

			for (CityBean city : allCities) {
				if (city.getName().contains(str)) {
					if (!selected.containsKey(city.getCode())) {
						searchResults.add(city);
						selected.put(city.getCode(), city);
					}
				}
			}
		}
	}

	private List<CityBean> parseCities(String jsonstr) {
		Type type = new TypeToken<List<CityBean>>() {
		}.getType();
		return new Gson().fromJson(jsonstr, type);
	}

	/**
	 * A HashSet gives distinct letters in no set order; mergeCities sorts them afterwards.
	 */
	private void buildLetterCities() {
		if (allCities != null && allCities.size() != 0) {
			Set<String> letters = new HashSet<>();
			for (CityBean city : allCities) {
				letters.add(city.getPyFirstLetter());
			}
			if (letters.size() != 0) {
				for (String letter : letters) {
					letterCities.add(createLetterCity(letter));
				}
			}
		}
	}

	/**
	 * String.compareTo puts a prefix first. So a letter row with py "B" sorts ahead of every entry
	 * whose py starts with "B" and heads that section.
	 */
	Comparator<CityBean> cityComparator = new Comparator<CityBean>() {
		public int compare(CityBean a, CityBean b) {
			return a.getPy().compareTo(b.getPy());
		}
	};

	/**
	 * letterCities is sorted like the main list so both list letters in the same order. "#" is
	 * inserted after the sort so it stays at index 0, which the letter click treats as "top".
	 */
	private void mergeCities() {
		allCities.addAll(letterCities);

		Collections.sort(allCities, cityComparator);
		Collections.sort(letterCities, cityComparator);

		letterCities.add(0, createLetterCity("#"));

		addHistoryCities();

		buildLetterPositions();
	}

	/**
	 * History rows are sorted among themselves and prepended, with their header, after the main
	 * sort. They therefore stay above every letter section instead of mixing into it.
	 */
	private void addHistoryCities() {
		if (historyCities != null && historyCities.size() != 0) {
			Collections.sort(historyCities, cityComparator);
			historyCities.add(0, createHistoryCity("历史记录"));
			allCities.addAll(0, historyCities);
		}
	}

	/**
	 * The header's name is longer than one character, so buildLetterPositions skips it. The click
	 * listeners recognise it by that name.
	 */
	private CityBean createHistoryCity(String name) {
		CityBean model = new CityBean();
		model.setCode("LSJL");
		model.setName(name);
		model.setPy("LS");
		model.setPyFirstLetter("LS");
		return model;
	}

	/**
	 * A row counts as a letter row when its name is one character long, and only the first such
	 * row per letter is kept. Example: a header plus two history cities take indices 0 to 2, so
	 * the "A" row is at 3 and "A" maps to 3. On an exception the error is logged and the map stays
	 * partly filled.
	 */
	private void buildLetterPositions() {
		try {
			for (int i = 0; i < allCities.size(); i++) {

				CityBean city = allCities.get(i);
				if (city.getName().length() == 1 && !letterPositions.containsKey(city.getPyFirstLetter())) {
					letterPositions.put(city.getPyFirstLetter(), i);
				}
			}
		} catch (Exception e) {
			LogHelper.logException(CityChooseActivity.class.getSimpleName(), e);
		}
	}

	/**
	 * Returns -1 for null, empty or unrecorded letters; the letter click then does not move the
	 * list.
	 */
	public int getLetterPosition(String letter) {
		return !TextUtils.isEmpty(letter) && letterPositions.containsKey(letter) ? letterPositions.get(letter) : -1;
	}

	private CityBean createLetterCity(String firstLetter) {
		CityBean model = new CityBean();
		model.setCode(firstLetter);
		model.setName(firstLetter);
		model.setPy(firstLetter);
		model.setPyFirstLetter(firstLetter);
		return model;
	}

	private AdapterView.OnItemClickListener letterClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			try {
				if (i == 0) {
					mCommonList.setSelection(0);
				} else {
					int pos = getLetterPosition(letterCities.get(i).getPyFirstLetter());
					if (pos != -1) {
						mCommonList.setSelection(pos + 1);
					}
				}
			} catch (Exception e) {
				LogHelper.logException(CityChooseActivity.class.getSimpleName(), e);
			}
		}
	};

	private AdapterView.OnItemClickListener commonItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			try {
				// Turns a list row into an allCities index. A tap on the header row itself gives
				// -1, and the exception that follows is caught and logged.
				int position = i - mCommonList.getHeaderViewsCount();
				CityBean result = allCities.get(position);
				// Letter rows and the history header are not selectable. Any other row is saved to
				// history before it is returned.
				if (result.getName().length() != 1 && !result.getName().equals("历史记录")) {
					DataControl.saveCity(result);
					returnResult(result);
				}
			} catch (Exception e) {
				LogHelper.logException(CityChooseActivity.class.getSimpleName(), e);
			}
		}
	};

	private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// The result list has no header, so the row index is used as it is.
			CityBean result = searchResults.get(i);
			if (result.getName().length() != 1 && !result.getName().equals("历史记录")) {
				DataControl.saveCity(result);
				returnResult(result);
			}
		}
	};

	/**
	 * Puts the city as a Parcelable under the key the caller reads, sets RESULT_OK and closes the
	 * screen.
	 */
	private void returnResult(CityBean city) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("key_search_ticket_price_city", city);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setLocatedCity(String cityStr) {
		if (allCities != null && allCities.size() != 0) {
			// Removes every "市" from the located name before matching it against entry names.
			cityStr = cityStr.replace("市", "");
			Map<String, CityBean> selected = new HashMap<>();

			// An entry overwrites selectedCity only if its code has not appeared earlier in this
			// loop. So selectedCity ends as the last such match in allCities order; if none
			// matches, it keeps its old value.
			for (CityBean city : allCities) {
				if (city.getName().contains(cityStr)) {
					if (!selected.containsKey(city.getCode())) {
						selectedCity = city;
						selected.put(city.getCode(), city);
					}
				}
			}

			// The stripped name is shown even when nothing matched; the text is enabled only when
			// there is a city to return.
			positionCityText.setText(cityStr);
			if (selectedCity != null) {
				positionCityText.setTag(selectedCity);
				positionCityText.setEnabled(true);
			}
			positionCityMarkText.setVisibility(View.INVISIBLE);
		}
	}

	private class LetterIndexAdapter extends BaseAdapter {

		List<CityBean> cities;
		LayoutInflater inflater;

		public LetterIndexAdapter(List<CityBean> cities, Context context) {
			this.cities = cities;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityBean city = (CityBean) getItem(position);

			LetterViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_choose_city_list_letter_index, null);
			}
			// The holder is kept in the view's tag, so a recycled view skips findViewById.
			holder = (LetterViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new LetterViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.letter);
				convertView.setTag(holder);
			}
			holder.textView.setText(city.getName());
			// to change height
			try {
				// Row height is the frame height divided by the row count, so the index fills the
				// frame. For example, 1080 px over 24 rows gives 45 px each; integer division
				// drops any remainder. If this throws, the error is printed and the row keeps its
				// inflated size.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						(int) (getResources().getDimension(R.dimen.choose_city_list_letter_index_width)),
						mFrameLayout.getHeight() / cities.size()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private class LetterViewHolder {
			TextView textView;
		}
	}

	private class CityResultAdapter extends BaseAdapter {

		List<CityBean> cities;
		LayoutInflater inflater;

		public CityResultAdapter(List<CityBean> cities, Context context) {
			this.cities = cities;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * onSearchTextChanged passes searchResults, the list this adapter already holds, so only
		 * the notify that follows changes what is shown.
		 */
		public void setCities(List<CityBean> cities) {
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityBean city = (CityBean) getItem(position);

			ResultViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_choose_city_item_content, null);
			}
			holder = (ResultViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ResultViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.item_choose_city_content);
				convertView.setTag(holder);
			}
			holder.textView.setText(city.getName());

			return convertView;
		}

		private class ResultViewHolder {
			TextView textView;
		}
	}
}
