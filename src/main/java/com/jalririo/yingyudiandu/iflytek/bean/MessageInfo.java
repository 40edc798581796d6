/*
 * A plain mutable holder posted on EventBus, for example by EvaluationPopWindow: content selects
 * the action and sendState carries the number that action needs.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

/** 页面间消息 (EventBus): content "0" = 跳到第 sendState 题, "1" = 刷新得分 */
public class MessageInfo {
    private String content;
    /**
     * Defaults to 0 when it is never set.
     */
    private int sendState;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
