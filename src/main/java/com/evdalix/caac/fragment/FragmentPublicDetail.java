/*
 * Shows one public item as HTML in a web view. The item comes from a saved favourite passed in the
 * arguments, or from the network through the presenter, which calls back showPublicDetail or
 * showPublicError. Each page is one of three size-specific header strings (max, middle, min)
 * followed by the content. The chosen size is stored in SettingsStore as a code and kept in
 * selectedFontSizeId as a radio-button id. A toolbar checkbox saves or deletes the favourite by
 * title, and the share button passes on title and share URL. The options menu opens a font-size
 * dialog and a keyword search that reloads the page with matches replaced, and document links are
 * downloaded once and recorded.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidapp.helpers.DownloadHelper;
import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.helpers.SettingsStore;
import com.evdalix.caac.R;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.PublicDetail;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.customewidget.ClearEditText;
import com.evdalix.caac.customewidget.MyWebView;
import com.evdalix.caac.view.PublicDetailView;
import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.model.bean.DownloadFiles;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.presenter.CollectedCacheStore;
import com.evdalix.caac.presenter.DownloadFilesPresenterImpl;
import com.evdalix.caac.presenter.DownloadStore;
import com.evdalix.caac.presenter.ErrorMessageView;
import com.evdalix.caac.presenter.PublicDetailPresenter;
import com.mozillaonline.providers.DownloadManager;

/**
 * Implements PublicDetailView so the presenter built in initData can report results back through
 * showPublicDetail, showPublicError, openUrl, showLoading and hideLoading.
 */
public class FragmentPublicDetail extends BaseFragment implements PublicDetailView {
    public static final String TAG = FragmentPublicDetail.class.getSimpleName();

    /**
     * 从新闻列表中由用户点击后跳转而来的Bean
     */
    PublicSecondSectionsListItem listItem;

    /**
     * 显示详情页内容的MyWebView
     */
    private MyWebView webView;
    /**
     * Kept across onCreateView calls, so initViews and initData run only for the first inflation
     * and the loaded page survives view recreation.
     */
    private View rootView;

    /**
     * 详情页的父控件，用于测量高度以创建更改文字大小的对话框
     */
    private RelativeLayout detailLayout;


    /**
     * 弹出更改文字大小对话框的父控件的高度
     */
    private int contentHeight;

    private int debugCounter;

    /**
     * 工具条的分享按钮
     */
    private ImageView shareButton;

    /**
     * 工具条的收藏按钮
     */
    private CheckBox collectCheckBox;

    /**
     * 显示是否已收藏过的全局变量
     */
    private boolean hasCollected;

    private DownloadManager downloadManager;

    private String searchKeyword;
    /**
     * 当前所显示内容的字体大小
     */
    int currentFontSize;

    /**
     * 在单选对话框被点选后临时记录所选择的文字大小，最终点击对话框确定按钮后会将此值的内容显示到Webview上。
     */
    int selectedFontSizeId;
    /**
     * Comes from the argument parcel, from the store lookup by title, or from buildCollectedCache
     * once a detail loads; it is used for favouriting, as the share fallback, for download file
     * names, and as content when detail is null.
     */
    CollectedCache collectedCache;
    private PublicDetail detail;

    /**
     * All three presenters are created in initData, so anything that uses them must run after
     * onCreateView.
     */
    CollectedCacheStore collectPresenter;
    ErrorMessageView detailPresenter;
    DownloadStore downloadPresenter;

