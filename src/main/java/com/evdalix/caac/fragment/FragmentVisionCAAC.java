/*
 * Shows a section's vision pages one at a time in a WebView and fetches the page list lazily.
 * onCreateView builds the view once and caches it. initData creates the presenter from the section
 * given earlier through setSection. loadIfVisible asks the presenter to reload only when the view
 * exists, no request is running, nothing is loaded yet and the host's VisionLoadGate allows this
 * sectionIndex. The presenter answers through showVisionList or showVisionError, which reset the
 * loading and hasData flags; scrolling to the WebView's top or bottom then steps back or forward
 * through visionItems.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.VisionCAACItem;
import com.evdalix.caac.customewidget.MyWebViewForMonitor;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.Reloadable;
import com.evdalix.caac.presenter.VisionCAACPresenter;
import com.evdalix.caac.view.VisionListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentVisionCAAC extends BaseFragment implements VisionListView {
    public static final String TAG = FragmentVisionCAAC.class.getSimpleName();
	private SecondSection section;
	private String title;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private View rootView;

    private MyWebViewForMonitor webView;

    List<VisionCAACItem> visionItems;
    private int currentIndex;

    private Reloadable presenter;
    private VisionLoadGate listener;

    private int sectionIndex;
    private boolean loading;
    private boolean hasData;
    private boolean viewCreated;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSection(SecondSection section) {
        this.section = section;
    }

    public void setSectionIndex(int index) {
        sectionIndex = index;
    }

    public FragmentVisionCAAC() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host activity must implement VisionLoadGate, because loadIfVisible consults it
        	// on every attempt; a host that does not implement it makes attaching fail with the
        	// rethrown exception.
        	listener = (VisionLoadGate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Answers, for the index given through setSectionIndex, whether this fragment may start
     * loading now.
     */
    public interface VisionLoadGate {
    	public boolean canLoadPage(int index);
    }
    
    @Override
    public void onDetach() {
    	// showLoading dismisses the progress dialog here, so it does not outlive the attachment;
    	// listener is cleared only after super.onDetach().
    	showLoading();
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_vision_caac, container, false);

            // initViews runs before any load starts, so webView exists by the time showVisionList
            // calls loadUrl.
            initViews(rootView);
            initData();

            // viewCreated is set only after setup, so visibility hints that arrive earlier do
            // nothing and this call makes the first attempt.
            viewCreated=true;
            loadIfVisible();
        }
        //缓存的rootView需要判断是否已经被加过parent
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void loadIfVisible() {
		// The checks short-circuit in order, so the gate is asked only when no request is running
		// and no data is held. loading is set before reload, so another visible hint during the
		// request does not start a second one.
		if(viewCreated&&!loading&&!hasData && listener.canLoadPage(sectionIndex)){
			loading =true;
	        presenter.reload();
		}
	}

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            try{
            	// The log line reads section first, so a null section throws before any load; a
            	// null listener throws inside loadIfVisible. Either exception is printed and
            	// swallowed, and the load waits for the next visible hint.
            	LogUtil.log(TAG, "setUserVisibleHint(" + isVisibleToUser+")"+section.getColumnTitle());                 
                loadIfVisible();
            }catch(Exception e){
            	e.printStackTrace();
            }                   
        }
		super.setUserVisibleHint(isVisibleToUser);
    }

	@Override
	protected void initViews(View view) {
		webView = (MyWebViewForMonitor) view.findViewById(R.id.mWebview);
		WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);        
        webView.setWebChromeClient(new WebChromeClient());             
        // Scroll edges page through visionItems: the top loads the previous URL and the bottom
        // loads the next, each moving currentIndex by one first.
        webView.setIScrollMonitor(new MyWebViewForMonitor.IScrollMonitor(){
        	@Override
			public void scrollToTop() {
				// currentIndex is -1 while no page is shown.
				if(currentIndex<=0){
					LogUtil.showMessage(context, "当前已是第一页！");
				}else{
					webView.loadUrl(visionItems.get(--currentIndex).getUrl());                		
				}
			}
			@Override
			public void scrollToBottom() {
				// With three items the valid indexes are 0 to 2, so at index 2 a bottom scroll
				// only shows the last-page message; with no items, size - 1 and currentIndex are
				// both -1 and the message is shown too.
				if(currentIndex==visionItems.size()-1){
					LogUtil.showMessage(context, "当前已是最后一页！");
				}else{
					webView.loadUrl(visionItems.get(++currentIndex).getUrl());   
				}
			}
        });		
	}

	@Override
	protected void initData() {
		// showVisionList pre-increments this, so the first delivered item is shown at index 0.
		currentIndex = -1;
    	visionItems =  new ArrayList<VisionCAACItem>();
    	// section must already be set through setSection, because the presenter receives it here
    	// when the view is created.
    	presenter = new VisionCAACPresenter(context, gson, this, requestQueue, section);			
	}

	@Override
	public void showVisionList(List<VisionCAACItem> items) {
		// Only a non-empty result marks the fragment as loaded; a null or empty list leaves
		// hasData false, so the next visible hint retries.
		if(items != null && items.size()>0){
			this.visionItems.addAll(items);
			// On the first delivery currentIndex goes from -1 to 0, and the first item's URL is
			// loaded.
			webView.loadUrl(items.get(++currentIndex).getUrl());
            hasData = true;
		}else{
            hasData = false;
        }
        loading = false;
	}

	@Override
	public void showVisionError(String message) {
        // Clearing both flags lets loadIfVisible try again on the next visibility change.
        hasData = false;
        loading = false;
		openUrl(message);
	}

	@Override
	public void openUrl(String message) {
		// Shows the message as a toast, or a fixed network-error text when the message is null or
		// empty.
		LogUtil.showMessage(context, TextUtils.isEmpty(message)? "网络有误":message );
	}

	@Override
	public void hideLoading() {
		showProgressDialog();
	}

	@Override
	public void showLoading() {
		dismissProgressDialog();
	}
	
	@Override
	public void onDestroy() {
		// webView is null if the view was never created; otherwise it is destroyed before the
		// fragment itself.
		if(webView !=null){
        	webView.destroy();
        }
		super.onDestroy();
	}
	
}
