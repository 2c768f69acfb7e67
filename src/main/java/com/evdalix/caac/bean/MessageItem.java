/*
 * Plain data holder for one leave-message record. It stores the sender's name and work unit, the
 * message type, the common-problem text, the body and the creation time, plus the reply, its time
 * and the replier's name. Fields have no defaults, so anything the setters never touch reads back
 * as null. Dates stay strings here, with no parsing or formatting.
 */
package com.evdalix.caac.bean;

import com.androidapp.utils.TextUtils2;

/**
 * 留言记录的返回结果
 */
public class MessageItem {

    /**
     * 答复
     */
    private String feedback ;
    /**
     * 答复时间
     */
    private String feedbackDate;
    /**
     * 姓名
     */
    private String gname ;
    /**
     * 单位
     */
    private String workUnit ;
    /**
     * 常见问题
     */
    private String commonProblem ;
    /**
     * 答复人姓名
     */
    private String feedbackName ;
    /**
     * 留言类型
     */
    private String messageType ;
    /**
     * 留言时间
     */
    private String createDate ;
    /**
     * 留言内容
     */
    private String infoMess ;



    /**
     * Setters store values as given, with no checks. Each getter returns exactly what was stored.
     */
    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setFeedbackDate(String feedbackDate) {
        this.feedbackDate = feedbackDate;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public void setCommonProblem(String commonProblem) {
        this.commonProblem = commonProblem;
    }

    public void setFeedbackName(String feedbackName) {
        this.feedbackName = feedbackName;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setInfoMess(String infoMess) {
        this.infoMess = infoMess;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getFeedbackDate() {
        return feedbackDate;
    }

    public String getGname() {
        return gname;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public String getCommonProblem() {
        return commonProblem;
    }

    public String getFeedbackName() {
        return feedbackName;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getInfoMess() {
        return infoMess;
    }

    /**
     * Delegates to TextUtils2.objectToString with the whole object, so the output depends on that
     * helper rather than on a field list kept here.
     */
    @Override
    public String toString() {
        return TextUtils2.objectToString(this);
    }
}
