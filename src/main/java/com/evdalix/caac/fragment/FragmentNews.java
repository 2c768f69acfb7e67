/*
 * Shows a pull-to-refresh news list headed by a banner of image news that advances itself after a
 * three-second delay. The host activity must implement NewsFragmentListener and StringCallback.
 * Loading starts once the view exists and the page is visible, and only if the listener's
 * canLoadPage allows this position. The fragment hands its own newsList and imageNewsList to the
 * NewsListPresenter, which answers through the FlightOrderView callbacks: showFlightList binds the
 * news list, showNoFlight builds and starts the banner, and showFlightError reports a failure.
 * Banner timing runs on a handler whose messages advance, cancel, start and sync the current page
 * index.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.androidapp.helpers.DisplayUtil;
import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.AutoScrollViewPagerAdatper;
import com.evdalix.caac.adapter.NewsAdapter;
import com.evdalix.caac.callback.StringCallback;
import com.evdalix.caac.model.bean.ImageNews;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.NewsListPresenter;
import com.evdalix.caac.presenter.NewsPageView;
import com.evdalix.caac.view.FlightOrderView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentNews extends BaseFragment implements FlightOrderView {
	private static final String TAG = FragmentNews.class.getSimpleName();
	private NewsFragmentListener listener;
	private StringCallback stringCallback;

	View rootView;

	/**
	 * dataLoaded is set by the result callbacks. loading blocks a second request until
	 * showFlightList or showFlightError clears it. viewCreated keeps visibility changes from
	 * loading anything before onCreateView has run.
	 */
	private boolean dataLoaded;
	private boolean loading;
	private boolean viewCreated;

	/**
	 * Page index passed to the listener's canLoadPage; the host sets it through setPosition.
	 */
	private int position;
	protected PullToRefreshListView refreshListView;
	private ListView listView;
	private LayoutInflater inflater;

	private AbsListView.LayoutParams bannerLayoutParams;
	private View bannerView;
	private ViewPager bannerPager;

	private TextView bannerTitle;
	private LinearLayout pointGroup;
	private List<RadioButton> radioButtons;
	NewsPageView newsPresenter;
	/** Banner图片视图 */
	private List<ImageView> bannerViews;
	private List<ImageNews> imageNewsList;
	private List<NewsItem> newsList;
	private List<ImageView> pointViews;
	private AutoScrollViewPagerAdatper bannerAdapter;

	private NewsAdapter newsAdapter;
	/**
	 * Both sections are handed to the presenter in initBaseValues, so their setters must run
	 * before the view is created.
	 */
	private SecondSection firstSection;
	private SecondSection secondSection;

	private final int loopCount = 1000000;

	private NewsHandler autoScrollHandler = new NewsHandler(
			new WeakReference<FragmentNews>(this));

	/**
	 * Static, and holds the fragment through a weak reference, so queued delayed messages don't
	 * keep the fragment reachable; once it is collected, messages are dropped. Every message after
	 * the first one handled removes any pending message 1 before it is processed, so a pending
	 * advance is cancelled by whatever message arrives next. Message 2 has no case and serves only
	 * for that removal.
	 */
	private static class NewsHandler extends Handler {
		/** 当前选中的Banner索引 */
		private int currentIndex = 0;
		/** 是否初始化 */
		protected boolean initialized = false;
		private WeakReference<FragmentNews> fragmentRef;

		protected NewsHandler(WeakReference<FragmentNews> ref) {
			fragmentRef = ref;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FragmentNews fragmentNews = fragmentRef.get();
			if (fragmentNews == null) {
				return;
			}
			// 检查消息队列并移除未发送的消息
			if (fragmentNews != null && fragmentNews.autoScrollHandler != null
					&& fragmentNews.autoScrollHandler.hasMessages(1)
					&& initialized) {
				fragmentNews.autoScrollHandler.removeMessages(1);
			} else {
				initialized = true;
			}

			switch (msg.what) {
			case 1:
				// Advances the mirrored pager index and wraps it to 0 at the adapter's page limit:
				// with a limit of N, index N-1 advances to 0.
				currentIndex++;
				if (currentIndex == AutoScrollViewPagerAdatper.getPageLimit()) {
					currentIndex = 0;
				}
				fragmentNews.bannerPager.setCurrentItem(currentIndex);
				fragmentNews.autoScrollHandler.sendEmptyMessageDelayed(1,
						3000L);
				break;
			case 4: // 获取索引
				// Keeps the handler in step with manual swipes and with setCurrentItem calls made
				// elsewhere.
				currentIndex = msg.arg1;
				break;
			// Starts auto-advance without moving the pager.
			case 3:
				fragmentNews.autoScrollHandler.sendEmptyMessageDelayed(1,
						3000L);
				break;
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String title;

	public void setFirstSection(SecondSection secondSection) {
		firstSection = secondSection;
	}

	public void setSecondSection(SecondSection secondSection) {
		this.secondSection = secondSection;
	}

	public void setPosition(int index) {
		this.position = index;
	}

	public FragmentNews() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If either cast fails, the exception is rethrown with a message, so a host that
			// implements only one of the interfaces is rejected at attach.
			listener = (NewsFragmentListener) activity;
			stringCallback = (StringCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log(TAG, "onCreateView()");
		// The view and its state are built once and reused when the view is recreated. Order
		// matters: initBaseValues creates the inflater, lists, adapters and presenter; the banner
		// must be inflated and bound before initViews adds it as the list header; and viewCreated
		// is set just before the first load attempt.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_common_list_view_and_head, container,
					false);

			initBaseValues();
			initBannerLayout();
			initBannerViews();
			initViews(rootView);
			initData();

			viewCreated = true;
			loadDataIfNeeded();
		}
		// A reused view may still be attached to its old container, and a view cannot be added to
		// a second parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDetach() {
		showLoading();
		super.onDetach();
		listener = null;
		if (autoScrollHandler != null) {
			// Message 2 cancels any pending banner advance once the fragment leaves its activity.
			autoScrollHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Passes the fragment's own lists to the presenter, with page argument 0 for the news, and
	 * also requests the image news. loading stays true until a list callback resets it.
	 */
	private void loadDataIfNeeded() {
		if (viewCreated && !loading) {
			if (listener.canLoadPage(position)) {
				loading = true;
				newsPresenter.showNewsPage(newsList, 0);
				newsPresenter.showImageNews(imageNewsList);// 调用新闻图片接口
			}
		}
	}

	/**
	 * Only becoming visible tries to load. Before onCreateView, viewCreated makes the call do
	 * nothing, and exceptions are printed rather than thrown.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			try {
				LogUtil.log(TAG, "setUserVisibleHint(" + isVisibleToUser + ")");
				loadDataIfNeeded();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void notifyNewsItemClicked(NewsItem item) {
		if (listener != null) {
			listener.onNewsItemSelected(item);
		}
	}

	public void notifyImageNewsClicked(ImageNews item) {
		if (listener != null) {
			listener.onImageNewsSelected(item);
		}
	}

	private void initBaseValues() {
		LogUtil.log(TAG, "initBaseValue()");
		// Uses the activity, so this must run while attached; initBannerLayout and
		// createBannerView inflate through this inflater.
		inflater = LayoutInflater.from(getActivity().getBaseContext());
		radioButtons = new ArrayList<RadioButton>();
		imageNewsList = new ArrayList<ImageNews>();
		newsList = new ArrayList<NewsItem>();
		bannerViews = new ArrayList<ImageView>();
		pointViews = new ArrayList<ImageView>();
		bannerAdapter = new AutoScrollViewPagerAdatper(getActivity());
		newsAdapter = new NewsAdapter(getActivity());
		// Captures firstSection and secondSection as they are at this moment; later setter calls
		// do not reach this presenter.
		newsPresenter = new NewsListPresenter(context, presenterGson, this,
				requestQueue, firstSection, secondSection);
	}

	Gson presenterGson = new Gson();

	private void initBannerLayout() {
		// Banner height is width * 9 / 16 with integer division, so a 1080-pixel-wide screen gives
		// 607.
		bannerView = inflater.inflate(R.layout.auto_scroll_viewpager, null);
		// 按1.77比例取得图片相同宽高比
		bannerLayoutParams = new AbsListView.LayoutParams(
				DisplayUtil.getScreenWidth(getActivity()),
				(DisplayUtil.getScreenWidth(getActivity()) * 9) / 16);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				DisplayUtil.getScreenWidth(getActivity()),
				View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				(DisplayUtil.getScreenWidth(getActivity()) * 9) / 16,
				View.MeasureSpec.EXACTLY);
		bannerView.setLayoutParams(bannerLayoutParams);
	}

	private void initBannerViews() {
		bannerPager = (ViewPager) bannerView.findViewById(R.id.viewpager);
		bannerTitle = (TextView) bannerView
				.findViewById(R.id.auto_scroll_viewpager_news_title);
		pointGroup = (LinearLayout) bannerView.findViewById(R.id.pointgroup);
		pointGroup = (LinearLayout) bannerView.findViewById(R.id.pointgroup);
		pointGroup.setVerticalGravity(Gravity.CENTER_VERTICAL);
		// Page changes drive the dots, the title and the auto-scroll timing through
		// pageChangeListener.
		bannerPager.setOnPageChangeListener(pageChangeListener);

	}

	@Override
	protected void initViews(View view) {
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.common_list);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(refreshListener);
		// 給ListView加入HeadView
		// Not selectable: the rows below it are counted from 1.
		listView.addHeaderView(bannerView, null, false);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(newsAdapter);
	}

	@Override
	protected void initData() {
		// Replaces the lists made in initBaseValues; only these later instances reach the
		// presenter and the adapters.
		imageNewsList = new ArrayList<>();
		newsList = new ArrayList<>();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Example: the first news row arrives as position 1 and maps to newsList index 0.
			notifyNewsItemClicked(newsList.get(position - 1));
		}

	};

	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the ImageNews set in fillBannerViews.
			ImageNews item = (ImageNews) v.getTag();
			if (item != null) {
				notifyImageNewsClicked(item);
			}
		}
	};

	/**
	 * Entries that are null or lack an image URL get no view, so bannerViews can hold fewer items
	 * than imageNewsList. Each view carries its ImageNews as a tag for the click listener.
	 */
	private void fillBannerViews() {
		bannerViews.clear();
		int index = 0;
		for (ImageNews imageNews : imageNewsList) {
			index++;
			if (imageNews != null && !TextUtils.isEmpty(imageNews.getNewsImage())) {
				ImageView imageView = createBannerView(imageNews.getNewsImage(),
						index);
				imageView.setTag(imageNews);
				imageView.setOnClickListener(imageClickListener);
				bannerViews.add(imageView);
			}
		}
	}

	/** 添加坐标点 */
	private void addPointViews(int totalCount) {
		// Clears both the list and the container first, so calling it again rebuilds the dots
		// instead of appending; the sizes and margins are in pixels.
		pointViews.clear();
		pointGroup.removeAllViews();
		for (int index = 0; index < totalCount; index++) {
			ImageView pointImageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					15, 15);
			params.setMargins(5, 0, 5, 0);
			pointImageView.setLayoutParams(params);

			pointViews.add(pointImageView);

			pointGroup.removeView(pointViews.get(index));
			pointGroup.addView(pointViews.get(index));
		}
	}

	/**
	 * Maps the pager position onto the dots by modulo: with 4 dots, position 502 gives 2, so only
	 * the third dot is focused. With no dots the loop body never runs, so the modulo is never
	 * taken by zero.
	 */
	private void updatePointIndicator(int pos) {
		for (int index = 0; index < pointViews.size(); index++) {
			pointViews.get(index).setBackgroundResource(
					R.drawable.page_indicator_focused);
			if (pos % pointViews.size() != index) {
				pointViews.get(index).setBackgroundResource(
						R.drawable.page_indicator);
			}
		}
	}

	/** 创建Banner视图 */
	private ImageView createBannerView(String imagePath, int index) {
		ImageView imageView = (ImageView) inflater.inflate(
				R.layout.common_imageview, null);
		// Uses the same 16:9 sizing as the banner header.
		ViewGroup.LayoutParams bannerLayoutParams = new ViewGroup.LayoutParams(
				DisplayUtil.getScreenWidth(getActivity()),
				(DisplayUtil.getScreenWidth(getActivity()) * 9) / 16);
		imageView.setLayoutParams(bannerLayoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (!TextUtils.isEmpty(imagePath)) {
			// Volley's listener shows the launcher icon while loading and on error.
			imageLoader.get(
					imagePath,
					ImageLoader.getImageListener(imageView,
							R.drawable.ic_launcher, R.drawable.ic_launcher));
		}
		imageView.setBackgroundDrawable(null);// 去背景
		return imageView;
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// Idle schedules the next advance in three seconds; starting a drag sends message 2, so no
		// advance fires mid-swipe.
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				autoScrollHandler.sendEmptyMessageDelayed(1,
						3000L);
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				autoScrollHandler.sendEmptyMessage(2);
				break;
			default:
				break;
			}
		}

		// Message 4 syncs the handler index to this page before the dots and title are updated for
		// it.
		@Override
		public void onPageSelected(int position) {
			// 更新坐标点
			autoScrollHandler.sendMessage(Message.obtain(autoScrollHandler, 4,
					position, 0));
			updatePointIndicator(position);
			updateBannerTitle(position);
		}
	};

	/**
	 * Reduces the position modulo the list size, the same mapping the dots use.
	 */
	private void updateBannerTitle(int position) {
		if (imageNewsList != null && imageNewsList.size() > 0) {
			bannerTitle.setText(imageNewsList
					.get(position % imageNewsList.size()).getNewsTitle());
		}
	}

	/** 启动主页图片 */
	private void startBanner() {

		// Builds the views and dots from imageNewsList before the adapter receives them.
		fillBannerViews();
		addPointViews(imageNewsList.size());

		bannerAdapter.setViews(bannerViews);

		bannerAdapter.setNews(imageNewsList);
		bannerAdapter.setImageLoader(imageLoader);
		bannerPager.setAdapter(bannerAdapter);
		bannerAdapter.notifyDataSetChanged();
		// Starting in the middle of the page range allows swiping in both directions. This also
		// fires onPageSelected, which syncs the handler index (message 4); message 3, queued after
		// it, posts the advance, so that 4 can't cancel it.
		bannerPager.setCurrentItem(AutoScrollViewPagerAdatper.getPageLimit() / 2);
		autoScrollHandler.sendEmptyMessage(3);
	}

	/**
	 * 停止刷新提示控件
	 */
	protected void stopRefresh() {
		// Acts only while a refresh is showing, so callbacks after the first load do nothing here.
		if (refreshListView != null && refreshListView.isRefreshing()) {
			refreshListView.setRefreshing(false);
			refreshListView.onRefreshComplete();
		}
	}

	protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(boolean isHeader) {
			// Pulling at the header asks for page 1 of newsList; the other direction calls
			// showNewsList.
			if (isHeader) {
				newsPresenter.showNewsPage(newsList, 1);

			} else
				newsPresenter.showNewsList(newsList);

		}
	};

	/**
	 * Binds the list the presenter was given, ends any pull refresh and clears loading so another
	 * load can start.
	 */
	@Override
	public void showFlightList() {
		newsAdapter.setNews(newsList);
		newsAdapter.notifyDataSetChanged();
		stopRefresh();
		dataLoaded = true;
		loading = false;

	}

	/**
	 * Clears loading and dataLoaded so a later visibility change can retry, then shows the message
	 * in a toast.
	 */
	@Override
	public void showFlightError(String message) {
		stopRefresh();
		dataLoaded = false;
		loading = false;
		openUrl(message);

	}

	/**
	 * Builds the banner from imageNewsList and starts its auto-scroll.
	 */
	@Override
	public void showNoFlight() {
		startBanner();
	}

	@Override
	public void refreshFlight() {

	}

	/**
	 * Falls back to a fixed text when the message is empty.
	 */
	@Override
	public void openUrl(String message) {
		LogUtil.showToast(context, TextUtils.isEmpty(message) ? "网络有误"
				: message);
	}

	@Override
	public void hideLoading() {
		showProgressDialog();
	}

	@Override
	public void showLoading() {
		dismissProgressDialog();
	}

	/**
	 * 宿主Activity需实现的新闻列表回调
	 */
	public interface NewsFragmentListener {
		public void onImageNewsSelected(ImageNews item);

		/**
		 * Decides whether the page at this position may load now; it is consulted on each load
		 * attempt.
		 */
		public boolean canLoadPage(int position);

		public void onNewsItemSelected(NewsItem item);
	}

}
