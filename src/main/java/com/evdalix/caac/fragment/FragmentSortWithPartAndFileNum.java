/*
 * Tab fragment that lists sections two ways: by part, as SecondSection items, and by file number,
 * as PublicSecondSectionsListItem items. Two radio buttons switch between the lists, showing one
 * and hiding the other. The lists are passed to PublicSectionPresenter2, and its FeedbackView
 * callbacks rebind them to their adapters. showFeedbackForm and showFeedbackError end part loads,
 * while hideFeedbackForm and showSubmitError end file-number loads. Part loading starts when the
 * fragment becomes visible and the host's OnLoadCheckListener allows it; isLoading and isLoaded
 * stop repeat requests.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.PublicDetailActivity;
import com.evdalix.caac.activity.PublicListByPartActivity;
import com.evdalix.caac.adapter.CommonSecondSectionsAdapter;
import com.evdalix.caac.adapter.PublicSortWithPartAndFileAdapter;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.PublicSectionPresenter2;
import com.evdalix.caac.presenter.SectionListView;
import com.evdalix.caac.view.FeedbackView;

import java.util.ArrayList;
import java.util.List;

public class FragmentSortWithPartAndFileNum extends BaseFragment implements
		FeedbackView 
{

	RadioButton partRadio, fileNumRadio;
	ListView partListView;
	PullToRefreshListView partPullRefresh, fileNumPullRefresh;
	protected PublicSortWithPartAndFileAdapter fileNumAdapter;
	
	private int checkedListId;

	private static final String TAG = FragmentSortWithPartAndFileNum.class
			.getSimpleName();

	private String title;
	private String argument1;
	private String argument2;

	private OnLoadCheckListener listener;

	/**
	 * True while a part request started here is pending. showFeedbackForm and showFeedbackError
	 * clear it.
	 */
	private boolean isLoading;
	
	/**
	 * Set by the first successful part load and never cleared in this class, so loadCurrentData
	 * then stops issuing requests.
	 */
	private boolean isLoaded;
	
	private List<SecondSection> secondSections;

	private CommonSecondSectionsAdapter sectionsAdapter;

	private boolean isViewCreated;

	private int selectedIndex;

	private SecondSection selectedSection;

	List<PublicSecondSectionsListItem> fileNumItems;

	private SectionListView presenter;

	private boolean needRefresh = true;

	private ListView fileNumListView;

	private View rootView;

	private boolean isVisibleToUser;

	public void setTitle(String _title) {
		title = _title;
	}

	/**
	 * Must be set before the view is created, because initData passes it to the presenter and
	 * calls toString on it, which throws if it is null.
	 */
	public void setSelectedSection(SecondSection _selectedSection) {
		selectedSection = _selectedSection;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnLoadCheckListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing "param1" or "param2" leave the matching field null.
		if (getArguments() != null) {
			argument1 = getArguments().getString("param1");
			argument2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The order matters: initData attaches adapters to list views that initViews finds.
		// Checking fileNumRadio last fires checkedChangeListener, which needs presenter and
		// fileNumItems from initData. On first display the empty file-number list then triggers
		// presenter.showPublicSections.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sort_with_part_and_file_num,
					container, false);
			initExtras();
			initViews(rootView);
			initData();
			isViewCreated = true;
			fileNumRadio.setChecked(true);

		}
		
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initExtras() {

	}

	/**
	 * Callbacks with isChecked false are ignored, so each switch is handled by the button that
	 * became checked.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.sort_with_part_and_file_num_rdb_part:
					checkedListId = R.id.common_list;
					partListView.setVisibility(View.VISIBLE);
					fileNumListView.setVisibility(View.GONE);
					// The part list loads again only when it exists and is empty. Setting
					// isLoading first keeps loadCurrentData from sending a second request while
					// this one is pending.
					if (secondSections != null && secondSections.size() == 0) {
						isLoading = true;
						presenter.showSecondSections(secondSections);
					} else
						sectionsAdapter.notifyDataSetChanged();
					break;

				case R.id.sort_with_part_and_file_num_rdb_filenum:
					checkedListId = R.id.list_with_filenum;
					partListView.setVisibility(View.GONE);
					fileNumListView.setVisibility(View.VISIBLE);
					// A null or empty file-number list is requested from the presenter; otherwise
					// the existing rows are redrawn.
					if (fileNumItems == null || fileNumItems.size() == 0)
						presenter.showPublicSections(fileNumItems);
					else
						fileNumAdapter.notifyDataSetChanged();

					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Lets the host decide, per tab position, whether this fragment may start loading.
	 */
	public interface OnLoadCheckListener {
		public boolean canLoad(int position);
	}

	/**
	 * This is the part-list success path. It clears isLoading, as the failure path does, and it
	 * rebinds secondSections to the adapter.
	 */
	@Override
	public void showFeedbackForm() {
		LogUtil.log(TAG, "loadSuccessedForByPart()");
		isLoading = false;
		isLoaded = true;

		sectionsAdapter.setSections(secondSections);
		sectionsAdapter.notifyDataSetChanged();

		stopPartRefresh();
	}
	/**
	 * File-number success path: stops any pull refresh, then rebinds fileNumItems to the adapter.
	 */
	@Override
	public void hideFeedbackForm() {
		stopFileNumRefresh();
		fileNumAdapter.setItems(fileNumItems);
		fileNumAdapter.notifyDataSetChanged();
	}

	/**
	 * This is the part-list failure path. It clears isLoading so that the next showing loads the
	 * parts again. An empty message is replaced by a fixed fallback text before being shown.
	 */
	@Override
	public void showFeedbackError(String msg) {
		isLoading = false;
		stopPartRefresh();
		if (TextUtils.isEmpty(msg))
			msg = "网络有误";
		openUrl(msg);
	}
	/**
	 * File-number failure path: it only stops the refresh and shows the message, because this list
	 * has no loading flag to reset.
	 */
	@Override
	public void showSubmitError(String msg) {
		stopFileNumRefresh();
		if (TextUtils.isEmpty(msg))
			msg = "网络有误";
		openUrl(msg);
	}
	/**
	 * Shows the given text as a toast; both error paths send their message here.
	 */
	@Override
	public void openUrl(String url) {
		LogUtil.showToast(context, url);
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
	 * Loads run only after the view exists, while no part load is pending and none has
	 * succeeded. The host decides, per selectedIndex, whether loading is allowed.
	 */
	private void loadCurrentData() {
		if (isViewCreated && !isLoading && !isLoaded)
		{
			if (listener.canLoad(selectedIndex)) {
				isLoading=true;
				presenter.showSecondSections(secondSections);
			}
		} 
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			// Exceptions thrown while loading are caught and printed, so super.setUserVisibleHint
			// still runs.
			try {
				loadCurrentData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void initViews(View rootView) 
	{
		// The pull-to-refresh wrappers own the inner ListViews. Adapters and item clicks go on
		// those inner views, and refresh listeners go on the wrappers.
		fileNumPullRefresh = (PullToRefreshListView) rootView
				.findViewById(R.id.list_with_filenum);
		fileNumPullRefresh.setMode(3);
		fileNumListView = fileNumPullRefresh.getRefreshableView();

		partPullRefresh = (PullToRefreshListView) rootView
				.findViewById(R.id.list_with_part);
		partPullRefresh.setMode(1);

		partRadio = (RadioButton) rootView
				.findViewById(R.id.sort_with_part_and_file_num_rdb_part);
		fileNumRadio = (RadioButton) rootView
				.findViewById(R.id.sort_with_part_and_file_num_rdb_filenum);

		partRadio.setOnCheckedChangeListener(checkedChangeListener);
		fileNumRadio.setOnCheckedChangeListener(checkedChangeListener);

		partListView = partPullRefresh.getRefreshableView();

		partPullRefresh.setOnRefreshListener(partRefreshListener);
		fileNumPullRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(boolean comeFromStart) 
					{
						// A pull from the start refreshes the list; otherwise it loads the next
						// page.
						if(comeFromStart)
							presenter.refreshPublicSections(fileNumItems);
						else
							presenter.loadMorePublicSections(fileNumItems);
					}
				});

		partListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) 
			{
				Bundle args = new Bundle();
				// The position indexes secondSections directly. This works because the same list
				// backs sectionsAdapter, set in initData and showFeedbackForm.
				SecondSection partItem = secondSections.get(position);
				args.putParcelable("KEY_PUBLIC_BY_PART_LIST", partItem);
				args.putString("key_title", title);
				IntentHelper.startActivityWithExtrasAnim(activity,
						PublicListByPartActivity.class, args);

			}
		});
		fileNumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Bundle extras = new Bundle();
				// fileNumItems is the same list given to fileNumAdapter, so the tapped position
				// maps straight to its item.
				PublicSecondSectionsListItem item = fileNumItems
						.get(position);
				extras.putParcelable("key_public_bean", item);
				extras.putString("key_title", title);
				IntentHelper.startActivityWithExtrasAnim(activity,
						PublicDetailActivity.class, extras);
			}
		});
	}

	@Override
	protected void initData() 
	{
		// This fragment is passed as the FeedbackView that receives results. Both lists are
		// created just after, before any load can start, since loads begin only once onCreateView
		// finishes.
		presenter=new PublicSectionPresenter2(gson,context,requestQueue,selectedSection,this);
		
		LogUtil.log(TAG, selectedSection.toString());

		secondSections = new ArrayList<SecondSection>();

		fileNumItems = new ArrayList<PublicSecondSectionsListItem>();
		
		sectionsAdapter = new CommonSecondSectionsAdapter(getActivity());
		fileNumAdapter = new PublicSortWithPartAndFileAdapter(getActivity());

		fileNumAdapter.setItems(fileNumItems);
		sectionsAdapter.setSections(secondSections);

		partListView.setAdapter(sectionsAdapter);
		fileNumListView.setAdapter(fileNumAdapter);
	}
	/**
	 * Acts only while a refresh is running, so calling it after a load that no pull started does
	 * nothing.
	 */
	protected void stopPartRefresh() {
		if (partPullRefresh != null && partPullRefresh.isRefreshing()) {
			partPullRefresh.setRefreshing(false);
			partPullRefresh.onRefreshComplete();
		}
	}

	protected void stopFileNumRefresh() {
		if(fileNumPullRefresh!=null&&fileNumPullRefresh.isRefreshing())
		{
			fileNumPullRefresh.setRefreshing(false);
			fileNumPullRefresh.onRefreshComplete();
		}
	}

	/**
	 * A pull from the top refreshes the part list. A pull from the end only logs and requests
	 * nothing.
	 */
	protected PullToRefreshBase.OnRefreshListener partRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(boolean pull) {
			if (pull) {
				LogUtil.log("PullToRefreshBase.Mode.PULL_FROM_TOP",
						"PullToRefreshBase.Mode.PULL_FROM_TOP");
				presenter.refreshSecondSections(secondSections);
			} else {
				LogUtil.log("PullToRefreshBase.Mode.PULL_FROM_END",
						"PullToRefreshBase.Mode.PULL_FROM_END");
			}

		}
	};

}
