/*
 * Shows one service's HTML detail in a WebView, taken from a stored favourite when one with
 * content exists and otherwise loaded through ServiceDetailPresenter, which calls back
 * showServiceDetail or showDetailError. The host activity is cast in onAttach, onCreate reads up
 * to three parcelable beans from the arguments, and onCreateView runs initViews and then initData,
 * which builds the presenters and picks the source. The live detail and the cached favourite share
 * the same three text-size prefixes, so a font change or a search rebuilds the page as prefix plus
 * content and reloads it. Links to documents start downloads recorded in the download store, and
 * the collect checkbox inserts or deletes the favourite keyed by its title.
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
import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.helpers.SettingsStore;
import com.evdalix.caac.R;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.ServiceDetail;
import com.evdalix.caac.bean.ServiceSecondSectionsListItem;
import com.evdalix.caac.bean.ServiceSecondSectionsListSubItem;
import com.evdalix.caac.customewidget.ClearEditText;
import com.evdalix.caac.customewidget.MyWebView;
import com.evdalix.caac.view.ServiceDetailView;
import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.model.bean.DownloadFiles;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.presenter.DownloadFilesPresenterImpl;
import com.evdalix.caac.presenter.ServiceDetailPresenter;
import com.evdalix.caac.presenter.CollectedCacheStore;
import com.evdalix.caac.presenter.DownloadStore;

/**
 * 服务详情页：加载办事内容，支持收藏、分享、字号切换和页内搜索。
 */

public class FragmentServiceDetail extends BaseFragment implements ServiceDetailView {
    /**
     * Log tag used when a clicked document URL is logged.
     */
    public static final String TAG = FragmentServiceDetail.class.getSimpleName();


    private ImageView shareButton;
    private CheckBox collectCheckBox;

    /**
     * Set true in initData when a stored favourite is found or the cache has content, and only
     * used there to set the checkbox's starting state.
     */
    private boolean collected;
    /**
     * The three presenters are created in initData, so they are null until onCreateView has run.
     */
    ServiceDetailPresenter detailPresenter;
    CollectedCacheStore collectPresenter;
    DownloadStore downloadPresenter;
    private TextView percentText;

    //内容区域高度，用作字号对话框的高度
    private int contentHeight;

    private RelativeLayout contentLayout;

    private View rootView;

    /**
     * The host activity has to implement ToolbarHeightProvider, or the cast below throws
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host places the find-in-page dialog below its action bar.
        toolbarHeightProvider = (ToolbarHeightProvider) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        // Any of the three beans may be missing; initData decides what to load by which of these
        // fields ended up non-null.
        if (getArguments() != null) {
            if (getArguments().containsKey("key_collect_bean"))
                collectedCache = getArguments().getParcelable("key_collect_bean");
            if (getArguments().containsKey("key_service_bean")) {
                serviceItem = getArguments().getParcelable("key_service_bean");
                serviceItem.setServiceURL(serviceItem.getServiceURL());
            }

            if (getArguments().containsKey("KEY_SERVICE_SUB_BEAN")) {
                serviceSubItem = getArguments().getParcelable("KEY_SERVICE_SUB_BEAN");
                serviceSubItem.setSubServiceURL(serviceSubItem.getSubServiceURL());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_service_detail, container, false);
        // initViews must run first, since initData writes to webView and collectCheckBox.
        initViews(rootView);
        initData();
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        // Reads the stored size before the first dialog build, so bindFontSizeOptions can check
        // the saved option.
        restoreFontSizeSelection();
        contentLayout = (RelativeLayout) v.findViewById(R.id.fragment_news_detail_relativelayout);
        // Runs before every draw of the content area and rebuilds the font dialog at the current
        // measured height, unless it is open. Returning true lets the draw go ahead.
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Measured height of the content area, copied into the field and used as the font
                // dialog's height.
                int contentHeight = contentLayout.getMeasuredHeight();
                contentLayout.getMeasuredWidth();
                FragmentServiceDetail.this.contentHeight = contentHeight;
                // createFontSizeDialog returns at once while the dialog is showing, so an open
                // dialog is never replaced under the user.
                createFontSizeDialog(FragmentServiceDetail.this.contentHeight);
                return true;
            }
        });

        // JavaScript, DOM storage, file access and zoom are switched on for the HTML shown here.
        webView = (MyWebView) v.findViewById(R.id.webview);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);

        // MyWebView reports a reading-progress string through this callback, which fills
        // percentText.
        webView.setSetCurrentRemainContent(percentCallback);

        shareButton = (ImageView) v.findViewById(R.id.share);
        collectCheckBox = (CheckBox) v.findViewById(R.id.collect);
        percentText = (TextView) v.findViewById(R.id.percent_txt);
        // Hidden until the first non-empty percent arrives.
        percentText.setVisibility(View.GONE);

        // Share and collect go through the same listener that also handles the font dialog's
        // buttons, dispatched by view id.
        shareButton.setOnClickListener(actionClickListener);
        collectCheckBox.setOnClickListener(actionClickListener);

        // Sends document links to the downloader and .html links to an outside handler.
        webView.setWebViewClient(new ContentWebViewClient());
    }


    /**
     * WebViewClient that turns document URLs into downloads and hands .html links to IntentHelper
     * instead of loading them here.
     */
    private class ContentWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Content loaded from a string with a null base URL reports about:blank, so it is
            // skipped; the load itself still goes on through super.
            if (!url.contains("about:blank")) {
                if (isDocumentFile(url)) {
                    downloadClickedFile(url);
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL is not overridden, leaving it to the WebView.
            if (TextUtils.isEmpty(url))
                return false;

            // The test is a plain substring match: "x/a.html?id=1" is opened through IntentHelper
            // and returns true so the WebView does not load it, while "x/a.pdf" returns false and
            // reaches onPageStarted.
            if (url.contains(".html")) {
                IntentHelper.openUrl(context, url);
            }
            return url.contains(".html");
        }
    }


