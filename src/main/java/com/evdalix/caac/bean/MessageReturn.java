package com.evdalix.caac.bean;

import java.util.List;

/**
 * returnData of the message list: one page of messages and the number of pages.
 */
public class MessageReturn {

    private List<MessageItem> root;
    private int totalPages;

    public List<MessageItem> getRoot() {
        return root;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
