/*
 * Screen callbacks that show or hide the feedback form and report form or submit errors.
 */
package com.evdalix.caac.view;

/** 

 * @ClassName: FeedbackView 
 * @Description: 建议反馈
 */ 
public interface FeedbackView extends BaseView {

    void showFeedbackForm();
    void showFeedbackError(String error);
    void hideFeedbackForm();
    void showSubmitError(String error);
}
