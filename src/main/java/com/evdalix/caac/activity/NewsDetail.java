/*
 * Shows one article in a web view, with share, bookmark, font-size and in-page search controls.
 * initViews reads the title and extras from the intent. initData finds the views and registers a
 * pre-draw listener that builds the two bottom popups. initListeners then takes the article from
 * the extras (news item, image news or saved Collect entry), finds or builds its Collect record,
 * loads its HTML at the middle size and sets the bookmark box. initData must come before
 * initListeners, which uses webView and collectCheckBox. The size change and the search both
 * rebuild the page through buildHtmlForSize, and one click listener serves every button.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.Collect;
import com.evdalix.caac.customewidget.ClearEditText;
import com.evdalix.caac.customewidget.MyWebView;
import com.evdalix.caac.customewidget.PopWindowForDialogChangeFontSize;
import com.evdalix.caac.db.DataControl;
import com.evdalix.caac.model.bean.ImageNews;
import com.evdalix.caac.model.bean.NewsItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetail extends BaseActivity {
    private String title;
    private Bundle extras;
    private ImageView shareButton;
    private NewsItem newsItem;
    private ImageNews imageNews;
    /**
     * The bookmark record for the shown article. It is either the stored one found by title or a
     * new, unsaved copy built from the news bean.
     */
    private Collect collect;
    private CheckBox collectCheckBox;
    /**
     * True when a stored entry with the same title exists, or when the screen was opened from a
     * saved entry. It only sets the bookmark box's first state.
     */
    private boolean collected;
    private MyWebView webView;
    private TextView percentText;
    private RelativeLayout detailLayout;
    PopWindowForDialogChangeFontSize fontSizePopup;
    /**
     * Same popup class as fontSizePopup, built with the search layout.
     */
    PopWindowForDialogChangeFontSize searchPopup;
    RadioButton maxSizeRadio, middleSizeRadio, minSizeRadio;
    /**
     * currentFontSizeId is the radio id last applied to the page, and 0 until a size is confirmed.
     * selectedFontSizeId is the radio checked in the popup but not yet confirmed.
     */
    int currentFontSizeId, selectedFontSizeId;
    protected final String encoding = "utf8";
    private int measuredHeight;
    private ClearEditText searchEditText;
    private AppCompatImageView searchButton;
    /**
     * Updated on every edit of the search box, and null until the user types.
     */
    private String searchKeyword;

    private CompoundButton.OnCheckedChangeListener fontSizeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Only the newly checked radio is recorded. The uncheck event of the old radio is
            // ignored, so the field holds the last checked id.
            if (isChecked) {
                selectedFontSizeId = buttonView.getId();
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_change_font_size_confirm:
                    // Confirm applies the pending size and closes the popup. Cancel only closes it
                    // and leaves currentFontSizeId as it was.
                    applyFontSize(selectedFontSizeId);
                    dismissFontSizePopup();
                    break;
                case R.id.dialog_change_font_size_cancel:
                    dismissFontSizePopup();
                    break;
                case R.id.share:
                    // Title and share URL come from the first source that is set, in the order
                    // news item, image news, then the collect record.
                    if (newsItem != null)
                        share(newsItem.getNewsTitle(), newsItem.getShareUrl());
                    else if (imageNews != null)
                        share(imageNews.getNewsTitle(), imageNews.getShareUrl());
                    else
                        share(collect.getTitle(), collect.getShareUrl());
                    break;
                case R.id.collect:
                    // The box's new checked state decides what happens. Checked saves the record
                    // and re-reads it by title, so the field holds what findCollect returns;
                    // unchecked removes it by title. Nothing happens when collect is null, as when
                    // the extras held no known bean.
                    if (collect != null) {
                        if (collectCheckBox.isChecked()) {
                            DataControl.saveCollect(collect);
                            collect = DataControl.findCollect(collect.getTitle());
                        } else {
                            DataControl.removeCollect(collect.getTitle());
                        }
                    }
                    break;

                case R.id.search_in_content_search:
                    // An empty or null keyword shows a toast and keeps the search popup open.
                    if (TextUtils.isEmpty(searchKeyword)) {
                        LogUtil.toast(context, "请输入要查询的关键字");
                        break;
                    }
                    highlightKeyword(searchKeyword);
                    dismissSearchPopup();
                    break;
                case R.id.search_in_content_cancel:
                    dismissSearchPopup();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.fragment_news);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fragment_news_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions still fall through to super.onOptionsItemSelected afterwards.
        if (item.getItemId() == R.id.action_search) {
            filterContentByKeyword(item);
        } else if (item.getItemId() == R.id.action_set_font_size) {
            changeFontSize(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        ShareSDK.initSDK(this);
        DataControl.openDatabase();
        readExtras();
        // readExtras runs first. If key_title is missing, title stays null and so does the bar
        // title.
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void initData() {
        detailLayout = (RelativeLayout) findViewById(R.id.fragment_news_detail_relativelayout);
        // This listener is never removed, so each popup is rebuilt at the current height on every
        // pre-draw pass while it is not shown. They do not exist before the first draw. Returning
        // true lets the draw go ahead.
        detailLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The layout's measured height sizes both popups.
                int height = detailLayout.getMeasuredHeight();
                detailLayout.getMeasuredWidth();

                if (fontSizePopup == null || !fontSizePopup.isShowing())
                    setupFontSizePopup(height);
                if (searchPopup == null || !searchPopup.isShowing())
                    setupSearchPopup(height);
                measuredHeight = height;

                return true;
            }
        });
        webView = (MyWebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // Text the web view reports is shown in percentText. That field is set below, before
        // initListeners loads any page.
        webView.setSetCurrentRemainContent(remainContentListener);
        shareButton = (ImageView) findViewById(R.id.share);
        collectCheckBox = (CheckBox) findViewById(R.id.collect);
        percentText = (TextView) findViewById(R.id.percent_txt);
        shareButton.setOnClickListener(clickListener);
        // The box uses a click listener, not a check listener, so the setChecked calls in
        // initListeners do not save or remove anything.
        collectCheckBox.setOnClickListener(clickListener);
    }

    @Override
    protected void initListeners() {
        // With no extras (no key_title in the intent), nothing is loaded and the bookmark box is
        // left untouched.
        if (extras == null)
            return;
        // At most one source is read, checked in the order news item, image news, saved entry.
        if (extras != null && extras.containsKey("key_news_bean")) {
            newsItem = extras.getParcelable("key_news_bean");
            // A stored entry with the same title marks the article as bookmarked. Otherwise an
            // unsaved Collect is built from the item, so the box has something to save.
            collect = DataControl.findCollect(newsItem.getNewsTitle());
            if (collect != null)
                collected = true;
            else
                collect = toCollectFromNews(newsItem);
        } else if (extras != null && extras.containsKey("key_image_news_bean")) {
            imageNews = extras.getParcelable("key_image_news_bean");
            collect = DataControl.findCollect(imageNews.getNewsTitle());
            if (collect != null)
                collected = true;
            else
                collect = toCollectFromImageNews(imageNews);
        } else if (extras != null && extras.containsKey("key_collect_bean")) {
            // Opened from saved entries, the record is itself the source and is marked as
            // bookmarked.
            collect = extras.getParcelable("key_collect_bean");
            collected = true;
        }

        // The middle-size prefix goes before the HTML, matching the radio the font popup checks by
        // default. The first source with non-empty HTML is loaded; when none has any, the view
        // stays blank.
        if (newsItem != null && !TextUtils.isEmpty(newsItem.getNewsHtml())) {
            webView.loadDataWithBaseURL(null, newsItem.getMiddleTextSize() + newsItem.getNewsHtml(), mimeType, encoding, null);
        } else if (imageNews != null && !TextUtils.isEmpty(imageNews.getNewsHtml())) {
            webView.loadDataWithBaseURL(null, imageNews.getMiddleTextSize() + imageNews.getNewsHtml(), mimeType, encoding, null);
        } else if (collect != null && !TextUtils.isEmpty(collect.getContent())) {
            webView.loadDataWithBaseURL(null, collect.getMiddleTextSize() + collect.getContent(), mimeType, encoding, null);
        }
        // The box is set from collected on every load, so a stale checked state never carries
        // over.
        if (collected) {
            collectCheckBox.setChecked(true);
        } else {
            collectCheckBox.setChecked(false);
        }
    }

    /**
     * extras is kept only when key_title is present. Without it, initListeners returns early and
     * no article loads.
     */
    private void readExtras() {
        if (getIntent() == null)
            return;
        if (getIntent().getExtras() == null)
            return;
        if (getIntent().getExtras().containsKey("key_title")) {
            extras = getIntent().getExtras();
            title = extras.getString("key_title");
        }
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Builds a new popup on every call and rebinds the three radio fields to its buttons. Those
     * fields always point at the newest popup.
     */
    private void setupFontSizePopup(int height) {
        fontSizePopup = new PopWindowForDialogChangeFontSize(this, R.layout.dialog_change_font_size, 0, height);
        View contentView = fontSizePopup.getContentView();
        contentView.findViewById(R.id.dialog_change_font_size_cancel).setOnClickListener(clickListener);
        contentView.findViewById(R.id.dialog_change_font_size_confirm).setOnClickListener(clickListener);

        maxSizeRadio = (RadioButton) contentView.findViewById(R.id.radiobutton0);
        middleSizeRadio = (RadioButton) contentView.findViewById(R.id.radiobutton1);
        minSizeRadio = (RadioButton) contentView.findViewById(R.id.radiobutton2);

        maxSizeRadio.setOnCheckedChangeListener(fontSizeCheckListener);
        middleSizeRadio.setOnCheckedChangeListener(fontSizeCheckListener);
        minSizeRadio.setOnCheckedChangeListener(fontSizeCheckListener);

        // Checking middle fires fontSizeCheckListener, so every rebuild also resets
        // selectedFontSizeId to the middle id, whatever size is currently applied.
        middleSizeRadio.setChecked(true);
    }

    /**
     * Rebinds searchEditText and searchButton to the new popup. Text typed in an earlier popup is
     * not shown, but searchKeyword keeps its last value.
     */
    private void setupSearchPopup(int height) {
        searchPopup = new PopWindowForDialogChangeFontSize(this, R.layout.dialog_search_in_content, 0, height);
        View contentView = searchPopup.getContentView();
        contentView.findViewById(R.id.search_in_content_cancel).setOnClickListener(clickListener);
        searchEditText = (ClearEditText) contentView.findViewById(R.id.search_in_content_edit_keyword);
        searchButton = (AppCompatImageView) contentView.findViewById(R.id.search_in_content_search);
        searchButton.setOnClickListener(clickListener);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKeyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Skips the reload when the id matches the applied one. Because currentFontSizeId starts at 0,
     * the first confirm with middle still reloads.
     */
    private void applyFontSize(int id) {
        if (currentFontSizeId != id) {
            String html = buildHtmlForSize(id);
            webView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
            currentFontSizeId = id;
        }
    }

    /**
     * Returns the size prefix for the radio id, followed by the HTML of the first source set,
     * checked as image news, news item, then collect. For example, radiobutton2 on a news item
     * gives getMinTextSize() plus getNewsHtml(). Any other id adds no prefix, and with no source
     * the result is an empty string.
     */
    private String buildHtmlForSize(int id) {
        StringBuilder builder = new StringBuilder();
        if (imageNews != null) {
            if (id == R.id.radiobutton0) {
                builder.append(imageNews.getMaxTextSize());
            } else if (id == R.id.radiobutton1) {
                builder.append(imageNews.getMiddleTextSize());
            } else if (id == R.id.radiobutton2) {
                builder.append(imageNews.getMinTextSize());
            }
            builder.append(imageNews.getNewsHtml());
        } else if (newsItem != null) {
            if (id == R.id.radiobutton0) {
                builder.append(newsItem.getMaxTextSize());
            } else if (id == R.id.radiobutton1) {
                builder.append(newsItem.getMiddleTextSize());
            } else if (id == R.id.radiobutton2) {
                builder.append(newsItem.getMinTextSize());
            }
            builder.append(newsItem.getNewsHtml());
        } else if (collect != null) {
            if (id == R.id.radiobutton0) {
                builder.append(collect.getMaxTextSize());
            } else if (id == R.id.radiobutton1) {
                builder.append(collect.getMiddleTextSize());
            } else if (id == R.id.radiobutton2) {
                builder.append(collect.getMinTextSize());
            }
            builder.append(collect.getContent());
        }
        return builder.toString();
    }

    /**
     * Copies title, share URL, the three size prefixes and the HTML into an unsaved Collect with a
     * fixed type string. It is stored only when the bookmark box is checked.
     */
    private Collect toCollectFromNews(NewsItem newsItem) {
        Collect collect = new Collect();
        collect.setTitle(newsItem.getNewsTitle());
        collect.setType("新闻");
        collect.setShareUrl(newsItem.getShareUrl());
        collect.setMinTextSize(newsItem.getMinTextSize());
        collect.setMiddleTextSize(newsItem.getMiddleTextSize());
        collect.setMaxTextSize(newsItem.getMaxTextSize());
        collect.setContent(newsItem.getNewsHtml());
        return collect;
    }

    /**
     * Same mapping for image news, with the same type string, so entries from both sources look
     * alike.
     */
    private Collect toCollectFromImageNews(ImageNews imageNews) {
        Collect collect = new Collect();
        collect.setTitle(imageNews.getNewsTitle());
        collect.setType("新闻");
        collect.setShareUrl(imageNews.getShareUrl());
        collect.setMinTextSize(imageNews.getMinTextSize());
        collect.setMiddleTextSize(imageNews.getMiddleTextSize());
        collect.setMaxTextSize(imageNews.getMaxTextSize());
        collect.setContent(imageNews.getNewsHtml());
        return collect;
    }

    MyWebView.SetCurrentRemainContent remainContentListener = new MyWebView.SetCurrentRemainContent() {
        @Override
        public void setCuttentPercent(String title) {
            percentText.setText(title);
        }
    };

    private void dismissFontSizePopup() {
        if (fontSizePopup != null)
            fontSizePopup.dismiss();
    }

    private void dismissSearchPopup() {
        if (searchPopup != null)
            searchPopup.dismiss();
    }

    /**
     * Starts the SDK again with the activity context, then opens the share UI with the given title
     * and URL and the app name as site.
     */
    protected void share(final String titleShare, final String shareUrl) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(titleShare);
        oks.setUrl(shareUrl);
        oks.setSite(getString(R.string.app_name));
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Shows the search popup at the bottom of the detail layout, if the pre-draw pass has built
     * it, and focuses the newest popup's edit box.
     */
    private void filterContentByKeyword(MenuItem item) {
        if (searchPopup != null) {
            searchPopup.showAtLocation((View) findViewById(R.id.fragment_news_detail_relativelayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        searchEditText.requestFocus();
    }

    /**
     * Nothing is shown until the first pre-draw pass has built the popup.
     */
    private void changeFontSize(MenuItem item) {
        if (fontSizePopup != null) {
            fontSizePopup.showAtLocation((View) findViewById(R.id.fragment_news_detail_relativelayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    // Highlights the keyword in the article and reloads it when anything matched
    private void highlightKeyword(String keyword) {
        try {
            StringBuilder builder = new StringBuilder();
            // The baseline is the size currently shown: the middle size until one is applied.
            if (currentFontSizeId == 0) {
                String html = buildHtmlForSize(R.id.radiobutton1);
                builder.append(html);
            } else {
                String html = buildHtmlForSize(currentFontSizeId);
                builder.append(html);
            }
            String keywordReplace = String.format(LogUtil.getString(R.string.search_in_content_format), keyword);
            // Pattern.quote and quoteReplacement make the keyword and its replacement literal. For
            // example, "a+b" or "$1" is matched and inserted as typed; a match inside a tag is
            // skipped. The highlighted copy is the baseline, so a size chosen and then cancelled
            // is not shown.
            String html = builder.toString().replaceAll(Pattern.quote(keyword) + "(?![^<]*>)", Matcher.quoteReplacement(keywordReplace));
            // Reloads only when something matched, so a search with no hits leaves the page as it
            // is.
            if (!builder.toString().equals(html)) {
                webView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
