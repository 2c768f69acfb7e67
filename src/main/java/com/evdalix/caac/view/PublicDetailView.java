/*
 * Callbacks that show a public detail bean or an error message.
 */
package com.evdalix.caac.view;

import com.evdalix.caac.bean.PublicDetail;

public interface PublicDetailView extends BaseView{
    void showPublicDetail(PublicDetail publicDetail);
    void showPublicError(String error);
}