    private MyWebView webView;


    private int logSequence;
    /**
     * Finds the file name through the live detail, or else the cached favourite, asks the download
     * store whether that name is already recorded, and if not starts a download and records it.
     */
    public void downloadClickedFile(final String url) {
        LogUtil.log(TAG, url + "===============" + logSequence);

        String fileName = null;
        if (serviceDetail != null)
            fileName = serviceDetail.getClickedFileName(url);
        else if (collectedCache != null)
            fileName = collectedCache.getClickedFileName(url);

        // A recorded name counts as already downloaded, so a second click only shows the toast and
        // starts nothing.
        if (downloadPresenter.queryDownload(fileName) != null) {
            LogUtil.showToast(context, "已下载完成，请到《设置——>我的下载》查看");
            return;
        }

        long downloadID = DownloadHelper.downloadFile(url, fileName);
        // Only a positive id is taken as a started download; zero or a negative id gives no toast
        // and no record.
        if (downloadID > 0) {
            LogUtil.showToast(context, "开始下载，请到《设置——>我的下载》查看");
            saveDownloadRecord(fileName, downloadID);
        }
    }


    /**
     * Pairs the download id with the file name, which is the key queryDownload checks on the next
     * click.
     */
    private void saveDownloadRecord(String fileName, long downloadID) {
        DownloadFiles files = new DownloadFiles();
        files.setId(downloadID);
        files.setTitle(fileName);
        if (downloadPresenter != null) {
            downloadPresenter.insertDownload(files);
        }
    }


    /**
     * Implemented by the host activity; its height places the search dialog below the toolbar.
     */
    public interface ToolbarHeightProvider {
        public int getHeight();
    }

    /**
     * Set in onAttach; getToolbarHeight falls back to a dimension resource when it is null.
     */
    ToolbarHeightProvider toolbarHeightProvider;

    private TextView searchCancelButton;
    private ClearEditText searchKeywordEdit;
    private AppCompatImageView searchButton;
    private Dialog searchDialog;
    /**
     * Updated on every edit in the search box and read when the search button is tapped.
     */
    private String searchKeyword;


