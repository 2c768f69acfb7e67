/*
 * Handles page script dialogs and file-upload requests for a WebView. alert, confirm and prompt
 * appear as native dialogs that resolve the JsResult. For a file request, the page's callback is
 * stored in a field. Then a system chooser, a camera capture or a video recording is started for a
 * result, sometimes after a two-item picker dialog. The hosting activity has to forward
 * onActivityResult so the stored callback is answered and cleared. cameraFile carries the capture
 * target from launch to result.
 */
package com.evdalix.caac.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;

import com.evdalix.caac.R;
import com.evdalix.caac.common.CacheDirUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class WebChromeHandler extends WebChromeClient {

    private Activity activity;
    /**
     * True while a picker dialog is open and no item has been picked. The dismiss listener reads
     * it to decide whether the page's callback must get null.
     */
    private boolean cancelOnDismiss = true;
    /**
     * Set by onShowFileChooser, as singleUriCallback is by openFileChooser. Each is answered once
     * and then set to null by onActivityResult or cancelFileChooser.
     */
    private ValueCallback<Uri[]> multiUriCallback;
    private ValueCallback<Uri> singleUriCallback;
    /**
     * Target file of the last camera or video capture, kept so onActivityResult can use it when
     * the capture app returns no data.
     */
    private File cameraFile;

    public WebChromeHandler(Activity activity){
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        try {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder
                    .setTitle(view.getContext().getString(R.string.common_prompt))
                    .setMessage(message).setPositiveButton(view.getContext().getString(R.string.common_sure), null);
            localBuilder.setCancelable(true);
            // Replaces the positive button set just above, so the alert's one button confirms the
            // result.
            localBuilder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            localBuilder.setOnCancelListener(new AlertDialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            localBuilder.setOnKeyListener(new AlertDialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back confirms, and returning false lets the dialog go on to handle the key
                    // itself. All other keys are consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        result.confirm();
                        return false;
                    }
                    return true;
                }
            });
            localBuilder.create();
            localBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        try {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder.setMessage(message);
            localBuilder.setTitle(view.getContext().getString(R.string.common_prompt));
            localBuilder.setCancelable(true);
            localBuilder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.confirm();
                        }
                    });
            localBuilder.setNegativeButton(android.R.string.cancel,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.cancel();
                        }
                    });
            localBuilder.setOnCancelListener(new AlertDialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            localBuilder.setOnKeyListener(new AlertDialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        result.cancel();
                        return false;
                    }
                    return true;
                }
            });
            localBuilder.create();
            localBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message, String defaultValue, final JsPromptResult promptResult) {
        // The native dialog is built only when the base class leaves the prompt unhandled. Either
        // way true is returned, so the page waits for the result.
        if (!super.onJsPrompt(view, url, message, defaultValue, promptResult)) {
            try {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
                localBuilder.setMessage(message);
                final EditText editText = new EditText(view.getContext());
                if (defaultValue != null) {
                    editText.setText(defaultValue);
                }
                localBuilder.setView(editText);
                // Not cancelable, so only the two buttons can close the dialog, and each answers
                // the result once.
                localBuilder.setCancelable(false);
                localBuilder.setPositiveButton(
                        android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty field confirms an empty string rather than cancelling.
                                String value = editText.getText().toString();
                                promptResult.confirm(value);
                            }
                        });
                localBuilder.setNegativeButton(
                        android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                promptResult.cancel();
                            }
                        });
                localBuilder.create();
                localBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
                promptResult.cancel();
                return true;
            }
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 6003 is the request code of every chooser intent started here. parseResult is only
        // called on RESULT_OK, so a cancel leaves results null. Each pending callback is answered
        // and then cleared.
        if (requestCode == 6003) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            }
            if (multiUriCallback != null) {
                multiUriCallback.onReceiveValue(results);
                multiUriCallback = null;
            }
            // The single-URI callback reads the intent's data directly, so it gets null on cancel
            // or when no intent comes back.
            if (singleUriCallback != null) {
                Uri data = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    data = intent.getData();
                }
                singleUriCallback.onReceiveValue(data);
                singleUriCallback = null;
            }
        } else if (requestCode == 502 || requestCode == 501) {
            Uri data = null;
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                data = intent != null ? intent.getData() : null;
                if (data == null && cameraFile != null) {
                    data = Uri.fromFile(cameraFile);
                }
                if (data != null) {
                    results = new Uri[]{data};
                }
            }
            // Cleared on every result so a later result cannot pick up an old capture file.
            cameraFile = null;
            if (multiUriCallback != null) {
                multiUriCallback.onReceiveValue(results);
                multiUriCallback = null;
            }
            if (singleUriCallback != null) {
                singleUriCallback.onReceiveValue(data);
                singleUriCallback = null;
            }
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        singleUriCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        if (TextUtils.equals(acceptType, "image/*")) {
            if (TextUtils.equals(capture, "camera")) {
                launchCamera();
            } else {
                showImageChooser(intent);
            }
        } else if (TextUtils.equals(acceptType, "video/*")) {
            if (!TextUtils.isEmpty(capture)) {
                recordVideo();
            } else {
                showVideoChooser(intent);
            }
        } else {
            if (TextUtils.isEmpty(acceptType)) {
                intent.setType("*/*");
            }
            activity.startActivityForResult(intent, 6003);
        }
    }

    @Override
    public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        multiUriCallback = valueCallback;
        Intent intent = fileChooserParams.createIntent();
        if (acceptTypes != null && acceptTypes.length == 1) {
            if (TextUtils.equals(acceptTypes[0], "image/*")) {
                if (fileChooserParams.isCaptureEnabled()) {
                    launchCamera();
                    return true;
                } else {
                    showImageChooser(intent);
                    return true;
                }
            } else if (TextUtils.equals(acceptTypes[0], "video/*")) {
                if (fileChooserParams.isCaptureEnabled()) {
                    recordVideo();
                    return true;
                } else {
                    showVideoChooser(intent);
                    return true;
                }
            } else if (TextUtils.isEmpty(acceptTypes[0])) {
                intent.setType("*/*");
            }
        }
        try {
            activity.startActivityForResult(intent, 6003);
        } catch (ActivityNotFoundException e) {
            multiUriCallback = null;
            valueCallback.onReceiveValue(null);
        }
        return true;
    }

    /**
     * Offers the phone album or the camera. Picking an item clears cancelOnDismiss before
     * dismissing, so the dismiss listener leaves the callback for onActivityResult; any other
     * dismissal answers it with null.
     */
    private void showImageChooser(final Intent intent) {
        cancelOnDismiss = true;
        final String[] items = new String[]{"手机相册", "相机拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOnDismiss = false;
                dialog.dismiss();
                if (TextUtils.equals(items[which], "手机相册")) {
                    try {
                        activity.startActivityForResult(intent, 6003);
                    } catch (ActivityNotFoundException e) {
                        cancelFileChooser();
                    }
                } else {
                    launchCamera();
                }
            }
        });
        // Builder.setOnDismissListener exists only from API 17, so on older releases dismissing
        // without a choice sends no null answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelOnDismiss) {
                        cancelFileChooser();
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        // Window features must be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * The photo goes to a timestamped file in the cache directory's Pic folder. Its path stays in
     * cameraFile for onActivityResult, and the request code is 501.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        CacheDirUtils.ensureDirectory(CacheDirUtils.getCacheDirectory(activity) + "/Pic");
        cameraFile = new File(CacheDirUtils.getCacheDirectory(activity) + "/Pic/take_photo_" + System.currentTimeMillis() + ".jpg");

        // Removing a leftover file of the same name means any file found after capture was written
        // by this capture.
        if (cameraFile.exists())
            cameraFile.delete();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, 501);
    }

    /**
     * Same flow as showImageChooser, with video recording in place of the camera.
     */
    public void showVideoChooser(final Intent intent) {
        cancelOnDismiss = true;
        final String[] items = new String[]{"手机相册", "录制视频"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOnDismiss = false;
                dialog.dismiss();
                if (TextUtils.equals(items[which], "手机相册")) {
                    try {
                        activity.startActivityForResult(intent, 6003);
                    } catch (ActivityNotFoundException e) {
                        cancelFileChooser();
                    }
                } else {
                    recordVideo();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelOnDismiss) {
                        cancelFileChooser();
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Same as launchCamera but for video: the file ends in .mp4, it shares the Pic folder and name
     * prefix, and the request code is 502.
     */
    public void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        CacheDirUtils.ensureDirectory(CacheDirUtils.getCacheDirectory(activity) + "/Pic");
        cameraFile = new File(CacheDirUtils.getCacheDirectory(activity) + "/Pic/take_photo_" + System.currentTimeMillis() + ".mp4");

        if (cameraFile.exists())
            cameraFile.delete();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(intent, 502);
    }

    /**
     * Answers each pending callback with null and clears it, so the page's file input is released
     * and a later result cannot answer it again.
     */
    public void cancelFileChooser() {
        if (multiUriCallback != null) {
            multiUriCallback.onReceiveValue(null);
            multiUriCallback = null;
        }
        if (singleUriCallback != null) {
            singleUriCallback.onReceiveValue(null);
            singleUriCallback = null;
        }
    }
}
