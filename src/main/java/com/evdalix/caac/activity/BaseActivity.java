/*
 * Base screen that subclasses set up by calling initLayout. That call runs the parent creation
 * step, sets the layout, builds the shared helpers (Gson, a SecondSectionCachePresenter, the
 * application's request queue, a disk-cached ImageLoader, a progress dialog and the action bar up
 * button), then calls initViews, initData and initListeners in that order. Setup ends by pushing
 * the activity onto the static ActivityStack, and onDestroy closes open dialogs and hands the
 * activity back to that stack. showVersionUpdate picks a prompt from the update type, and its
 * buttons end in handleUpdateType, which finishes the welcome or main screen or moves past it.
 */
package com.evdalix.caac.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.ActivityStack;
import com.evdalix.caac.MyApplication;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.VersionUpdate;
import com.evdalix.caac.cache.BitmapDiskCache;
import com.evdalix.caac.presenter.SecondSectionCachePresenter;
import com.evdalix.caac.presenter.SecondSectionStore;
import com.evdalix.caac.service.ServiceVersionUpdate;
import com.google.gson.Gson;

/**
 * 基类Activity
 */
abstract class BaseActivity extends AppCompatActivity {

    /**
     * Size limit handed to BitmapDiskCache for image files under getCacheDir, in whatever unit
     * that cache uses.
     */
    private final int cacheSize = 1000000;
    protected final String charset = "utf8";
    protected final String mimeType = "text/html";
    protected Gson gson;
    /**
     * Both activity and context are set to this in initComponents, so they stay null until
     * initLayout runs; finish and onDestroy test activity for that reason.
     */
    protected Activity activity;
    protected Context context;
    protected SecondSectionStore presenter;
    protected RequestQueue requestQueue;
    protected ImageLoader imageLoader;
    protected ProgressDialog progressDialog;
    protected ServiceVersionUpdate versionUpdateService;
    /**
     * Only the custom update dialog is kept here; the CLOSE alert is shown without a reference, so
     * onDestroy cannot dismiss it.
     */
    private AlertDialog updateDialog;
    /**
     * Static and shared by every subclass; each initLayout call fetches it again from
     * ActivityStack.getInstance().
     */
    public static ActivityStack pageTracker; // 窗口管理