    /*保存页面的原信息 start*/
    CollectedCache collectedCache;
    /**
     * Set only by showServiceDetail; when non-null it is preferred over collectedCache for
     * content, text sizes and file names.
     */
    private ServiceDetail serviceDetail;
    ServiceSecondSectionsListItem serviceItem;
    ServiceSecondSectionsListSubItem serviceSubItem;
    /*保存页面的原信息 end*/


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An untitled sub-menu holding the font-size and search items, shown in the action bar as
        // an overflow icon.
        SubMenu subMenu = menu.addSubMenu("");
        subMenu.add(R.string.common_content_font_size).setIcon(R.drawable.ic_menu_font).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Shows nothing until the first pre-draw has built the dialog.
                showFontDialog();
                // Returning false leaves the click unconsumed, so it also reaches
                // onOptionsItemSelected, where these items without ids match neither branch.
                return false;
            }
        });
        subMenu.add(R.string.common_content_search_).setIcon(R.drawable.ic_menu_search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Height 0 is passed here.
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
        // Items carrying these ids open the same two dialogs as the sub-menu entries.
        if (item.getItemId() == R.id.action_search) {
            showSearchDialog(0);
        } else if (item.getItemId() == R.id.action_set_font_size) {
            showFontDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        // The presenter calls back into this fragment through the ServiceDetailView methods below.
        detailPresenter = new ServiceDetailPresenter(context, gson, requestQueue, this);
        collectPresenter = new CollectCahePresenterImpl(context);
        downloadPresenter = new DownloadFilesPresenterImpl(context);

        // A stored favourite is looked up by the service item's title first, then the sub-item's;
        // a cache passed only through the arguments is kept as it is.
        if (serviceItem != null || serviceSubItem!=null || collectedCache!=null) {
            if (serviceItem != null)
                collectedCache = collectPresenter.queryCollected(serviceItem.getServiceTitle());
            else if (serviceSubItem != null)
                collectedCache = collectPresenter.queryCollected(serviceSubItem.getSubServiceTitle());

            if (collectedCache != null) {
                collected = true;
            } else {
                if (serviceDetail != null)
                    collectedCache = buildCacheFromDetail(serviceDetail);//准备后备状态缓存
            }
        }

        // A cache with content is shown at once without a network request, at the middle text size
        // whatever size is stored; otherwise the detail is requested, with the sub-item's URL
        // taking precedence over the item's.
        if (collectedCache != null && !TextUtils.isEmpty(collectedCache.getContent())) {
            collected = true;
            webView.loadDataWithBaseURL(null, collectedCache.getMiddleTextSize() + collectedCache.getContent(), "text/html", "utf8", null);
        } else {
            if (serviceSubItem!=null) {
                detailPresenter.loadServiceDetail(serviceSubItem.getSubServiceURL());
            } else if (serviceItem != null) {
                detailPresenter.loadServiceDetail(serviceItem.getServiceURL());
            }
        }

        // The checkbox only reflects the state found here; showServiceDetail does not change it
        // later.
        if(collected) {
            collectCheckBox.setChecked(true);
        } else {
            collectCheckBox.setChecked(false);
        }
    }


    /**
     * The title from the detail is replaced by the service item's title, or else the sub-item's,
     * when there is one. That keeps it equal to the key used by queryCollected and
     * deleteCollectedByKey.
     */
    private CollectedCache buildCacheFromDetail(ServiceDetail serviceDetail) {
        CollectedCache collectedCache = new CollectedCache();
        collectedCache.setTitle(serviceDetail.getTitle());
        if (serviceItem != null) {
            collectedCache.setTitle(serviceItem.getServiceTitle());
        } else if (serviceSubItem != null) {
            collectedCache.setTitle(serviceSubItem.getSubServiceTitle());
        }

        // Fixed category label stored with every favourite built here.
        collectedCache.setType("办事");
        collectedCache.setShareUrl(serviceDetail.getShareUrl());
        // All three size prefixes are copied, so a favourite can be shown again at any size
        // without a network request.
        collectedCache.setMinTextSize(serviceDetail.getMinTextSize());
        collectedCache.setMiddleTextSize(serviceDetail.getMiddleTextSize());
        collectedCache.setMaxTextSize(serviceDetail.getMaxTextSize());
        collectedCache.setContent(serviceDetail.getContent());
        collectedCache.setDownloadFileName(serviceDetail.getDownloadFileName());
        collectedCache.setDownloadUrl(serviceDetail.getDownloadUrl());
        return collectedCache;
    }


    private void dismissFontDialog() {
        if (fontSizeDialog != null) {
            fontSizeDialog.dismiss();
        }
    }

    /**
     * Handles the two font-dialog buttons, share and collect, keyed by the clicked view's id.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Applies the size checked in the dialog, then closes it. Cancel closes without
                // reloading and goes back to the stored size.
                case R.id.dialog_change_font_size_confirm: {
                    changeFontSize(selectedFontId);
                    dismissFontDialog();
                }
                break;

                case R.id.dialog_change_font_size_cancel: {
                    dismissFontDialog();
                    // Resets selectedFontId to the stored size; the next pre-draw rebuilds the
                    // closed dialog with that option checked.
                    restoreFontSizeSelection();
                }
                break;

                case R.id.share: {
                    // Share uses the service item, then the sub-item, then the cache; the items
                    // share their service URL, while the cache shares its share URL.
                    if (serviceItem != null) {
                        showShare(serviceItem.getServiceTitle(), serviceItem.getServiceURL());
                    } else if (serviceSubItem != null) {
                        showShare(serviceSubItem.getSubServiceTitle(), serviceSubItem.getSubServiceURL());
                    }else if (collectedCache != null) {
                        showShare(collectedCache.getTitle(), collectedCache.getShareUrl());
                    }
                }
                break;

                case R.id.collect: {
                    // A CompoundButton toggles before its click listener runs, so isChecked is
                    // already the new state: checked inserts the cache, unchecked deletes it by
                    // title. With no cache nothing is stored, though the box still toggles.
                    if (collectCheckBox.isChecked() && collectedCache != null) {
                        collectPresenter.insertCollected(collectedCache);
                        LogUtil.showToast(context, "收藏成功！");
                    } else if (collectedCache != null) {
                        collectPresenter.deleteCollectedByKey(collectedCache.getTitle());
                        LogUtil.showToast(context, "取消收藏！");
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    //字号对话框中当前选中的单选按钮id
    int selectedFontId;
    /**
     * Keeps the id of whichever radio button becomes checked and ignores unchecks, so
     * selectedFontId holds the latest choice.
     */
    private CompoundButton.OnCheckedChangeListener fontCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedFontId = buttonView.getId();
            }
        }
    };

    RadioButton largeFontRadio;
    RadioButton mediumFontRadio;
    RadioButton smallFontRadio;



    //当前已应用的字号选项id，0表示尚未切换
    int currentFontSize;
    /**
     * Reloads only when the choice differs from the applied one: confirming medium twice reloads
     * once. The first confirm always reloads, because no radio id is 0.
     */
    private void changeFontSize(int fontSizeId) {
        if (currentFontSize != fontSizeId) {
            webView.loadDataWithBaseURL(null, getContentForFontSize(fontSizeId), "text/html", "utf8", null);
            currentFontSize = fontSizeId;
        }
    }

    /**
     * Builds the size prefix followed by the content from the live detail, or else the cache, and
     * stores the matching size code as a side effect of each call. An id outside the three radios,
     * such as 0, gives the content with no prefix and stores nothing; with neither source the
     * result is empty.
     */
    private String getContentForFontSize(int fontSizeId) {
        StringBuilder sb = new StringBuilder();
        if (serviceDetail != null) {
            if (fontSizeId == R.id.radiobutton0) {
                sb.append(serviceDetail.getMaxTextSize());
                SettingsStore.setFontSize(1000016);
            } else if (fontSizeId == R.id.radiobutton1) {
                sb.append(serviceDetail.getMiddleTextSize());
                SettingsStore.setFontSize(1000015);
            } else if (fontSizeId == R.id.radiobutton2) {
                sb.append(serviceDetail.getMinTextSize());
                SettingsStore.setFontSize(1000014);
            }
            sb.append(serviceDetail.getContent());
        }

        else if (collectedCache != null) {
            if (fontSizeId == R.id.radiobutton0) {
                sb.append(collectedCache.getMaxTextSize());
                SettingsStore.setFontSize(1000016);
            } else if (fontSizeId == R.id.radiobutton1) {
                sb.append(collectedCache.getMiddleTextSize());
                SettingsStore.setFontSize(1000015);
            } else if (fontSizeId == R.id.radiobutton2) {
                sb.append(collectedCache.getMinTextSize());
                SettingsStore.setFontSize(1000014);
            }
            sb.append(collectedCache.getContent());
        }

        return sb.toString();
    }

    private Dialog fontSizeDialog;
    /**
     * The dialog is built here but not shown. Its height is the measured content height passed
     * from the pre-draw listener. An open dialog is kept, so its buttons close the one on screen.
     */
    private void createFontSizeDialog(int height) {//字体选项的窗口
        if (fontSizeDialog != null && fontSizeDialog.isShowing())
            return;
        // A new view and dialog are built on each call that gets past the check above, and the
        // previous dialog object is dropped.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_font_size, null);
        bindFontSizeOptions(rootView);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rootView.setLayoutParams(lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);

        fontSizeDialog = builder.create();
        final Window dialogWindow = fontSizeDialog.getWindow();
        WindowManager.LayoutParams mLP = dialogWindow.getAttributes();
        dialogWindow.setAttributes(mLP);
        // Centred, and sized by the layout params set above.
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Before the first pre-draw there is no dialog, so the menu item does nothing.
     */
    private void showFontDialog() {
        if (fontSizeDialog != null)
            fontSizeDialog.show();
    }

    /**
     * Wires the dialog buttons to actionClickListener and the three radios to fontCheckListener,
     * then checks the radio for selectedFontId.
     */
    private void bindFontSizeOptions(View rootView) {
        rootView.findViewById(R.id.dialog_change_font_size_cancel).setOnClickListener(actionClickListener);
        rootView.findViewById(R.id.dialog_change_font_size_confirm).setOnClickListener(actionClickListener);

        largeFontRadio = (RadioButton) rootView.findViewById(R.id.radiobutton0);
        mediumFontRadio = (RadioButton) rootView.findViewById(R.id.radiobutton1);
        smallFontRadio = (RadioButton) rootView.findViewById(R.id.radiobutton2);
        largeFontRadio.setOnCheckedChangeListener(fontCheckListener);
        mediumFontRadio.setOnCheckedChangeListener(fontCheckListener);
        smallFontRadio.setOnCheckedChangeListener(fontCheckListener);

        // The listeners are attached before this switch, so setChecked updates selectedFontId too.
        // With nothing stored (0) the medium radio is checked and selectedFontId becomes
        // radiobutton1.
        switch (selectedFontId) {
            case R.id.radiobutton0:
                largeFontRadio.setChecked(true);
                break;
            case R.id.radiobutton1:
                mediumFontRadio.setChecked(true);
                break;
            case R.id.radiobutton2:
                smallFontRadio.setChecked(true);
                break;
            case 0:
                mediumFontRadio.setChecked(true);
                break;
        }
    }

    /**
     * Formats the percent into a resource string, colours characters 0 to 3 black and 5 to the end
     * blue, and shows percentText. Any exception, including one from setSpan on a string shorter
     * than five characters, is caught and leaves the previous text on screen.
     */
    MyWebView.SetCurrentRemainContent percentCallback = new MyWebView.SetCurrentRemainContent() {
        @Override
        public void setCuttentPercent(String percent) {
            if (!TextUtils.isEmpty(percent)) {
                try {
                    String percentNumber = String.format(getResources().getString(R.string.news_detail_percent_format), percent);
                    SpannableStringBuilder builder = new SpannableStringBuilder(percentNumber);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_bule_color)), 5, percentNumber.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    if(percentText.getVisibility()!=View.VISIBLE) {
                        percentText.setVisibility(View.VISIBLE);
                    }

                    percentText.setText(builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Rebuilds the current page as the applied size plus content, or the selected size when none
     * has been applied, then builds a version from the selected size with every literal occurrence
     * of the keyword replaced by the highlight format. It reloads only when the two strings
     * differ. Each getContentForFontSize call also stores the size setting.
     */
    private void searchInContent(String keyword) {
        try {
            StringBuilder sb = new StringBuilder();
            if(currentFontSize==0) {
                sb.append(getContentForFontSize(selectedFontId));
            } else {
                sb.append(getContentForFontSize(currentFontSize));
            }

            String replaceKeyword = String.format(LogUtil.getString(R.string.search_in_content_format), keyword);
            String oldContent = getContentForFontSize(selectedFontId);
            // String.replace works on the whole HTML string, size prefix included, and is
            // case-sensitive.
            String newContent = oldContent.replace(keyword, replaceKeyword);
            if (!sb.toString().equals(newContent)) {
                webView.loadDataWithBaseURL(null, newContent, "text/html", "utf8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a fresh search dialog on each call, placed at the top of the window.
     */
    private void showSearchDialog(int height) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search_in_content, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rootView.setLayoutParams(lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);

        searchDialog = builder.create();
        final Window window = searchDialog.getWindow();
        WindowManager.LayoutParams mLP = window.getAttributes();
        // Offset 20 px below the toolbar, measured from the top given by Gravity.TOP.
        mLP.y = getToolbarHeight() + 20;
        window.setAttributes(mLP);
        window.setGravity(Gravity.TOP);
        // AlertDialog installs its content view when first shown, so the findViewById calls below
        // must come after show().
        searchDialog.show();

        searchCancelButton = (TextView) searchDialog.findViewById(R.id.search_in_content_cancel);
        searchKeywordEdit = (ClearEditText) searchDialog.findViewById(R.id.search_in_content_edit_keyword);

        searchButton = (AppCompatImageView) searchDialog.findViewById(R.id.search_in_content_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword only shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(searchKeyword)) {
                    LogUtil.showToast(getActivity(), "请输入要查询的关键字");
                } else {
                    searchInContent(searchKeyword);
                    searchDialog.dismiss();
                }
            }
        });

        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });

        searchKeywordEdit.addTextChangedListener(new TextWatcher() {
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
     * Uses the host's reported height, or else the y45 dimension in pixels.
     */
    private int getToolbarHeight() {
        if (toolbarHeightProvider != null)
            return toolbarHeightProvider.getHeight();
        else
            return getResources().getDimensionPixelSize(R.dimen.y45);
    }


    //存储的字号代码：1000016大、1000015中、1000014小
    private String getTextSizeById(int fontSize) {
        // Empty when no live detail has arrived yet, so the page is then loaded with no size
        // prefix. An unknown code falls back to medium: 1000014 gives the small prefix, and 0
        // gives the medium one. Unlike getContentForFontSize, nothing is written to the settings.
        String currFontSize = "";
        if (serviceDetail == null)
            return currFontSize;

        if (fontSize == 1000016)
            currFontSize = serviceDetail.getMaxTextSize();
        else if (fontSize == 1000015) {
            currFontSize = serviceDetail.getMiddleTextSize();
        } else if (fontSize == 1000014) {
            currFontSize = serviceDetail.getMinTextSize();
        } else {
            currFontSize = serviceDetail.getMiddleTextSize();
        }
        return currFontSize;
    }


    /**
     * Maps the stored size code to its radio id; an unknown code leaves selectedFontId as it was,
     * which is 0 on first use and then becomes medium when the dialog is bound.
     */
    private void restoreFontSizeSelection() {
        int fontSize = SettingsStore.getFontSize();
        switch (fontSize) {
            case 1000014:
                selectedFontId = R.id.radiobutton2;
                break;
            case 1000015:
                selectedFontId = R.id.radiobutton1;
                break;
            case 1000016:
                selectedFontId = R.id.radiobutton0;
                break;
        }
    }

    /**
     * Presenter success callback: it keeps the detail, rebuilds the cache so collect and share use
     * the fresh data, enables both actions and loads the content with the stored size prefix.
     */
    @Override
    public void showServiceDetail(ServiceDetail serviceDetail) {
        this.serviceDetail = serviceDetail;
        this.serviceDetail.setDownloadUrl(this.serviceDetail.getDownloadUrl());
        // Replaces any cache found in initData, so a later collect stores this fresh copy.
        collectedCache = buildCacheFromDetail(serviceDetail);

        collectCheckBox.setEnabled(true);
        shareButton.setEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        // ApiUrls.deepLinkPrefix is the base URL, so relative links in the content resolve against
        // it.
        webView.loadDataWithBaseURL(ApiUrls.deepLinkPrefix, getTextSizeById(SettingsStore.getFontSize()) + this.serviceDetail.getContent(), "text/html", "utf8", null);
    }

    /**
     * Presenter failure callback: it shows the message and disables collect and share, which have
     * no data to act on.
     */
    @Override
    public void showDetailError(String errorMesage) {
        openUrl(errorMesage);

        collectCheckBox.setEnabled(false);
        shareButton.setEnabled(false);
    }

    @Override
    public void openUrl(String errorMesage) {
        // A null or empty message is replaced by a fixed network-error text.
        LogUtil.showToast(context, TextUtils.isEmpty(errorMesage) ? "网络有误" : errorMesage);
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
}
