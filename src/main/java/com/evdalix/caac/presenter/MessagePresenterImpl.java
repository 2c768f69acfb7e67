/*
 * Loads a paged list of service messages into a list owned by the caller. showMessagesWithParams
 * stores the request parameters, restarts at page 1 and replaces the list's contents. showMessages
 * then fetches the next page with those stored parameters and appends it, stopping once the page
 * counter passes the total page count. The total is learned from each parsed reply, and the page
 * index is advanced inside the shared parameters object, so the first method must run before the
 * second.
 */
package com.evdalix.caac.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.bean.Message;
import com.evdalix.caac.bean.MessageItem;
import com.evdalix.caac.bean.MessageRequestParameters;
import com.evdalix.caac.bean.MessageReturn;
import com.evdalix.caac.callback.ResponseCallback;
import com.evdalix.caac.model.source.CacheStore;
import com.evdalix.caac.model.source.VolleyApi;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.model.source.CacheRepository;
import com.evdalix.caac.view.ServiceView;
import com.androidapp.helpers.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessagePresenterImpl implements MessageView {
    public static final String TAG = MessagePresenterImpl.class.getSimpleName();
    private VolleyApi requestModel;
    private CacheStore messageModel;
    private Gson gson;
    private ServiceView view;
    private Context context;
    private MessageRequestParameters requestParams;
    /**
     * Set from the latest reply that had entries; it keeps its previous value when a reply is
     * empty or fails.
     */
    private int totalPages;
    /**
     * The next page to request; it is written into the request parameters so that convertToJson
     * sends it.
     */
    private int currentPage;

    public MessagePresenterImpl(Context context, Gson gson, ServiceView view, RequestQueue requestQueue) {
        this.context = context;
        this.gson = gson;
        this.view = view;
        requestModel = VolleyRequester.getInstance(context, requestQueue);
        messageModel = CacheRepository.getInstance(context);
    }

    public void setRequestParameters(MessageRequestParameters parameters) {
        requestParams = parameters;
    }

    @Override
    public void showMessagesWithParams(final List<MessageItem> list, final MessageRequestParameters params) {
        view.hideLoading();
        if (params == null) {
            view.showServiceError("参数有误，请核对后再试！");
            view.showLoading();
        } else {
            // Stored so showMessages can reuse these parameters for later pages; params and
            // requestParams are the same object from here on.
            setRequestParameters(params);

            currentPage = 1;
            params.setPageIndex(currentPage);
            requestModel.sendJsonRequestWithHeaders(new ResponseCallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    list.clear();
                    List<MessageItem> messages = parseMessages(response);
                    list.addAll(messages);
                    if (list.size() > 0) {
                        // The index moves to 2 only when page 1 returned entries, so an empty
                        // first result keeps asking for page 1.
                        currentPage++;
                        params.setPageIndex(currentPage);
                    }
                    // Shown even when empty, so the cleared list is redrawn and says so.
                    view.showServiceList();
                    view.showLoading();
                }

                @Override
                public void onError(Exception ex) {
                    view.showServiceError(ex.getMessage());
                    view.showLoading();
                }
            }, ApiUrls.messageListUrl, requestParams.convertToJson(), null);
        }
    }

    @Override
    public void showMessages(final List<MessageItem> list) {
        view.hideLoading();
        // Example: with 3 total pages, requests for pages 1 to 3 go out and the counter reaches 4.
        // After that no request is sent, and the view gets the last-page notice instead.
        if (currentPage > totalPages) {
            view.showServiceList();
            view.openUrl("已经是最后一页");
            view.showLoading();
        } else {
            requestModel.sendJsonRequestWithHeaders(new ResponseCallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    List<MessageItem> messages = parseMessages(response);
                    if (messages != null && messages.size() > 0)
                        list.addAll(messages);
                    view.showServiceList();
                    // Unlike the first-page path, the counter advances after any successful reply,
                    // including one with no entries.
                    currentPage++;
                    requestParams.setPageIndex(currentPage);
                    view.showLoading();
                }

                @Override
                public void onError(Exception ex) {
                    view.showServiceError(ex.getMessage());
                    view.showLoading();
                }
            }, ApiUrls.messageListUrl, requestParams.convertToJson(), null);

        }
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Returns the reply's root list, recording the total page count and dropping a trailing entry
     * whose gname and feedback name are both empty. Any other reply yields a new empty list, never
     * null.
     */
    private List<MessageItem> parseMessages(JSONObject response) {
        LogUtil.log(TAG, response.toString());
        List<MessageItem> list;
        if (response != null && !TextUtils.isEmpty(response.toString())) {
            Message message = gson.fromJson(response.toString(), Message.class);
            if (message != null && message.getReturnData() != null) {
                MessageReturn msgReturn = message.getReturnData();
                if (msgReturn.getRoot() != null && msgReturn.getRoot().size() > 0) {
                    setTotalPages(msgReturn.getTotalPages());
                    list = msgReturn.getRoot();
                    MessageItem last = list.get(list.size() - 1);
                    if (TextUtils.isEmpty(last.getGname()) && TextUtils.isEmpty(last.getFeedbackName()))
                        list.remove(last);
                    return list;
                }
            }
            // The toast appears only when no entries were returned and the reply's code differs
            // from F60000.
            if (message != null && !"F60000".equals(message.getReturnCode()))
                LogUtil.showToast(context, message.getReturnMsg());
        }
        list = new ArrayList<MessageItem>();
        return list;
    }
}