    /**
     * 根据Bundle初始化布局
     * @param savedInstanceState 保存的数据
     * @param layoutResID 布局的ResID
     */
    protected void initLayout(Bundle savedInstanceState, int layoutResID) {
        // The parent creation step runs here, so a subclass that calls initLayout from onCreate
        // must not also call super.onCreate, or it would run twice.
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(layoutResID);
        // initComponents goes first because the hooks below may read the fields it sets, such as
        // context, gson, presenter and imageLoader.
        initComponents();// initComponents 初始化通用实例
        initViews();// initViews 初始化布局
        initData();//initData初始化数据
        initListeners(); // initListeners初始化监听器
        // The push comes after all hooks, so an exception thrown in one of them leaves the
        // activity off the stack.
        BaseActivity.pageTracker = ActivityStack.getInstance();
        BaseActivity.pageTracker.push(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still shown would outlive its window's activity.
        hideProgress();
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // activity is null only when initLayout never ran, and then there is nothing to hand to
        // finishActivity.
        if (BaseActivity.pageTracker != null) {
            if (null != activity) {
                BaseActivity.pageTracker.finishActivity(activity);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is consumed here and closes the screen through
        // IntentHelper.finishWithAnimation; any other item goes to the parent handler.
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ret = true;
                IntentHelper.finishWithAnimation(this);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so it applies to this close; it is skipped when
        // initLayout has not run.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.left_in,
                    R.anim.right_out);
        }
    }
    /**
     * 初始化组件
     */
    private void initComponents() {
        // context has to be set before createProgressDialog below, which builds the dialog with
        // it.
        context = this;
        activity = this;
        gson = new Gson();
        presenter = new SecondSectionCachePresenter(this, gson);
        // The queue comes from the application object; the cast throws ClassCastException if the
        // application class is not MyApplication.
        requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        // Each activity builds its own ImageLoader over the application's queue, with a
        // BitmapDiskCache on the app cache directory.
        imageLoader = new ImageLoader(requestQueue, new BitmapDiskCache(getCacheDir(),cacheSize));
        // progressDialog is still null here; createProgressDialog replaces the argument, so only
        // the returned dialog is kept.
        progressDialog = createProgressDialog(progressDialog, R.string.common_sync_prompt);
        // 在ActionBar上显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 在ActionBar上显示Home图标
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
    /**
     * 显示弹窗提醒是否更新
     *
     * @param versionUpdate 升级版本的信息
     * @param targetActivity Activity
     */
    protected void showVersionUpdate(final VersionUpdate versionUpdate, final Activity targetActivity) {
        // The update type must be non-null, since equals is called on it. CLOSE on MainActivity
        // gives a plain alert whose OK finishes the target, QUIETLY on MainActivity shows nothing,
        // and every other case shows the custom dialog. Example: FORCE on WelcomeActivity shows
        // the custom dialog with the exit label, and either button closes the welcome screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //关闭系统 　　判断当前的页面是否在主页MainActivity
        if(versionUpdate.getUpdataType().equals("CLOSE") && targetActivity instanceof MainActivity) {
            builder.setTitle("提示");
            builder.setMessage(versionUpdate.getAppUpdataContent());
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    targetActivity.finish();
                }
            });
            // Not cancelable, so the back key cannot dismiss it; OK is the only way out.
            builder.setCancelable(false);
            builder.create().show();
        } else if(versionUpdate.getUpdataType().equals("QUIETLY") && targetActivity instanceof MainActivity) {
            // handleUpdateType does nothing for QUIETLY on MainActivity, so this branch has no
            // visible effect.
            handleUpdateType(targetActivity,versionUpdate.getUpdataType());
        }else {
            //显示升级对话框
            View dialogInflater = LayoutInflater.from(this).inflate(R.layout.version_update_dialog, null);
            TextView versionContent = (TextView) dialogInflater.findViewById(R.id.app_version_txt_content);
            TextView fileSize = (TextView) dialogInflater.findViewById(R.id.file_size_txt_content);
            TextView versionUpdateContent = (TextView) dialogInflater.findViewById(R.id.app_version_new_content_txt_content);
            Button  leftBtnUpdate = (Button) dialogInflater.findViewById(R.id.version_update_btn_left);
            Button rightBtnUpdate = (Button) dialogInflater.findViewById(R.id.version_update_btn_right);
            //左按钮：退出系统或下次再说
            leftBtnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // updateDialog is assigned before show() below, so it is set by the time a
                    // button can be pressed.
                    updateDialog.dismiss();
                    handleUpdateType(targetActivity,versionUpdate.getUpdataType());
                }
            });
            //右按钮：打开下载地址
            rightBtnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link opens first, then the same type handling as the left button runs,
                    // so FORCE still finishes the target after the view intent starts.
                    openUrl(versionUpdate.getDownUrl());
                    updateDialog.dismiss();
                    handleUpdateType(targetActivity,versionUpdate.getUpdataType());
                }
            });
            //对话框中的升级提示
            versionContent.setText(versionUpdate.getAppVersion());
            fileSize.setText(versionUpdate.getFileSize());
            versionUpdateContent.setText(versionUpdate.getAppUpdataContent());

            // Types other than FORCE, ALERT and QUIETLY, such as CLOSE on a screen that is not
            // MainActivity, keep the layout's default left label.
            if (versionUpdate.getUpdataType().equals("FORCE")) {
                leftBtnUpdate.setText(R.string.version_update_exit_ststem);
            } else if (versionUpdate.getUpdataType().equals("ALERT") || versionUpdate.getUpdataType().equals("QUIETLY")) {
                leftBtnUpdate.setText(R.string.version_update_next_download);
            }
            builder.setView(dialogInflater);
            builder.setCancelable(false);
            updateDialog = builder.create();
            updateDialog.show();
        }
    }

//    将下载地址打开
    private void openUrl(String downUrl){
        Intent intent = new Intent();
        // The system picks the app that opens the URL.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downUrl));
        startActivity(intent);
    }

    /**
     * On the welcome screen, ALERT or QUIETLY move on to MainActivity and close the welcome
     * screen, and FORCE just closes it. On the main screen, FORCE or CLOSE close it. Any other
     * type or screen is left as is.
     */
    private void handleUpdateType(Activity targetActivity, String updataType){
        if (targetActivity instanceof WelcomeActivity) {
            //Welcome 根据不同的类型操作不同的activity
            if (updataType.equals("ALERT")|| updataType.equals("QUIETLY")) {
                Bundle bundle = new Bundle();
                // MainActivity receives this flag under the same key, set to false here.
                bundle.putBoolean("key_check_version_update_is_dialog",
                        false);
                IntentHelper.startActivityAndFinishWithExtras(targetActivity,
                        MainActivity.class, bundle);
            } else if(updataType.equals("FORCE")){
                targetActivity.finish();
            }
        } else if(targetActivity instanceof MainActivity){
            if(updataType.equals("FORCE")){
                targetActivity.finish();
            }
            if(updataType.equals("CLOSE")){
                targetActivity.finish();
            }
        }
    }

    /**
     * @param resID
     * @return 加载进程对话框
     */
    protected ProgressDialog createProgressDialog(ProgressDialog dialog, int resID) {
        // The dialog argument is overwritten, so callers must use the return value; context must
        // already be set, which initComponents does first.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(LogUtil.getString(resID));
        dialog.setIndeterminate(false);
        // Not cancelable, so only hideProgress closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 显示进度条
     */
    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    protected void hideProgress() {
        // The isShowing check makes repeated calls, or a call before show, a no-op; onDestroy
        // relies on this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * 初始化布局，使用findViewById找到各个View并监听处理
     */
    protected abstract void initViews();
    /**
     * 初始化数据
     */
    protected abstract void initData();
    /**
     * 初始化事件处理
     */
    protected abstract void initListeners();
}