    /**
     * One listener serves the toolbar buttons and both font-dialog buttons, dispatching on the
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.collect:
                    // The checkbox has already toggled when onClick runs, so checked means insert
                    // and unchecked means delete by title; with a null cache neither branch runs
                    // and only the box flips.
                    if (collectCheckBox.isChecked() && collectedCache != null) {
                        collectPresenter.insertCollected(collectedCache);
                        LogUtil.toast(context, "\u6536\u85cf\u6210\u529f\uff01");
                    } else if (collectedCache != null) {
                        collectPresenter.deleteCollectedByKey(collectedCache.getTitle());
                        LogUtil.toast(context, "\u53d6\u6d88\u6536\u85cf\uff01");
                    }
                    break;
                case R.id.share:
                    // The freshly loaded detail is preferred; the cache covers pages opened from a
                    // saved favourite.
                    if (detail != null) {
                        showShare(detail.getTitle(), detail.getShareUrl());
                    } else if (collectedCache != null) {
                        showShare(collectedCache.getTitle(), collectedCache.getShareUrl());
                    }
                    break;
                case R.id.dialog_change_font_size_confirm:
                    // Applies the picked radio id; changeFontSize skips the reload when it matches
                    // the size already applied.
                    changeFontSize(selectedFontSizeId);
                    dismissFontSizeDialog();
                    break;
                case R.id.dialog_change_font_size_cancel:
                    dismissFontSizeDialog();
                    // The size in force is the stored one; the cancelled pick is dropped.
                    loadFontSizeSetting();
                    break;
            }
        }
    };

    private AppCompatImageView searchButton;
    private ClearEditText searchEdit;
    private Dialog fontSizeDialog;
    private Dialog searchDialog;
    RadioButton maxSizeRadio, middleSizeRadio, minSizeRadio;


    private TextView percentText;
    private TextView searchCancelView;
    /**
     * Only the newly checked button records its id and uncheck events are ignored, so
     * selectedFontSizeId ends up holding the last button checked.
     */
    private CompoundButton.OnCheckedChangeListener radioCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedFontSizeId = buttonView.getId();
            }
        }
    };

    /**
     * Set in onAttach and cleared in onDetach; getDialogTopMargin falls back to a dimension while
     * it is null.
     */
    HeightProvider listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for an activity without HeightProvider, and the rethrown exception stops
        // the fragment from attaching to it.
        try {
            listener = (HeightProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


        // When both keys are present, initData replaces the argument's collected bean with the
        // store lookup made by the list item's title.
        if (getArguments() != null) {
            if (getArguments().containsKey("key_collect_bean")) {
                collectedCache = getArguments().getParcelable("key_collect_bean");
            }

            if (getArguments().containsKey("key_public_bean")) {
                listItem = getArguments().getParcelable("key_public_bean");

                listItem.setDetailURL(listItem.getDetailURL());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news, container, false);
            initViews(rootView);
            initData();
        }
        // On a second onCreateView the cached root may still sit in its old parent; it is detached
        // first, because adding a view that already has a parent throws.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();

        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void initViews(View rootView) {

        percentText = (TextView) rootView.findViewById(R.id.percent_txt);

        // Runs before the first pre-draw builds the font dialog, so bindFontSizeDialog can check
        // the radio for the stored size.
        loadFontSizeSetting();


        detailLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_news_detail_relativelayout);
        // The listener is not removed here, so it runs before each frame: it records the measured
        // height and rebuilds the font dialog at that height unless it is showing. Returning true
        // lets drawing go on.
        detailLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = detailLayout.getMeasuredHeight();
                int width = detailLayout.getMeasuredWidth();

                contentHeight = height;


                createFontSizeDialog(contentHeight);


                return true;
            }
        });
        webView = (MyWebView) rootView.findViewById(R.id.webview);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        // MyWebView reports percent strings through remainContentListener, which fills
        // percentText.
        webView.setSetCurrentRemainContent(remainContentListener);

        shareButton = (ImageView) rootView.findViewById(R.id.share);
        collectCheckBox = (CheckBox) rootView.findViewById(R.id.collect);

        // Stays hidden until remainContentListener gets its first non-empty percent.
        percentText.setVisibility(View.GONE);
        shareButton.setOnClickListener(clickListener);
        collectCheckBox.setOnClickListener(clickListener);

        webView.setWebViewClient(new DetailWebViewClient());

    }

    /**
     * 下载文件
     *
     * @param url 文件下载地址
     */
    private void downloadFile(String url) {
        // The file name comes from the detail if loaded, else from the cache. When the download
        // store already has a record under that name, only a toast is shown; otherwise the
        // download starts, and it is recorded only when a positive id comes back.
        LogUtil.log(TAG, url + "===============" + debugCounter);
        String fileName = null;

        if (detail != null)
            fileName = detail.getClickedFileName(url);
        else if (collectedCache != null) {
            fileName = collectedCache.getClickedFileName(url);
        }

        if (downloadPresenter.queryDownload(fileName) != null) {
            LogUtil.toast(context, "\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u5230\u300a\u8bbe\u7f6e\u2014\u2014>\u6211\u7684\u4e0b\u8f7d\u300b\u67e5\u770b");
        } else {
            long id = DownloadHelper.downloadFile(url, fileName);

            if (id > 0) {
                LogUtil.toast(context, "\u5f00\u59cb\u4e0b\u8f7d\uff0c\u8bf7\u5230\u300a\u8bbe\u7f6e\u2014\u2014>\u6211\u7684\u4e0b\u8f7d\u300b\u67e5\u770b");
                saveDownloadTask(fileName, id);
            }
        }
    }

    /**
     * 开始下载后保存下载文件的信息
     *
     * @param fileName 下载文件的名称
     * @param id       下载文件的id
     */
    private void saveDownloadTask(String fileName, long id) {
        // Pairs the download id with the file name, so a later click on the same file is found by
        // queryDownload and not downloaded again.
        DownloadFiles files = new DownloadFiles();
        files.setId(id);
        files.setTitle(fileName);
        if (downloadPresenter != null) {
            downloadPresenter.insertDownload(files);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An untitled submenu is always shown as the overflow icon and holds the font-size and
        // search entries. Each click listener returns false, so normal menu handling still runs
        // afterwards.
        SubMenu subMenu = menu.addSubMenu("");

        subMenu.add(R.string.common_content_font_size).setIcon(R.drawable.ic_menu_font).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showFontSizeDialog();
                return false;
            }
        });

        subMenu.add(R.string.common_content_search_).setIcon(R.drawable.ic_menu_search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                showSearchDialog(0);
                return false;
            }
        });

        MenuItem subMenuItem = subMenu.getItem();

        subMenuItem.setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches items by id; the submenu entries above are added without an id, so they do not
        // reach these branches.
        if (item.getItemId() == R.id.action_search) {
            /**
             * 搜索关键字
             */
            showSearchDialog(0);
        } else if (item.getItemId() == R.id.action_set_font_size) {
            /**
             * 设置文字大小
             */
            showFontSizeDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {

        downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());


        collectPresenter = new CollectCahePresenterImpl(context);
        downloadPresenter = new DownloadFilesPresenterImpl(context);
        // The presenter gets this view and the list item; loadPublicDetail answers through
        // showPublicDetail or showPublicError.
        detailPresenter = new PublicDetailPresenter(context, gson, requestQueue, this, listItem);

        if (listItem != null) {
            // A favourite saved under the same title turns the checkbox on and may supply content
            // for offline display below.
            collectedCache = collectPresenter.queryCollected(listItem.getDocTitle());
            if (collectedCache != null) {
                hasCollected = true;
            } else if (detail != null) {
                collectedCache = buildCollectedCache(detail);
            }

        }

        // Saved content is shown directly with the middle-size header and no network request,
        // whatever size is stored. Without saved content, a list item triggers the network load.
        if ((collectedCache != null) && !TextUtils.isEmpty(collectedCache.getContent())) {
            hasCollected = true;
            webView.loadDataWithBaseURL(null, collectedCache.getMiddleTextSize() + collectedCache.getContent(), "text/html", "utf8", null);
        } else if (listItem != null) {
            detailPresenter.loadPublicDetail(listItem.getDetailURL());
        }

        if (hasCollected) {
            collectCheckBox.setChecked(true);
        } else {
            collectCheckBox.setChecked(false);
        }

    }

    /**
     * 构建需要被收藏的收藏Bean
     *
     * @param detail 从接口获取的内容Bean
     * @return Cache Bean
     */
    private CollectedCache buildCollectedCache(PublicDetail detail) {
        // Copies the title, which is the key deleteCollectedByKey uses, along with the share URL,
        // all three size headers, the content and the download fields, so a saved page can be
        // shown, resized, shared and downloaded from the store alone. The type is a fixed string.
        CollectedCache cache = new CollectedCache();
        cache.setTitle(detail.getTitle());
        cache.setType("\u516c\u5f00");
        cache.setShareUrl(detail.getShareUrl());
        cache.setMinTextSize(detail.getMinTextSize());
        cache.setMiddleTextSize(detail.getMiddleTextSize());
        cache.setMaxTextSize(detail.getMaxTextSize());
        cache.setContent(detail.getContent());
        cache.setDownloadFileName(detail.getDownloadFileName());
        cache.setDownloadUrl(detail.getDownloadUrl());

        return cache;
    }

    /**
     * 关闭文字大小选择对话框
     */
    private void dismissFontSizeDialog() {
        if (fontSizeDialog != null) {
            fontSizeDialog.dismiss();
        }
    }

    /**
     * 根据文字大小常量返回相应的内容
     *
     * @param fontSize 文字大小常量
     * @return 相应的文字大小内容
     */
    private String getContentByFontSize(int fontSize) {

        // Returns the header to prepend to the content, or an empty string with no detail. For
        // example, stored code 1000014 gives the min header, and any code other than the three
        // falls to the middle header.
        if (detail == null) {
            return "";
        }

        if (fontSize == 1000016) {
            return detail.getMaxTextSize();
        } else if (fontSize == 1000015) {
            return detail.getMiddleTextSize();
        } else if (fontSize == 1000014) {
            return detail.getMinTextSize();
        } else {
            return detail.getMiddleTextSize();
        }
    }

    /**
     * Maps the stored code to a radio id: 1000016 to radiobutton0 (max), 1000015 to radiobutton1,
     * 1000014 to radiobutton2. Other codes leave selectedFontSizeId as it was, so at first it
     * stays 0 and the dialog checks middle.
     */
    private void loadFontSizeSetting() {
        int fontSize = SettingsStore.getFontSize();

        switch (fontSize) {
            case 1000014:
                selectedFontSizeId = R.id.radiobutton2;
                break;
            case 1000015:
                selectedFontSizeId = R.id.radiobutton1;
                break;
            case 1000016:
                selectedFontSizeId = R.id.radiobutton0;
                break;
        }
    }

    @Override
    public void showPublicDetail(PublicDetail detail) {

        // Keeps the detail for resizing and search, and re-enables the buttons that
        // showPublicError disables. The cache is rebuilt so that collecting and sharing act on
        // this content.
        this.detail = detail;
        collectCheckBox.setEnabled(true);
        shareButton.setEnabled(true);

        collectedCache = buildCollectedCache(detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        // Only this load passes ApiUrls.deepLinkPrefix as base URL, so relative links in the
        // network page resolve against it; later reloads pass null.
        webView.loadDataWithBaseURL(ApiUrls.deepLinkPrefix, getContentByFontSize(SettingsStore.getFontSize()) + this.detail.getContent(), "text/html", "utf8", null);
    }

    @Override
    public void showPublicError(String message) {
        // The message is shown as a toast, with a fallback text when it is empty. Collect and
        // share stay disabled because there is no content to act on.
        openUrl(message);
        collectCheckBox.setEnabled(false);
        shareButton.setEnabled(false);

    }

    @Override
    public void openUrl(String url) {
        // Here this only shows the text as a toast; nothing is opened.
        LogUtil.toast(context, TextUtils.isEmpty(url) ? "\u7f51\u7edc\u6709\u8bef" : url);
    }

    @Override
    public void showLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Receives percent strings from MyWebView and shows them in percentText.
     */
    MyWebView.SetCurrentRemainContent remainContentListener = new MyWebView.SetCurrentRemainContent() {

        @Override
        public void setCuttentPercent(String percent) {
            // Colours the formatted text in two spans: characters 0 to 3 in black and from index 5
            // to the end in blue. A formatted text shorter than five characters makes setSpan
            // throw, which is caught and printed, as is a getResources call while detached.
            if (!TextUtils.isEmpty(percent)) {
                String formatedPercent;
                try {
                    formatedPercent = String.format(getResources().getString(R.string.news_detail_percent_format),
                            percent);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatedPercent);
                    // 设置文字颜色
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)),
                            0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new ForegroundColorSpan(getResources().getColor(R.color.common_bule_color)), 5,
                            formatedPercent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    if (percentText.getVisibility() != View.VISIBLE) {
                        percentText.setVisibility(View.VISIBLE);
                    }
                    percentText.setText(spannableStringBuilder);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Gives the search dialog's vertical offset: the host's content height, or the y45 dimension
     * once the host is gone.
     */
    private int getDialogTopMargin() {
        if (listener != null) {
            return listener.getContentHeight();
        }
        return getResources().getDimensionPixelSize(R.dimen.y45);
    }

    /**
     * Wires both buttons and the three radios, then checks the radio for selectedFontSizeId; 0,
     * when no stored size was mapped, checks middle. Checking a radio fires radioCheckListener,
     * which writes the same id back.
     */
    private void bindFontSizeDialog(View view) {
        view.findViewById(R.id.dialog_change_font_size_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_change_font_size_confirm).setOnClickListener(clickListener);

        maxSizeRadio = (RadioButton) view.findViewById(R.id.radiobutton0);
        middleSizeRadio = (RadioButton) view.findViewById(R.id.radiobutton1);
        minSizeRadio = (RadioButton) view.findViewById(R.id.radiobutton2);

        maxSizeRadio.setOnCheckedChangeListener(radioCheckListener);
        middleSizeRadio.setOnCheckedChangeListener(radioCheckListener);
        minSizeRadio.setOnCheckedChangeListener(radioCheckListener);

        switch (selectedFontSizeId) {
            case R.id.radiobutton0:
                maxSizeRadio.setChecked(true);
                break;
            case R.id.radiobutton1:
                middleSizeRadio.setChecked(true);
                break;
            case R.id.radiobutton2:
                minSizeRadio.setChecked(true);
                break;
            case 0:
                middleSizeRadio.setChecked(true);
                break;
        }


    }

    /**
     * Compares radio ids. The first call always reloads because currentFontSize starts at 0, and
     * each reload passes a null base URL.
     */
    private void changeFontSize(int fontSize) {
        if (currentFontSize != fontSize) {
            webView.loadDataWithBaseURL(null, buildFontSizeContent(fontSize), "text/html", "utf8", null);
            currentFontSize = fontSize;
        }
    }

    /**
     * Builds the header plus content and, as a side effect, stores the matching size code. For
     * example, radiobutton2 with a detail gives min header plus content and stores 1000014. An id
     * matching no radio appends only the content and stores nothing, and with no detail and no
     * cache the result is empty.
     */
    private String buildFontSizeContent(int sizeId) {
        StringBuilder currentContent = new StringBuilder();

        if (detail != null) {
            if (sizeId == R.id.radiobutton0) {
                currentContent.append(detail.getMaxTextSize());
                SettingsStore.setFontSize(1000016);
            } else if (sizeId == R.id.radiobutton1) {
                currentContent.append(detail.getMiddleTextSize());
                SettingsStore.setFontSize(1000015);
            } else if (sizeId == R.id.radiobutton2) {
                currentContent.append(detail.getMinTextSize());
                SettingsStore.setFontSize(1000014);
            }
            currentContent.append(detail.getContent());
        } else if (collectedCache != null) {
            if (sizeId == R.id.radiobutton0) {
                currentContent.append(collectedCache.getMaxTextSize());
                SettingsStore.setFontSize(1000016);

            } else if (sizeId == R.id.radiobutton1) {
                currentContent.append(collectedCache.getMiddleTextSize());
                SettingsStore.setFontSize(1000015);
            } else if (sizeId == R.id.radiobutton2) {
                currentContent.append(collectedCache.getMinTextSize());
                SettingsStore.setFontSize(1000014);
            }
            currentContent.append(collectedCache.getContent());
        }

        return currentContent.toString();
    }

    private void createFontSizeDialog(int height) {
        // An open dialog is kept, so its buttons close the one on screen.
        if (fontSizeDialog != null && fontSizeDialog.isShowing()) {
            return;
        }

        // Inflated fresh on each pre-draw, with the given height as the view's layout height.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_font_size, null);
        bindFontSizeDialog(view);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        fontSizeDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        // The window attributes are written back unchanged and the dialog is centred.
        Window dialogWindow = fontSizeDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.CENTER);

    }

    /**
     * Does nothing until the first pre-draw has created the dialog.
     */
    private void showFontSizeDialog() {
        if (fontSizeDialog != null)
            fontSizeDialog.show();
    }

    /**
     * Builds a new dialog each time, pinned to the top with y set to the top margin plus 20, so a
     * host height of 150 gives y = 170. Its views are looked up on the shown dialog.
     */
    private void showSearchDialog(int height) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search_in_content, null);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        searchDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        Window dialogWindow = searchDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.y = getDialogTopMargin() + 20;
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.TOP);

        searchDialog.show();

        searchCancelView = (TextView) searchDialog.findViewById(R.id.search_in_content_cancel);
        searchEdit = (ClearEditText) searchDialog.findViewById(R.id.search_in_content_edit_keyword);
        searchButton = (AppCompatImageView) searchDialog.findViewById(R.id.search_in_content_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchKeyword is a field that is not cleared between dialogs, so pressing search
                // in a new dialog without typing reuses the last keyword.
                if (TextUtils.isEmpty(searchKeyword)) {
                    LogUtil.toast(getActivity(), "\u8bf7\u8f93\u5165\u8981\u67e5\u8be2\u7684\u5173\u952e\u5b57");
                } else {
                    searchInContent(searchKeyword);
                    searchDialog.dismiss();
                }
            }
        });

        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshed on every edit, so the search button reads the current text.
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
     * 在内容中查询关键字
     *
     * @param keyword 查询的关键字
     */
    private void searchInContent(String keyword) {
        // Builds the page at the applied size and a copy in which each literal, case-sensitive
        // occurrence of the keyword is replaced by the formatted search_in_content_format text;
        // the web view reloads only when the two differ. Both builds also store the size code as a
        // side effect of buildFontSizeContent.
        try {
            StringBuilder builder = new StringBuilder();
            if (currentFontSize == 0) {
                builder.append(buildFontSizeContent(selectedFontSizeId));
            } else {
                builder.append(buildFontSizeContent(currentFontSize));
            }
            String replaceContent = String.format(LogUtil.getString(R.string.search_in_content_format), keyword);
            String temp = buildFontSizeContent(selectedFontSizeId).replace(keyword, replaceContent);
            if (!builder.toString().equals(temp)) {
                webView.loadDataWithBaseURL(null, temp, "text/html", "utf8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内容的高度
     */
    public interface HeightProvider {
        /**
         * The returned height is the top offset used to place the search dialog.
         */
        int getContentHeight();
    }

    /**
     * Starts downloads for document URLs when a page load begins, and decides which links leave
     * the web view.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // When isDocumentFile accepts the URL, the file is downloaded as well as loaded.
            if (isDocumentFile(url)) {
                downloadFile(url);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A non-empty URL without ".json" is handed to IntentHelper.openUrl. A URL containing
            // ".json" returns true so the web view skips it, and an empty one returns false so the
            // web view handles it.
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains(".json")) {
                    IntentHelper.openUrl(context, url);
                    // A document goes on to onPageStarted, which downloads it; other links leave
                    // the page as it is.
                    return !isDocumentFile(url);
                }
            } else {
                return false;
            }
            return url.contains(".json");
        }
    }
}
