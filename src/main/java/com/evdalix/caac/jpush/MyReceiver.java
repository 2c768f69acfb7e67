/*
 * Handles JPush broadcasts: onReceive logs each intent with its extras flattened by
 * bundleToString, then branches on the action, and every branch except the notification-opened one
 * only logs. For an opened notification, handleNotificationOpened parses the push extras JSON into
 * a NotificationBean, picks a detail activity by its doctype and starts it in a new task with the
 * item's title and URL.
 */
package com.evdalix.caac.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.NewsDetailActivity;
import com.evdalix.caac.activity.PublicDetailActivity;
import com.evdalix.caac.activity.ServiceDetailActivity;
import com.evdalix.caac.bean.NotificationBean;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;
import com.evdalix.caac.bean.ServiceSecondSectionsListSubItem;
import com.evdalix.caac.model.bean.NewsItem;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// bundleToString runs before the action is checked, so the extras of every intent, handled
		// or not, reach the log.
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			LogUtil.log("JPush", "[MyReceiver] 接收到推送下来的自定义     消息类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			LogUtil.log("JPush", "[MyReceiver] 接收到推送下来的自定义消息JSON: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			LogUtil.log("JPush", "[MyReceiver] 接收到推送下来的自定义     通知类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			LogUtil.log("JPush", "[MyReceiver] 接收到推送下来的自定义通知JSON: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			//打开自定义的Activity
			handleNotificationOpened(context ,bundle);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Read with a default of false, so an intent missing this extra is logged as
			// disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle){
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID and the connection flag are not strings, so they get typed
			// getters; Bundle.getString would return null for them, as it does for any other
			// non-string key read in the last branch below.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if(key.equals(JPushInterface.EXTRA_EXTRA)){
				// An empty extras string adds no line; continue skips to the next key.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i("JPush", "This message has no Extra data");
					continue;
				}
				
				try {
					// Each top-level field of the extras JSON gets its own line under this key;
					// for example {"a":"1","b":"2"} adds "value: [a - 1]" and "value: [b - 2]".
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Invalid extras JSON is logged and adds no line, while the remaining keys are
					// still listed.
					Log.e("JPush", "Get message extra JSON error!");
				}
				
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * All work after building the intent sits in one try whose catch is empty: a null or malformed
	 * extras JSON, a null doctype or a failing startActivity is dropped, and this tap then opens
	 * nothing.
	 */
	private void handleNotificationOpened(Context context, Bundle bundle) {
		
		Intent intent = new Intent();
        // NEW_TASK is needed to start an activity from the receiver's non-Activity context;
        // CLEAR_TOP removes any activities above an existing instance of the target in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try{
        	String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        	String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
        	String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        	
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
            String appName = context.getString(R.string.app_name);
      
            /* 根据传入的不同的type跳转不同的Activity */
            Bundle ditailBundle = new Bundle();
            // Gson returns null for a null extras string, and the getDoctype call below then
            // throws into the catch.
            NotificationBean notificationBean = new Gson().fromJson(extraJson, NotificationBean.class);
            String docType = notificationBean.getDoctype();
            // The three doctype codes are compared as literals; each selects one detail activity
            // and wraps the title and URL in that section's bean. A code matching none leaves the
            // intent without a target class.
            if(docType.equals("3927")){
            	intent.setClass(context, NewsDetailActivity.class);
            	NewsItem newsItem = new NewsItem();
            	newsItem.setNewsTitle(notificationBean.getTitle());
            	newsItem.setNewsUrl(notificationBean.getHttpurl());
            	ditailBundle.putParcelable("key_news_bean", newsItem);
            	ditailBundle.putString("key_title", "新闻");
            }else if(docType.equals("1462")){
            	intent.setClass(context, PublicDetailActivity.class);
            	PublicSecondSectionsListItem publicSubItem = new PublicSecondSectionsListItem();
            	publicSubItem.setDocTitle(notificationBean.getTitle());
            	publicSubItem.setDetailURL(notificationBean.getHttpurl());
            	ditailBundle.putParcelable("key_public_bean", publicSubItem);
            	// Only this branch also passes the title and URL as plain string extras next to
            	// the bean.
            	ditailBundle.putString("title", notificationBean.getTitle());
            	ditailBundle.putString("url", notificationBean.getHttpurl());
            	ditailBundle.putString("key_title", "公开");
            }else if(docType.equals("3928")){
            	intent.setClass(context, ServiceDetailActivity.class);
            	ServiceSecondSectionsListSubItem subItem = new ServiceSecondSectionsListSubItem();
            	subItem.setSubServiceTitle(notificationBean.getTitle());
            	subItem.setSubServiceURL(notificationBean.getHttpurl());
            	ditailBundle.putParcelable("KEY_SERVICE_SUB_BEAN", subItem);
            	ditailBundle.putString("key_title", "办事");
            }
            // 说明通知来源
            ditailBundle.putString("NOTIFICATION_BEAN", "NOTIFICATION_BEAN");
            intent.putExtras(ditailBundle);
            context.startActivity(intent);
        }catch(Exception e){
        }
	}

}
