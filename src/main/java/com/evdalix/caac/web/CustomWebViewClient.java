/*
 * Base WebView client with three jobs. It hands URLs the check d.a rejects to the system as view
 * intents. It answers certificate errors with a dialog in which every choice cancels the load. It
 * shows load errors as a short toast. BrowserController extends it and calls super in each
 * override, so this behaviour stays in force.
 */
package com.evdalix.caac.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        try {
            // The URL is taken away from the WebView only when this check returns false. A true
            // result, or an exception on the way, falls through to the default at the end.
            boolean compat = com.tencent.smtt.sdk.d.a(url);
            if (!compat) {
                Uri.parse(url);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Starting an activity from the view's context lets whichever app registers
                    // for the URL open it.
                    view.getContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException ignored) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        try {
            final Context context = view.getContext();
            // Without a context no dialog can be built, so the default handling is used.
            if (context != null) {
                try {
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
                    localBuilder.setTitle("安全证书错误");
                    localBuilder.setMessage("网站安全证书已过期或不可信");
                    localBuilder.setCancelable(true);
                    localBuilder.setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // OK only cancels and keeps the current screen; Cancel and
                                    // dismissal also go back.
                                    handler.cancel();
                                }
                            });
                    localBuilder.setNegativeButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    handler.cancel();
                                    // Only an Activity context can go back; any other context just
                                    // cancels.
                                    if (context instanceof Activity)
                                        ((Activity) context).onBackPressed();
                                }
                            });
                    localBuilder.setOnCancelListener(new AlertDialog.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handler.cancel();
                            if (context instanceof Activity)
                                ((Activity) context).onBackPressed();
                        }
                    });
                    // Returning true for every key blocks the dialog's default key handling, so
                    // back reaches the cancel listener only through the dialog.cancel call below.
                    localBuilder.setOnKeyListener(new AlertDialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Back is handled once, by the cancel listener, when the key goes up.
                                if (event.getAction() == KeyEvent.ACTION_UP)
                                    dialog.cancel();
                                return true;
                            }
                            return true;
                        }
                    });
                    localBuilder.create();
                    localBuilder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        } catch (Exception e) {
            // Failures outside the dialog code, such as in getContext, fall back to the default
            // handling.
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        Context context = view.getContext();
        if (context != null && !TextUtils.isEmpty(description))
            Toast.makeText(context, description, Toast.LENGTH_SHORT).show();

    }
}
