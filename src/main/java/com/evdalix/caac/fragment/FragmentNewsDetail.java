/*
 * Shows one news article in a WebView, taken from one of three argument kinds: a news item, an
 * image-news item or an already collected entry. The page is fetched through the presenter when a
 * URL is present; otherwise the stored HTML is rendered directly. Every rendering puts one of
 * three font-size snippets in front of the article body, chosen by the persisted size code. The
 * font dialog's radio selection flows through applyFontSize and buildContentHtml, which rebuild
 * the page and write the new code back to SettingsStore. A collect checkbox saves or deletes the
 * entry by title, a search dialog rewrites the HTML to mark keyword matches, and page loads
 * carrying a download marker start downloads. initViews must run before initData, because initData
 * uses webView and collectCheckBox.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidapp.helpers.DownloadHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.helpers.NetworkUtil;
import com.androidapp.helpers.SettingsStore;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.R;
import com.evdalix.caac.callback.StringCallback;
import com.evdalix.caac.customewidget.ClearEditText;
import com.evdalix.caac.customewidget.MyWebView;
import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.model.bean.DownloadFiles;
import com.evdalix.caac.model.bean.ImageNews;
import com.evdalix.caac.model.bean.NewsItem;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.presenter.CollectedCacheStore;
import com.evdalix.caac.presenter.DownloadFilesPresenterImpl;
import com.evdalix.caac.presenter.DownloadStore;
import com.evdalix.caac.presenter.NewsDetailPresenterImpl;
import com.evdalix.caac.presenter.TipView;
import com.evdalix.caac.view.NewsView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements NewsView so the presenter can push the loaded article into showNews or report failure
 * through showNewsEmpty. The host activity must implement DialogOffsetProvider, which onAttach
 * enforces.
 */
