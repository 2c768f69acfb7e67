/*
 * Receives MessageItem lists to show, either on their own or paired with MessageRequestParameters.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.bean.MessageItem;
import com.evdalix.caac.bean.MessageRequestParameters;

import java.util.List;

public interface MessageView {

    public void showMessages(List<MessageItem> list);

    public void showMessagesWithParams(List<MessageItem> list,
                                       MessageRequestParameters parameters);
}
