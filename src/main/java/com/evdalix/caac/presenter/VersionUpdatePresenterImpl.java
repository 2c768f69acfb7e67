/*
 * Asks the server for the latest app version and passes it to a VersionUpdateView. checkUpdate
 * posts an empty JSON object with no headers to ApiUrls.appUpdateUrl and parses the reply with
 * Gson into a VersionUpdateBean. It calls showVersionUpdate only when the return code equals
 * "F90000". Any other code produces no call, and request errors are only logged.
 */
package com.evdalix.caac.presenter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.androidapp.helpers.LogHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.VersionUpdate;
import com.evdalix.caac.bean.VersionUpdateBean;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.VolleyApi;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.view.VersionUpdateView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VersionUpdatePresenterImpl implements VersionUpdatePresenter {

    public static final String TAG = VersionUpdatePresenterImpl.class.getSimpleName();
    private VolleyApi requestModel;
    private Context context;
    private VersionUpdateView listener;
    private Gson gson;

    public VersionUpdatePresenterImpl(Context context, RequestQueue requestQueue,
                                      VersionUpdateView listener,
                                      Gson gson) {
        requestModel = VolleyRequester.getInstance(context, requestQueue);
        this.context = context;
        this.listener = listener;
        this.gson = gson;

        // A null Gson is allowed, and a default instance replaces it.
        if (this.gson == null) {
            this.gson = new Gson();
        }
    }

    @Override
    public void checkUpdate() {

        // This local callback is named listener and hides the field, so the field is reached as
        // VersionUpdatePresenterImpl.this.listener below.
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.log(TAG, response.toString());
                if (response != null) {
                    VersionUpdateBean bean = gson.fromJson(response.toString(),
                            VersionUpdateBean.class);
                    // Only this return code counts as success, and returnData is forwarded as it
                    // is, with no version comparison here.
                    if (bean.getReturnCode().equals("F90000")) {
                        VersionUpdate update = bean.getReturnData();
                        VersionUpdatePresenterImpl.this.listener.showVersionUpdate(update);
                    }
                }
            }

            @Override
            public void onError(Exception cause) {
                LogHelper.logException(TAG, cause);
            }
        };

        requestModel.sendJsonRequestWithHeaders(listener, ApiUrls.appUpdateUrl,
                new JSONObject(), null);
    }
}
