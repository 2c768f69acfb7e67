/*
 * Lists a section's service groups in a pull-to-refresh expandable list and opens the detail
 * screen for a clicked entry. onCreateView builds the view once: initViews wires the list, adapter
 * and listeners, and initData creates the presenter and the shared items list. loadIfVisible then
 * requests page 0 when the view exists, no request is running, items is empty and the host's
 * ServiceLoadGate allows this sectionIndex. The presenter receives items and answers through
 * showSettings or showSettingsError, which end the refresh and the request flag. showSettings also
 * pushes items to the adapter, while showSettingsError reports the message.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshExpandableListView;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.ServiceDetailActivity;
import com.evdalix.caac.adapter.ServiceSecondSectionsAdapter;
import com.evdalix.caac.bean.ServiceSecondSectionsListItem;
import com.evdalix.caac.bean.ServiceSecondSectionsListSubItem;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.ServiceSecondSectionPresenter;
import com.evdalix.caac.presenter.ServiceSectionView;
import com.evdalix.caac.view.SettingsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ServiceSecondSetionsFragment extends BaseFragment implements SettingsView {
	private static final String TAG = ServiceSecondSetionsFragment.class
			.getSimpleName();
	private SecondSection section;
	private String title;
	PullToRefreshExpandableListView refreshView;
	ExpandableListView listView;
	final private int maxCount = 1000000;
	List<ServiceSecondSectionsListItem> items;
	ServiceSecondSectionsAdapter adapter;
	ServiceSectionView presenter;
	View rootView = null;
	Gson presenterGson = new Gson();
	private int sectionIndex;
	private boolean visible;
	private ServiceLoadGate listener;
	private boolean requesting;
	private boolean loadSucceeded;
	private boolean viewCreated;
	private boolean firstLoad = true;	

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSection(SecondSection section) {
		this.section = section;
	}

	public void setSectionIndex(int index) {
		sectionIndex = index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs once per instance; later calls reuse rootView together with its adapter and
		// loaded groups.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_service_second_setions, container, false);
			initExtras();
			// initViews runs before initData, so the adapter exists before any presenter callback
			// can reach showSettings.
			initViews(rootView);
			initData();

			// viewCreated is set only after setup, so earlier visibility hints do nothing and this
			// call makes the first attempt.
			viewCreated = true;
			loadIfVisible();
		}
		// 缓存的rootView需要判断是否已经被加过parent
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void loadIfVisible() {
		// A tab that already shows its groups keeps them; pulling down refreshes it.
		if (viewCreated && !requesting && items.isEmpty() && listener.canLoadSection(sectionIndex)){
			// requesting stays true until showSettings or showSettingsError clears it, which
			// blocks repeat requests from further visibility hints.
			requesting = true;
			presenter.showServiceSectionsPage(items, 0);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.visible = isVisibleToUser;
		if (isVisibleToUser) {
			try {
				// An exception, such as a null listener after detach, is printed and swallowed, so
				// the load waits for the next visible hint.
				loadIfVisible();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both host fields are set before the cast; the adapter, the presenter, the toasts and
			// the click handlers all depend on them.
			hostContext = activity;
			hostActivity = activity;
			listener = (ServiceLoadGate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	public interface ServiceLoadGate {
		/**
		 * Answers, for the index given through setSectionIndex, whether this fragment may start
		 * its initial request.
		 */
		public boolean canLoadSection(int index);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void showSettings() {
		// The adapter gets the same items list that the presenter was given, then redraws.
		adapter.setGroups(items);
		adapter.notifyDataSetChanged();
		stopRefreshing();
		// Clearing requesting after success does not trigger a reload, because loadIfVisible also
		// needs items to be empty.
		loadSucceeded = true;
		requesting = false;
	}

	@Override
	public void showSettingsError(String message) {
		stopRefreshing();
		// With requesting cleared and items still empty, the next visible hint retries the initial
		// request.
		loadSucceeded = false;
		requesting = false;
		openUrl(message);
	}

	@Override
	public void openUrl(String message) {
		// Toasts the message, or a fixed network-error text when the message is null or empty.
		LogUtil.showMessage(hostContext, TextUtils.isEmpty(message) ? "网络有误" : message);
	}

	@Override
	public void hideLoading() {
		showProgressDialog();
	}

	@Override
	public void showLoading() {
		dismissProgressDialog();
	}

	private void initExtras() {

	}

	// 服务大厅页面二级分类列表数据源
	@Override
	protected void initData() {
		// hostContext is assigned in onAttach, so this must run after attach. onCreateView guarantees
		// that.
		presenter = new ServiceSecondSectionPresenter(hostContext, presenterGson, this,
				requestQueue, section);
		items = new ArrayList<ServiceSecondSectionsListItem>();
		if (items != null && items.size() > 0) {
			adapter.setGroups(items);
			adapter.notifyDataSetChanged();
		}
	}

	protected Context hostContext;

	protected Activity hostActivity;

	
	/**
	 * 没有子项的分组直接打开详情
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {

			// groupPosition indexes items directly, which relies on the adapter showing the same
			// list in the same order.
			ServiceSecondSectionsListItem item = items.get(groupPosition);
			// Only a group whose sub-service list is non-null and empty opens the detail screen
			// with the group itself; a null list opens nothing, and groups with children open
			// nothing here.
			if (item.getSubServiceArray() != null
					&& item.getSubServiceArray().size() == 0) {

				Bundle bundle = new Bundle();
				bundle.putParcelable("key_service_bean", item);
				bundle.putString("key_title", title);
				IntentHelper.startActivityWithExtrasAnim(hostActivity,
						ServiceDetailActivity.class, bundle);

			}

			// Returning false leaves the click unconsumed, so the list still performs its default
			// expand or collapse.
			return false;
		}
	};

	/**
	 * 只可以点击子的Item，点击组Item是收缩列表
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			ServiceSecondSectionsListItem item = items.get(groupPosition);
			// The child is read from the group's own sub-service list; a group with a null or
			// empty list opens nothing.
			if (item.getSubServiceArray() != null
					&& item.getSubServiceArray().size() > 0) {

				ServiceSecondSectionsListSubItem itemBean = item
						.getSubServiceArray().get(childPosition);

				Bundle bundle = new Bundle();
				bundle.putParcelable("KEY_SERVICE_SUB_BEAN", itemBean);
				bundle.putString("key_title", title);
				IntentHelper.startActivityWithExtrasAnim(hostActivity,
						ServiceDetailActivity.class, bundle);

			}

			// Returning false leaves the child click unconsumed after the detail screen has been
			// started.
			return false;
		}
	};

	protected void stopRefreshing() {
		// Does nothing before initViews or when no refresh is showing, so every callback may call
		// it unconditionally.
		if (refreshView != null && refreshView.isRefreshing()) {
			refreshView.setRefreshing(false);
			refreshView.onRefreshComplete();
		}
	}

	protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(boolean fromHeader) {

			// A pull from the header requests page 1 with the shared items list. A pull from the
			// other end ends the indicator at once and calls showServiceSections instead.
			if (fromHeader) {
				presenter.showServiceSectionsPage(items, 1);
			} else {
				stopRefreshing();
				presenter.showServiceSections(items);
			}
		}
	};

	@Override
	protected void initViews(View view) {
		refreshView = (PullToRefreshExpandableListView) view
				.findViewById(R.id.mExpandableListView);
		refreshView.setMode(1);
		listView = refreshView.getRefreshableView();

		// The adapter is built from hostContext, which onAttach has already set by the time
		// onCreateView runs.
		adapter = new ServiceSecondSectionsAdapter(hostContext);

		refreshView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);

		listView.setOnGroupClickListener(groupClickListener);

		listView.setOnChildClickListener(childClickListener);
	}

}
