/*
 * Carries the ten caller-chosen fields of an Action, each defaulting to "", and is handed to
 * ActionUploadTask, whose run() passes it to Action's constructor. Action reads these
 * package-private fields directly rather than through the getters, so the field names here and the
 * reads in Action must stay in step.
 */
package com.velvalix.frame.bigdata.ums;

/**
 * 功能描述：用于替换Action的参数
 */
public class ActionParam {
    /**
     * Left at "", this still replaces Action's "sys_000000" default, giving an empty title.
     */
    String action_title = "";
    String action_type = "";
    String group_type = "";

    String passive_object = "";
    String passive_type = "";
    String result = ""; //结果说明
    String result_flag = ""; //成功失败
    /**
     * An empty value here still overwrites the position FromPosInfo supplies, unlike
     * ActionUploadTask's loose-string path, which keeps it.
     */
    String from_pos = "";
    String request = ""; //调用接口
    String request_param = "";  //入参

    public String getAction_title() {
        return action_title;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getFrom_pos() {
        return from_pos;
    }

    public String getGroup_type() {
        return group_type;
    }

    public String getPassive_object() {
        return passive_object;
    }

    public String getPassive_type() {
        return passive_type;
    }

    public String getRequest() {
        return request;
    }

    public String getRequest_param() {
        return request_param;
    }

    public String getResult() {
        return result;
    }

    public String getResult_flag() {
        return result_flag;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setFrom_pos(String from_pos) {
        this.from_pos = from_pos;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public void setPassive_object(String passive_object) {
        this.passive_object = passive_object;
    }

    public void setPassive_type(String passive_type) {
        this.passive_type = passive_type;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setRequest_param(String request_param) {
        this.request_param = request_param;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResult_flag(String result_flag) {
        this.result_flag = result_flag;
    }
}