public class FragmentNewsDetail extends BaseFragment implements NewsView {
    private final String logTag = FragmentNewsDetail.class.getSimpleName();
    /**
     * Host activity cast in onAttach and cleared in onDetach; while it is null, getDialogOffset
     * falls back to a dimension resource.
     */
    DialogOffsetProvider listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Both branches build the same overflow submenu. Only with a network do its two entries
        // open the font and search dialogs; offline their handlers just return false. Returning
        // false leaves the click unconsumed, so it still reaches onOptionsItemSelected.
        if (NetworkUtil.isNetworkAvailable(context)) {
            SubMenu moreItem = menu.addSubMenu("");
            moreItem.add(R.string.common_content_font_size).setIcon(R.drawable.ic_menu_font)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            showFontDialog();
                            return false;
                        }
                    });
            moreItem.add(R.string.common_content_search_).setIcon(R.drawable.ic_menu_search).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Passes 0 as the layout height of the dialog content.
                            showSearchDialog(0);
                            return false;
                        }
                    });
            // getItem returns the item that stands for the submenu itself, so its icon and
            // SHOW_AS_ACTION_ALWAYS turn the submenu into an always-visible overflow button.
            MenuItem searchItem = moreItem.getItem();
            searchItem.setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            super.onCreateOptionsMenu(menu, inflater);
        }
        else {
            SubMenu moreItem = menu.addSubMenu("");
            moreItem.add(R.string.common_content_font_size).setIcon(R.drawable.ic_menu_font)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return false;
                        }
                    });
            moreItem.add(R.string.common_content_search_).setIcon(R.drawable.ic_menu_search).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return false;
                        }
                    });
            MenuItem searchItem = moreItem.getItem();
            searchItem.setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dispatches on item id; either way the superclass result is returned.
        if (item.getItemId() == R.id.action_search) {
            showSearchDialog(0);
        }
        else if (item.getItemId() == R.id.action_set_font_size) {
            showFontDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity without the interface fails here at attach time, not later when the
            // dialog offset is needed.
            listener = (DialogOffsetProvider) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // newsTitle keeps its previous value when neither item is set, and that value is still
        // passed to titleView.
        if (titleView != null) {
            if (newsItem != null) {
                newsTitle = newsItem.getNewsTitle();
            }
            else if (imageNews != null) {
                newsTitle = imageNews.getNewsTitle();
            }
            titleView.openUrl(newsTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across onDestroyView, so the WebView and its loaded page survive;
        // initViews and initData run only the first time the view is inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news, container, false);
            initViews(rootView);
            initData();
        }
        else {
            // The kept view comes back, and with it the listener that onDestroyView removed.
            detailLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        // A kept view may still be attached to the previous container, and returning it while it
        // has a parent would make the new container throw when adding it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(final View rootView) {
        // Loads the stored choice before the pre-draw listener first builds the font dialog, so
        // the dialog opens with the stored size checked.
        restoreFontSelection();
        detailLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_news_detail_relativelayout);
        // Runs on every pre-draw pass while the view is shown, so the font dialog is rebuilt each
        // frame with the latest measured height, unless it is on screen. Returning true lets the
        // draw proceed.
        detailLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener =
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int height = detailLayout.getMeasuredHeight();
                        detailLayout.getMeasuredWidth();
                        // The last measured height is also passed to createFontSizeDialog as the
                        // dialog content's height.
                        contentHeight = height;
                        if (fontSizeDialog == null || !fontSizeDialog.isShowing())
                            createFontSizeDialog(contentHeight);
                        return true;
                    }
                });

        webView = (MyWebView) rootView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // File access, JavaScript, script-opened windows and DOM storage are enabled for the
        // article HTML, which is loaded with ApiUrls.deepLinkPrefix as its base URL.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        // MyWebView hands texts to percentListener, which shows them in percentText.
        webView.setSetCurrentRemainContent(percentListener);
        webView.setWebViewClient(new PhoneAppWebViewClient());
        shareButton = (ImageView) rootView.findViewById(R.id.share);
        collectCheckBox = (CheckBox) rootView.findViewById(R.id.collect);
        percentText = (TextView) rootView.findViewById(R.id.percent_txt);
        // Hidden until percentListener receives its first non-empty text.
        percentText.setVisibility(View.GONE);
        // One listener serves share, collect and the font dialog buttons, dispatching by view id.
        shareButton.setOnClickListener(clickListener);
        collectCheckBox.setOnClickListener(clickListener);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Once shown, the listener sits in the window's observer, which outlives this view; it is
        // removed while the view is still attached.
        detailLayout.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroyed only here, not in onDestroyView, because the kept rootView reuses the same
            // WebView.
            webView.destroy();
        }
    }

    // Stored font size codes: 1000016 large, 1000015 middle, 1000014 small
    private void restoreFontSelection() {
        // Maps the stored code to a radio id, for example 1000015 to radiobutton1. Any other code
        // leaves selectedFontId unchanged; while it is still 0, initFontDialogViews checks the
        // middle button.
        int size = SettingsStore.getFontSize();
        switch (size) {
            case 1000016:
                selectedFontId = R.id.radiobutton0;
                break;
            case 1000015:
                selectedFontId = R.id.radiobutton1;
                break;
            case 1000014:
                selectedFontId = R.id.radiobutton2;
                break;
            default:
                break;
        }
    }

    /**
     * Unchecking also calls this, but only the newly checked button updates selectedFontId.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedFontId = buttonView.getId();
            }
        }
    };

    /**
     * The share case falls back to cachedNews when neither item is set. The collect case does
     * nothing when cachedNews is null.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share:
                    if (newsItem != null) {
                        showShare(newsItem.getNewsTitle(), newsItem.getShareUrl());
                    }
                    else if (imageNews != null) {
                        showShare(imageNews.getNewsTitle(), imageNews.getShareUrl());
                    }
                    else {
                        showShare(cachedNews.getTitle(), cachedNews.getShareUrl());
                    }
                    break;
                case R.id.collect:
                    if (cachedNews != null) {
                        // By the time onClick runs, the CheckBox has already toggled, so isChecked
                        // is the new state: checked saves the entry, unchecked deletes it by
                        // title.
                        if (collectCheckBox.isChecked()) {
                            collectPresenter.insertCollected(cachedNews);
                            LogUtil.showToast(context, "收藏成功");
                        }
                        else {
                            collectPresenter.deleteCollectedByKey(cachedNews.getTitle());
                            LogUtil.showToast(context, "取消收藏");
                        }
                    }
                    break;
                case R.id.dialog_change_font_size_confirm:
                    // The selection is applied before dismissing; applyFontSize skips the reload
                    // when that id is already applied.
                    applyFontSize(selectedFontId);
                    dismissFontDialog();
                    break;
                case R.id.dialog_change_font_size_cancel:
                    // The selection goes back to the size shown, which is the stored one.
                    restoreFontSelection();
                    dismissFontDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wires the buttons of a freshly inflated font dialog and checks the one matching
     * selectedFontId. Checking a button fires checkedListener, so in the 0 case selectedFontId
     * becomes radiobutton1's id. Any other unknown id leaves every button unchecked.
     */
    private void initFontDialogViews(View dialogRoot) {
        dialogRoot.findViewById(R.id.dialog_change_font_size_cancel).setOnClickListener(clickListener);
        dialogRoot.findViewById(R.id.dialog_change_font_size_confirm).setOnClickListener(clickListener);
        maxSizeButton = (RadioButton) dialogRoot.findViewById(R.id.radiobutton0);
        middleSizeButton = (RadioButton) dialogRoot.findViewById(R.id.radiobutton1);
        minSizeButton = (RadioButton) dialogRoot.findViewById(R.id.radiobutton2);
        maxSizeButton.setOnCheckedChangeListener(checkedListener);
        middleSizeButton.setOnCheckedChangeListener(checkedListener);
        minSizeButton.setOnCheckedChangeListener(checkedListener);
        switch (selectedFontId) {
            case 0:
                middleSizeButton.setChecked(true);
                break;
            case R.id.radiobutton0:
                maxSizeButton.setChecked(true);
                break;
            case R.id.radiobutton1:
                middleSizeButton.setChecked(true);
                break;
            case R.id.radiobutton2:
                minSizeButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new search dialog on every call. It is anchored to the top of the window and pushed
     * down by the dialog offset plus 20 pixels.
     */
    private void showSearchDialog(int mHeight) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_search_in_content, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        view.setLayoutParams(lp);
        searchDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        Window mWindow = searchDialog.getWindow();
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        // With Gravity.TOP, y is the distance from the top edge; for example, an action bar height
        // of 56 gives y = 76.
        wl.y = getDialogOffset() + 20;
        mWindow.setAttributes(wl);

        mWindow.setGravity(Gravity.TOP);

        // AlertDialog installs its content view when shown, so the lookups below must come after
        // show. searchKeyword is reset so a keyword from an earlier dialog is not reused.
        searchDialog.show();
        searchKeyword = null;
        searchCancelView = (TextView) searchDialog.findViewById(R.id.search_in_content_cancel);
        keywordEdit = (ClearEditText) searchDialog.findViewById(R.id.search_in_content_edit_keyword);
        searchButton = (AppCompatImageView) searchDialog.findViewById(R.id.search_in_content_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchKeyword is kept current by the TextWatcher below and starts empty with each
                // dialog; an empty keyword only shows a toast.
                if (TextUtils.isEmpty(searchKeyword)) {
                    LogUtil.showToast(getActivity(), "请输入要查询的关键字");
                    return;
                }
                searchInContent(searchKeyword);
                searchDialog.dismiss();
            }
        });
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKeyword = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Creates the dialog without showing it. Called from the pre-draw listener, so each call
     * replaces fontSizeDialog with a new dialog whose content height is the latest measured height
     * and whose radio state is rebuilt from selectedFontId.
     */
    private void createFontSizeDialog(int mHeight) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_change_font_size, null);
        initFontDialogViews(view);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        view.setLayoutParams(lp);
        fontSizeDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        Window mWindow = fontSizeDialog.getWindow();
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        mWindow.setAttributes(wl);
        mWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Shows the most recently built dialog; before the first pre-draw pass fontSizeDialog is null
     * and nothing happens.
     */
    private void showFontDialog() {
        if (fontSizeDialog != null) {
            fontSizeDialog.show();
        }
    }

    @Override
    protected void initData() {
        // The presenters are created once per inflated view, before the arguments are read,
        // because the collect presenter is used below.
        newsPresenter = new NewsDetailPresenterImpl(context, requestQueue, this, gson);
        collectPresenter = new CollectCahePresenterImpl(context);
        downloadPresenter = new DownloadFilesPresenterImpl(context);
        // The argument keys are checked in order and the first one present wins. For a news or
        // image item, an entry already collected under the same title takes precedence and marks
        // it collected; otherwise a fresh entry is built from the item.
        if (getArguments() != null && getArguments().containsKey("key_news_bean")) {
            newsItem = getArguments().getParcelable("key_news_bean");
            cachedNews = collectPresenter.queryCollected(newsItem.getNewsTitle());
            if (cachedNews != null) {
                collected = true;
            }
            else {
                cachedNews = buildCacheFromNews(newsItem);
            }
        }
        else if (getArguments() != null && getArguments().containsKey("key_image_news_bean")) {
            imageNews = getArguments().getParcelable("key_image_news_bean");
            cachedNews = collectPresenter.queryCollected(imageNews.getNewsTitle());
            if (cachedNews != null) {
                collected = true;
            }
            else {
                cachedNews = buildCacheFromImage(imageNews);
            }
        }
        else if (getArguments() != null && getArguments().containsKey("key_collect_bean")) {
            cachedNews = getArguments().getParcelable("key_collect_bean");
            collected = true;
        }
        // A non-empty URL is loaded through the presenter, which answers through showNews. Only
        // when no URL is present is the stored content rendered here, with the snippet for the
        // stored size code in front.
        if (newsItem != null && !TextUtils.isEmpty(newsItem.getNewsUrl())) {
            newsPresenter.loadNewsDetail(newsItem.getNewsUrl());
            Log.d("thisurl1",newsItem.getNewsUrl());
        }
        else if (imageNews != null && !TextUtils.isEmpty(imageNews.getNewsUrl())) {
            newsPresenter.loadNewsDetail(imageNews.getNewsUrl());
        }
        else if (cachedNews != null && !TextUtils.isEmpty(cachedNews.getContent())) {
            webView.loadDataWithBaseURL(ApiUrls.deepLinkPrefix, getTextForSize(SettingsStore.getFontSize()) + cachedNews.getContent(), "text/html", "utf8", null);

        }

        // The checkbox starts in the state found in the collected store or implied by the argument
        // kind.
        if (collected) {
            collectCheckBox.setChecked(true);
        }
        else {
            collectCheckBox.setChecked(false);
        }
    }

    /**
     * appliedFontSize starts at 0, so the first confirmed choice always reloads; afterwards,
     * confirming the id already applied is a no-op. The field holds a radio id, not a size code.
     */
    private void applyFontSize(int checkId) {

        if (appliedFontSize != checkId) {
            webView.loadDataWithBaseURL(ApiUrls.deepLinkPrefix, buildContentHtml(checkId), "text/html", "utf8",
                    null);
            appliedFontSize = checkId;
            Log.e("TAG1",buildContentHtml(checkId));
        }
    }

    /**
     * Prefers newsItem over cachedNews, and returns an empty string when both are null. For a
     * matching radio id it appends the size snippet and also persists the size code, so every call
     * saves the preference as a side effect. For example, radiobutton2 yields the min snippet plus
     * the body and stores 1000014. An unmatched id yields the body alone and stores nothing.
     */
    private String buildContentHtml(int checkId) {
        StringBuilder builder = new StringBuilder();
        if (newsItem != null) {
            if (checkId == R.id.radiobutton0) {
                builder.append(newsItem.getMaxTextSize());
                SettingsStore.setFontSize(1000016);
            }
            else if (checkId == R.id.radiobutton1) {
                builder.append(newsItem.getMiddleTextSize());
                SettingsStore.setFontSize(1000015);
            }
            else if (checkId == R.id.radiobutton2) {
                builder.append(newsItem.getMinTextSize());
                SettingsStore.setFontSize(1000014);
            }
            builder.append(newsItem.getNewsHtml());
        }
        else if (cachedNews != null) {
            if (checkId == R.id.radiobutton0) {
                builder.append(cachedNews.getMaxTextSize());
                SettingsStore.setFontSize(1000016);
            }
            else if (checkId == R.id.radiobutton1) {
                builder.append(cachedNews.getMiddleTextSize());
                SettingsStore.setFontSize(1000015);
            }
            else if (checkId == R.id.radiobutton2) {
                builder.append(cachedNews.getMinTextSize());
                SettingsStore.setFontSize(1000014);
            }
            builder.append(cachedNews.getContent());
        }
        return builder.toString();
    }

    /**
     * Copies the article into a collectable entry, including its download fields; the type is
     * always the same fixed string.
     */
    private CollectedCache buildCacheFromNews(NewsItem newsItem) {
        CollectedCache cache = new CollectedCache();
        cache.setTitle(newsItem.getNewsTitle());
        cache.setType("新闻");
        cache.setShareUrl(newsItem.getShareUrl());
        cache.setMinTextSize(newsItem.getMinTextSize());
        cache.setMiddleTextSize(newsItem.getMiddleTextSize());
        cache.setMaxTextSize(newsItem.getMaxTextSize());
        cache.setContent(newsItem.getNewsHtml());
        cache.setDownloadFileName(newsItem.getDownloadFileName());
        cache.setDownloadUrl(newsItem.getDownloadUrl());
        return cache;
    }

    /**
     * Same as buildCacheFromNews, but no download name or URL is copied.
     */
    private CollectedCache buildCacheFromImage(ImageNews news) {
        CollectedCache cache = new CollectedCache();
        cache.setTitle(news.getNewsTitle());
        cache.setType("新闻");
        cache.setShareUrl(news.getShareUrl());
        cache.setMinTextSize(news.getMinTextSize());
        cache.setMiddleTextSize(news.getMiddleTextSize());
        cache.setMaxTextSize(news.getMaxTextSize());
        cache.setContent(news.getNewsHtml());
        return cache;
    }

    private void dismissFontDialog() {
        if (fontSizeDialog != null) {
            fontSizeDialog.dismiss();
        }
    }

    /**
     * The baseline is the HTML for the applied size, or for the selected size when none has been
     * applied yet. curContent is then compared with it to decide whether a reload is needed.
     */
    private void searchInContent(String keyword) {
        try {
            StringBuilder builder = new StringBuilder();
            if (appliedFontSize == 0) {
                builder.append(buildContentHtml(selectedFontId));
            }
            else {
                builder.append(buildContentHtml(appliedFontSize));
            }
            // The format resource is filled with the keyword to give the replacement text for each
            // match.
            String toSearch = LogUtil.getString(R.string.search_in_content_format);
            String result = String.format(toSearch, keyword);
            // Every literal occurrence of the keyword outside a tag is wrapped by the format
            // string, so the page reloads only when the keyword occurs or the selected size differs
            // from the applied one.
            String curContent = buildContentHtml(selectedFontId).replaceAll(Pattern.quote(keyword) + "(?![^<]*>)",
                    Matcher.quoteReplacement(result));
            if (!builder.toString().equals(curContent)) {
                webView.loadDataWithBaseURL(ApiUrls.deepLinkPrefix, curContent, "text/html", "utf8", null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vertical offset for the search dialog: the host's action bar height, or the y45 dimension
     * once the fragment is detached from its host.
     */
    private int getDialogOffset() {
        if (listener != null) {
            return listener.getActionBarHeight();
        }
        else {
            return getResources().getDimensionPixelSize(R.dimen.y45);
        }
    }

    /**
     * Maps a stored size code to cachedNews's snippet, for example 1000016 to the max snippet.
     * Unknown codes fall back to the middle snippet, and there is no snippet at all without
     * cachedNews.
     */
    private String getTextForSize(int size) {
        if (cachedNews == null) {
            return "";
        }
        if (size == 1000016) {
            return cachedNews.getMaxTextSize();
        }
        else if (size == 1000015) {
            return cachedNews.getMiddleTextSize();
        }
        else if (size == 1000014) {
            return cachedNews.getMinTextSize();
        }
        return cachedNews.getMiddleTextSize();
    }

    @Override
    public void showNews(NewsItem news) {
        collectCheckBox.setEnabled(true);
        shareButton.setEnabled(true);
        newsItem = news;
        cachedNews = buildCacheFromNews(newsItem);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        // Renders with the snippet for the stored size code, taken from the just-rebuilt
        // cachedNews.
        webView.loadDataWithBaseURL(ApiUrls.deepLinkPrefix,getTextForSize(SettingsStore.getFontSize()) + newsItem.getNewsHtml(), "text/html", "utf8", null);
    }

    /**
     * Reports the failure as a toast through openUrl and disables share and collect, since there
     * is nothing to act on.
     */
    @Override
    public void showNewsEmpty() {
        openUrl("网络有误，请稍后再试");
        collectCheckBox.setEnabled(false);
        shareButton.setEnabled(false);
    }

    @Override
    public void openUrl(String message) {
        LogUtil.showToast(context, message);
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
     * Resolves the file name for the clicked URL from newsItem, or else from cachedNews; it stays
     * null when both are null. A name already in the download store only shows a toast. Otherwise
     * DownloadHelper starts the download, and only a positive id is recorded.
     */
    public void downloadFile(String url, String id) {
        LogUtil.log(logTag, url + "===============" + position);
        String mTitle = null;
        if (newsItem != null) {
            mTitle = newsItem.getClickedFileName(url);
        }
        else if (cachedNews != null) {
            mTitle = cachedNews.getClickedFileName(url);
        }
        LogUtil.log("Title------", mTitle);
        if (downloadPresenter.queryDownload(mTitle) != null) {
            LogUtil.showToast(context, "已下载完成，请到《设置——>我的下载》查看");
            return;
        }
        long downloadId = DownloadHelper.downloadFile(id, mTitle);
        if (downloadId > 0) {
            LogUtil.showToast(context, "开始下载，请到《设置——>我的下载》查看");
            saveDownloadFile(mTitle, downloadId);
        }
    }

    /**
     * Records the download id and title so that a later queryDownload with the same title stops a
     * second download.
     */
    private void saveDownloadFile(String title, long id) {
        DownloadFiles files = new DownloadFiles();
        files.setId(id);
        files.setTitle(title);
        if (downloadPresenter != null) {
            downloadPresenter.insertDownload(files);
        }
    }

    /**
     * Watches page loads in the article WebView and turns matching ones into downloads.
     */
    private class PhoneAppWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The load has to pass isDocumentFile and contain the marker. Every occurrence of
            // "/PHONEAPP" is then removed to form the id, so "x/PHONEAPP" gives "x". The page load
            // itself still proceeds through super.
            if (!url.contains("about:blank") && isDocumentFile(url) && (url.contains("/PHONEAPP"))) {
                String id = url.replace("/PHONEAPP", "");
                LogUtil.log(logTag, id + "-----");
                downloadFile(url, id);
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Entry used for collecting, for sharing when neither item is set, and for font snippets and
     * content when no item is loaded.
     */
    private CollectedCache cachedNews;
    private int contentHeight;
    private TextView percentText;
    private String searchKeyword;
    private AppCompatImageView searchButton;
    private ClearEditText keywordEdit;
    private Dialog fontSizeDialog;
    private Dialog searchDialog;
    /**
     * Radio id of the last size applied by applyFontSize; 0 until the first change.
     */
    int appliedFontSize;
    private TextView searchCancelView;
    /**
     * True when the entry was found in, or came from, the collected store; it only sets the
     * initial checkbox state.
     */
    private boolean collected;
    private CheckBox collectCheckBox;

    /**
     * Formats the text into the percent resource, colours characters 0 to 3 black and from index 5
     * to the end blue, and reveals percentText on the first call. Empty texts are ignored, and any
     * exception while styling leaves the previous text shown.
     */
    MyWebView.SetCurrentRemainContent percentListener = new MyWebView.SetCurrentRemainContent() {
        @Override
        public void setCuttentPercent(final String text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            try {
                String percentage = String.format(getResources()
                                .getString(R.string.news_detail_percent_format),
                        text);
                SpannableStringBuilder builder = new SpannableStringBuilder(percentage);
                ForegroundColorSpan blackColor = new ForegroundColorSpan(getResources().getColor(R.color.text_black));
                ForegroundColorSpan blueColor = new ForegroundColorSpan(getResources().getColor(R.color.common_bule_color));
                builder.setSpan(blackColor, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(blueColor, 5, percentage.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (percentText.getVisibility() != View.VISIBLE) {
                    percentText.setVisibility(View.VISIBLE);
                }
                percentText.setText(builder);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    TipView newsPresenter;
    CollectedCacheStore collectPresenter;
    DownloadStore downloadPresenter;
    private NewsItem newsItem;
    private StringCallback titleView;
    private View rootView;
    private ImageNews imageNews;
    private MyWebView webView;
    private String newsTitle;

    /**
     * Radio id currently chosen in the font dialog, or 0 while no stored code has matched and no
     * button has been checked.
     */
    int selectedFontId;
    private RelativeLayout detailLayout;
    /**
     * Kept so the same instance can be removed in onDestroyView and added again when the kept view
     * returns.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private ImageView shareButton;
    private int position;
    RadioButton maxSizeButton, middleSizeButton, minSizeButton;

    /**
     * Implemented by the host activity to give the search dialog's vertical offset.
     */
    public interface DialogOffsetProvider {
        int getActionBarHeight();
    }
}
