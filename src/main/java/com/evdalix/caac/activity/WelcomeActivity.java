/*
 * Splash screen that fades its layout in over two seconds while a version check runs, then opens
 * MainActivity unless an update dialog is showing. It binds a version-update service through the
 * application context, and a posted message starts a separate update service. The bound service is
 * given the activity's request queue, Gson and this screen's callback. When that callback reports
 * a newer version, isUpdateDialog holds both the splash and the back key; the fade is cancelled
 * either way. onStop unbinds and stops the started service.
 */
package com.evdalix.caac.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.VersionUpdate;
import com.evdalix.caac.service.ServiceVersionUpdate;
import com.evdalix.caac.service.UpdateIntentService;

/**
 * 启动欢迎页
 */
public class WelcomeActivity extends BaseActivity {

	Intent updateIntent;
	AlphaAnimation fadeAnimation;

	boolean isUpdateDialog;
	/**
	 * Message code that MessageHandler acts on; other codes are ignored.
	 */
	private final int updateMessageWhat = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 绑定版本更新服务
		bindVersionUpdateService();

		// 向Handler发送消息
		new MessageHandler().sendEmptyMessage(updateMessageWhat);

		// 页面动画设置
		View view = LayoutInflater.from(this).inflate(R.layout.activity_launcher, null);
		// Alpha goes from 0.3 to 1.0 over 2000 ms. Cancelling a running Animation also fires
		// onAnimationEnd, so a version result with no newer version moves on before the fade
		// completes.
		fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
		fadeAnimation.setDuration(2000);
		view.startAnimation(fadeAnimation);
		// The listener is attached after startAnimation, but the animation only runs once the view
		// is drawn after setContentView, so the end callback still arrives.
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The extra always carries false, because this branch runs only when no dialog is
				// shown.
				if (!isUpdateDialog) {
					Bundle extras = new Bundle();
					extras.putBoolean("key_check_version_update_is_dialog", isUpdateDialog);
					IntentHelper.startActivityAndFinishWithExtras(WelcomeActivity.this, MainActivity.class, extras);
				}
			}
		});

		setContentView(view);

	}

	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Posting through a handler created on the main thread defers starting the update
			// service until after onCreate returns.
			if (msg.what == updateMessageWhat) {
				// 开启版本检查更新服务
				updateIntent = new Intent(WelcomeActivity.this, UpdateIntentService.class);
				Bundle extras = new Bundle();
				extras.putInt("UPDATE_SECTIONS_BEAN", 1000020);

				updateIntent.putExtras(extras);
				startService(updateIntent);
				// Lets onStop stop the service only when it was actually started.
				serviceStarted = true;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// The connection is unbound from the application context because binding used that
		// context, also when the service has not connected yet. Any exception from unbinding is
		// caught.
		if (serviceConnection !=null) {
			try {
				getApplicationContext().unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (serviceStarted) {
			stopService(updateIntent);
		}
	}

	/**
	 * 绑定版本更新服务
	 */
	private void bindVersionUpdateService() {
		// 绑定ServiceVersionUpdate的Service对象
		Intent intent = new Intent(WelcomeActivity.this, ServiceVersionUpdate.class);
		getApplicationContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	boolean serviceBound, serviceStarted;
	/**
	 * Field initializers run at construction, before onCreate, so this connection already exists
	 * when bindVersionUpdateService passes it to bindService.
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder to be ServiceVersionUpdate's own ServiceBinder, which
			// holds only when the service runs in this process.
			ServiceVersionUpdate.ServiceBinder binder = (ServiceVersionUpdate.ServiceBinder) service;
			versionUpdateService = binder.getService();
			versionUpdateService.setRequestQueue(requestQueue);
			versionUpdateService.setCallback(updateCallback);
			versionUpdateService.setGson(gson);
			serviceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBound = false;
		}
	};


	private ServiceVersionUpdate.VersionUpdateCallback updateCallback = new ServiceVersionUpdate.VersionUpdateCallback() {
		@Override
		public void onVersionUpdate(VersionUpdate update) {
			// A newer version holds the splash behind the update dialog, whose buttons go on;
			// either way the result cancels the fade animation.
			if (versionUpdateService.isNewerVersion(update)) {
				isUpdateDialog = true;
				showVersionUpdate(update, WelcomeActivity.this);
			}
			if (fadeAnimation != null) {
				fadeAnimation.cancel();
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is always consumed here. On the down press it finishes only while isUpdateDialog is
		// false, so once a newer version is reported, back on the splash does nothing.
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (!isUpdateDialog) {
					finish();
				}
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListeners() {
		
	}

}
