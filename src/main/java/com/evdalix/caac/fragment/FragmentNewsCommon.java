/*
 * Shows one news section as a pull-to-refresh list and loads it lazily, at most once per cached
 * view. The host activity must implement FragmentListener and StringCallback; setSection, setIndex
 * and setColumnId should be called before the view is created. Both onCreateView and
 * setUserVisibleHint(true) go through loadIfNeeded. That method asks the presenter to fill the
 * shared newsList. The presenter then reports back through showLoadMore on success or showMessage
 * on failure. Those callbacks reset the requesting and loaded flags that gate the next load.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.NewsAdapter;
import com.evdalix.caac.callback.StringCallback;
import com.evdalix.caac.view.ReminderView;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.NewsPresenterImpl;
import com.evdalix.caac.presenter.NewsView;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewsCommon extends BaseFragment implements ReminderView {
	private final static String TAG = FragmentNewsCommon.class.getSimpleName();

	protected PullToRefreshListView refreshListView;
	protected NewsAdapter adapter;
	/**
	 * The adapter, the click listener and the presenter all use this one list, so the presenter's
	 * changes show up once the adapter is notified.
	 */
	List<NewsItem> newsList;
	/**
	 * The view is kept across onCreateView calls, so the list, adapter and loaded state survive
	 * when the view is created again.
	 */
	View rootView;
	NewsView presenter;
	private String param1;
	private String param2;
	private String columnId;
	private SecondSection section;
	private FragmentListener interactionListener;
	private StringCallback parentCallback;
	private ListView listView;
    private boolean viewCreated;
    private boolean autoRefresh = true;
    private boolean userVisible;
    private boolean requesting;
    private boolean loaded;
    /**
     * Passed to the host's canLoadPage, which decides whether this page may load.
     */
    private int index;
    private boolean hasData;

    public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	/**
	 * Must be non-null before onCreateView, because its column title is logged there and it is
	 * handed to the presenter.
	 */
	public void setSection(SecondSection section) {
		this.section = section;
	}
	
	public void setIndex(int index) {
        this.index = index;
    }

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// If the activity lacks either interface, the cast fails and a ClassCastException with a
		// clearer message is thrown.
		try {
			interactionListener = (FragmentListener) context;
			parentCallback = (StringCallback) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log(TAG, "onCreateView()"+section.getColumnTitle());
        // Only the first call inflates and initialises; later calls return the cached view.
        if (rootView == null) {
            // 缓存空view
            rootView = inflater.inflate(R.layout.fragment_public_common, container, false);

            logInitUrl();
            initViews(rootView);
            initData();

            // This is set before loadIfNeeded, so the load triggered by creation is not blocked by
            // the viewCreated check.
            viewCreated = true;
            loadIfNeeded();
        }

        // 当已存在view时不再添加
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {

            parent.removeView(rootView);
        }

        return rootView;
    }

	@Override
	public void onDetach() {
		// showLoading dismisses the progress dialog before the listeners are cleared.
		showLoading();

		super.onDetach();
		interactionListener = null;
		parentCallback = null;
	}
	
	private void loadIfNeeded() {
	    // viewCreated is checked first, so calls made before the view exists return without
	    // touching interactionListener or presenter.
	    if (viewCreated && !requesting && !loaded && interactionListener.canLoadPage(index)) {
            // This is set before the request, so repeated visibility changes do not start a second
            // one; showLoadMore and showMessage clear it.
            requesting = true;
            presenter.showNews(newsList);
        }
    }
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;

        // 若可见，且未加载，则加载数据
        if (isVisibleToUser) {
            // Exceptions here, such as an unset section, are printed and not propagated into the
            // framework's visibility callback.
            try {
		        LogUtil.log(TAG, "setUserVisibleHint(" + isVisibleToUser + ")"+section.getColumnTitle());

                loadIfNeeded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

	/**
	 * The host activity receives item taps through this interface and decides, per page index,
	 * whether loading is allowed.
	 */
	public interface FragmentListener {
        void onNewsItemSelected(NewsItem news);
        boolean canLoadPage(int index);
    }

	private void logInitUrl() {
		LogUtil.log(TAG, "initUrl()"+section.getColumnTitle());
	}

	@Override
	protected void initViews(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.common_list);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
	}

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes newsList directly, which is the same list the adapter shows.
            notifyItemClick(newsList.get(position));
        }

    };
	@Override
	protected void initData() {
		newsList = new ArrayList<>();
		adapter = new NewsAdapter(context);
		adapter.setNews(newsList);
		listView.setAdapter(adapter);

    if (newsList != null && newsList.size() > 0) {
      hasData = true;
    }

    // This fragment is passed as the presenter's view, so results return through showLoadMore or
    // showMessage.
    presenter = new NewsPresenterImpl(context, gson, this,requestQueue,section);
	}
	public void notifyItemClick(NewsItem news) {
        if (interactionListener != null) {
            interactionListener.onNewsItemSelected(news);
        }
    }
	protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(boolean isPullToRefresh) {
            // A pull from the top reloads through showNews; a pull from the end appends through
            // appendNews; both fill the same list.
            if (isPullToRefresh) {
	            LogUtil.log("PullToRefreshBase.Mode.PULL_FROM_TOP", "PullToRefreshBase.Mode.PULL_FROM_TOP");

                presenter.showNews(newsList);
            } else {
				LogUtil.log("PullToRefreshBase.Mode.PULL_FROM_END", "PullToRefreshBase.Mode.PULL_FROM_END");
                presenter.appendNews(newsList);
            }
        }
    };
    @Override
    public void showLoadMore() {
        // On success, the list is rebound and marked loaded, so later visibility changes do not
        // reload it.
        adapter.setNews(newsList);
        adapter.notifyDataSetChanged();
        stopRefreshing();
        loaded = true;
        requesting = false;
    }

    protected void stopRefreshing() {
        // This acts only while a refresh indicator is showing.
        if (refreshListView != null && refreshListView.isRefreshing()) {
            refreshListView.setRefreshing(false);
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void showMessage(String message) {
        stopRefreshing();
        // On failure, both flags are cleared, so the next loadIfNeeded call retries.
        loaded = false;
        requesting = false;
        
        openUrl(message);
    }

	@Override
	public void openUrl(String message) {
        // A null or empty message falls back to the fixed network-error text.
        LogUtil.showToast(context, TextUtils.isEmpty(message) ? "网络有误" : message);
	}

	@Override
	public void hideLoading() {
        showProgressDialog();
    }

    @Override
    public void showLoading() {
        dismissProgressDialog();
    }

}
