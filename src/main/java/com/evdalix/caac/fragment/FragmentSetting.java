/*
 * Settings screen that shows the collected-item count, the download count, the cache size and the
 * app version, and sends each row tap to the host activity, a cache-clear dialog, a browser or an
 * update dialog. On attach it casts the host to OnSettingItemListener and binds
 * ServiceVersionUpdate through the application context. Once connected, it registers
 * versionCheckListener and sets hasNewVersion and the red mark from the service's stored
 * VersionUpdate. The view is inflated once and kept, and onStart refreshes both counts on every
 * start.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.utils.CacheUtils;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.SettingActivity;
import com.evdalix.caac.bean.VersionUpdate;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.service.ServiceVersionUpdate;
import com.mozillaonline.providers.DownloadManager;

public class FragmentSetting extends BaseFragment {

	public static final String TAG = FragmentSetting.class.getSimpleName();

	private View rootView;

	private RelativeLayout layoutMyCollect, layoutMyDownload, layoutCleanCache;
	private RelativeLayout layoutMyPc, layoutCheckVersion;
	private TextView cacheSizeText, collectNumberText, newVersionText,
			downloadNumberText;

	/**
	 * Kept in a field so the button listeners built in showUpdateDialog can dismiss their own
	 * dialog; each call to showUpdateDialog replaces it.
	 */
	private AlertDialog updateDialog;

	private OnSettingItemListener listener;

	private ImageView newVersionMark;

	private boolean isServiceBound;

	protected ServiceVersionUpdate versionUpdateService;

	/**
	 * The binder is cast to ServiceVersionUpdate.ServiceBinder, so the service's onBind must
	 * return that type. The callback is registered before the first check, so later results from
	 * the service also reach versionCheckListener.
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			isServiceBound = false;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			ServiceVersionUpdate.ServiceBinder binder = (ServiceVersionUpdate.ServiceBinder) service;
			versionUpdateService = binder.getService();
			versionUpdateService.setCallback(versionCheckListener);
			isServiceBound = true;

			// 弹出更新版本的红点
			if (versionUpdateService.getVersionUpdate() != null
					&& versionUpdateService.isNewerVersion(versionUpdateService
							.getVersionUpdate())) {
				// hasNewVersion is set only to true, here and in versionCheckListener, so once a
				// newer version is seen, the check-version row keeps offering the update dialog
				// for the life of this fragment.
				hasNewVersion = true;
				newVersionMark.setVisibility(View.VISIBLE);
			} else {
				newVersionMark.setVisibility(View.INVISIBLE);
			}
		}
	};

	private boolean hasNewVersion;

	/**
	 * Called by the service with a VersionUpdate. It relies on versionUpdateService, which
	 * onServiceConnected assigns before it registers this callback.
	 */
	private ServiceVersionUpdate.VersionUpdateCallback versionCheckListener = new ServiceVersionUpdate.VersionUpdateCallback() {

		@Override
		public void onVersionUpdate(VersionUpdate versionUpdate) {
			if (versionUpdateService.isNewerVersion(versionUpdate)) {
				hasNewVersion = true;
				newVersionMark.setVisibility(View.VISIBLE);
			} else {
				newVersionMark.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try 
		{
			// A host that does not implement OnSettingItemListener makes this cast fail, and the
			// exception is rethrown with the host's name. Binding happens only after a successful
			// cast.
			listener = (OnSettingItemListener) activity;
			bindVersionService();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
						+ " must implement OnFragmentInteractionListener");
		}
	} 

	@Override
	public void onDetach() {
		super.onDetach();
		// With the listener cleared, onItemSelected does nothing after detach.
		listener = null;
		if (serviceConnection != null) {
			// Binding was made on the application context in onAttach, so unbinding must use that
			// same context, also when the service has not connected yet.
			activity.getApplicationContext().unbindService(serviceConnection);
		}
	}

	@Override
	protected void initViews(View rootView) {
		layoutMyCollect = (RelativeLayout) rootView
				.findViewById(R.id.layout_my_collect);
		layoutMyDownload = (RelativeLayout) rootView
				.findViewById(R.id.layout_my_download);
		layoutCleanCache = (RelativeLayout) rootView
				.findViewById(R.id.layout_clean_cache);
		layoutMyPc = (RelativeLayout) rootView.findViewById(R.id.layout_my_pc);
		layoutCheckVersion = (RelativeLayout) rootView
				.findViewById(R.id.layout_check_version);
		collectNumberText = (TextView) rootView
				.findViewById(R.id.setting_txt_collect_number);
		downloadNumberText = (TextView) rootView
				.findViewById(R.id.setting_txt_download_number);
		cacheSizeText = (TextView) rootView
				.findViewById(R.id.setting_txt_clear_cache_number);
		newVersionText = (TextView) rootView
				.findViewById(R.id.setting_txt_new_version);
		newVersionMark = (ImageView) rootView
				.findViewById(R.id.setting_img_mark_new_version);

		layoutMyCollect.setOnClickListener(clickListener);
		layoutMyDownload.setOnClickListener(clickListener);
		layoutCleanCache.setOnClickListener(clickListener);
		layoutMyPc.setOnClickListener(clickListener);
		layoutCheckVersion.setOnClickListener(clickListener);
	}

	private String homeUrl = "www.portal.example/PHONE/SY/";

	@Override
	protected void initData() {

		downloadProvider = new DownloadManager(context.getContentResolver(),
				context.getPackageName());

		// Every value is read into views found by initViews, so initData must run after it, as
		// onCreateView does.
		updateCollectCount(collectNumberText);

		updateDownloadCount(downloadNumberText);

		updateCacheSize(cacheSizeText);

		updateVersionText(newVersionText);
	}

	DownloadManager downloadProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Because rootView is reused, initViews and initData run only once per fragment instance.
		// Detaching the view from its old parent keeps the container from throwing when it adds a
		// child that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_setting, container,
					false);
			initViews(rootView);
			initData();

		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void bindVersionService() {
		Intent intent = new Intent(context, ServiceVersionUpdate.class);
		activity.getApplicationContext().bindService(intent,
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.log(TAG, "onStart()");

		// Both counts are read again on every start, so they reflect changes made on other
		// screens. Cache size and version text change only in initData and after a cache clear.
		updateCollectCount(collectNumberText);
		updateDownloadCount(downloadNumberText);
	}

	private void updateCollectCount(TextView textView) {
		int collectCount = new CollectCahePresenterImpl(context)
				.getCacheCount();
		// Appending "" turns the int into text, for example 5 becomes "5". setText(int) would
		// instead treat the number as a string resource id.
		textView.setText(collectCount + "");
	}

	private void updateDownloadCount(TextView textView) {
		DownloadManager downloadProvider = new DownloadManager(
				context.getContentResolver(), context.getPackageName());
		// Only rows visible in the downloads UI are counted, with access to all downloads turned
		// on. A null cursor shows "0", and any cursor is closed after counting.
		DownloadManager.Query query = new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);
		downloadProvider.setAccessAllDownloads(true);
		Cursor c = downloadProvider.query(query);
		if (c != null) {
			textView.setText(c.getCount() + "");
		} else {
			textView.setText("0");
		}
		if (c != null) {
			c.close();
		}
	}

	private void updateCacheSize(TextView textView) {
		String cacheSize = CacheUtils.getCacheSize(context);
		textView.setText(cacheSize);
	}

	private void updateVersionText(TextView textView) {
		String versionName = LogUtil.getVersionName(context);
		textView.setText(versionName);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.log(TAG, "setUserVisibleHint()");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cast requires the host to be a SettingActivity. Any other host throws
		// ClassCastException on every resume.
		LogUtil.log(TAG, "onResume()");
		((SettingActivity) activity).getSupportActionBar().setTitle(
				R.string.title_activity_setting);
	}

	/**
	 * Returns with no dialog when the view is null, and shows a toast when total cache bytes are
	 * 0. Otherwise it asks for confirmation before clearing.
	 */
	private void clearCache(final TextView cacheSizeText) {
		if (cacheSizeText == null) {
			return;
		}
		if (CacheUtils.getTotalCacheBytes(context) == 0) {
			LogUtil.showToast(context, "没有可清理的缓存！",
					Gravity.CENTER);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确定要清除缓存吗?");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgressDialog();
				// The clear runs inside the click handler on the UI thread, so the progress dialog
				// is shown and dismissed within the same call. The label is then re-read from
				// CacheUtils.
				CacheUtils.clearCache(context);
				cacheSizeText.setText(CacheUtils.getCacheSize(context));
				dismissProgressDialog();

				LogUtil.showToast(context, "成功清除缓存!",
						Gravity.CENTER);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.create().show();
	}

	/**
	 * The tapped layout's R.id value is passed as is, so the host must switch on these same ids.
	 */
	public void onItemSelected(int _id) {
		if (listener != null) {
			listener.onItemSelected(_id);
		}
	}

	public interface OnSettingItemListener {
		void onItemSelected(int _id);
	}

	/**
	 * Builds a non-cancelable dialog from version_update_dialog, so back and outside taps do not
	 * close it. The left button only dismisses, and the right button opens the download URL and
	 * then dismisses.
	 */
	protected void showUpdateDialog(final VersionUpdate versionUpdate,
			final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.version_update_dialog, null);

		TextView appVersion = (TextView) layout
				.findViewById(R.id.app_version_txt_content);
		TextView fileSize = (TextView) layout
				.findViewById(R.id.file_size_txt_content);
		TextView appUpdataContent = (TextView) layout
				.findViewById(R.id.app_version_new_content_txt_content);

		Button btn_left = (Button) layout
				.findViewById(R.id.version_update_btn_left);
		Button btn_right = (Button) layout
				.findViewById(R.id.version_update_btn_right);

		btn_left.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateDialog.dismiss();

			}
		});

		btn_right.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openUrl(versionUpdate.getDownUrl());
				updateDialog.dismiss();
			}
		});
		appVersion.setText(versionUpdate.getAppVersion());
		fileSize.setText(versionUpdate.getFileSize());
		appUpdataContent.setText(versionUpdate.getAppUpdataContent());
		btn_left.setText(R.string.version_update_next_download);
		builder.setView(layout);
		builder.setCancelable(false);
		updateDialog = builder.create();
		updateDialog.show();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Collect and download rows go to the host, and the cache row opens the confirm
			// dialog. The other two rows open a web page or check for an update.
			switch (v.getId()) {
			case R.id.layout_my_collect:
				onItemSelected(R.id.layout_my_collect);
				break;

			case R.id.layout_my_download:
				onItemSelected(R.id.layout_my_download);
				break;

			case R.id.layout_clean_cache:
				clearCache(cacheSizeText);
				break;

			case R.id.layout_my_pc:
				IntentHelper.openUrl(context, System.getProperty("caac.baseUrl", "http://www.portal.example") + "/PHONE/SY/");
				break;

			case R.id.layout_check_version:
				// If hasNewVersion is true but the service is unbound or holds no update, the tap
				// does nothing.
				if (hasNewVersion) {
					if (versionUpdateService != null
							&& versionUpdateService.getVersionUpdate() != null)

						showUpdateDialog(versionUpdateService.getVersionUpdate(), activity);
				} else {
					LogUtil.showToast(context, "当前已是最新版本！",
							Gravity.CENTER);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Opens the URL with an ACTION_VIEW intent. If no app handles the URI, startActivity throws
	 * ActivityNotFoundException.
	 */
	private void openUrl(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}
}
