/*
 * Holds one telemetry record as twenty-four string fields and flattens it into a single
 * "~"-separated line. Both constructors call init(), which stamps the start time and fills device,
 * app and user fields from PreInfo, DeviceInfo, AppInfo, FromPosInfo and UmsAgent. The ActionParam
 * constructor then overwrites the ten caller-supplied fields. Callers may change any field
 * afterwards through the setters, and toString emits the fields in one fixed order.
 */
package com.velvalix.frame.bigdata.ums;

import android.content.Context;

public class Action {
    /**
     * Both constructors run init(), which replaces this with UmsAgent.logVersion.
     */
    String version = "4";
    String start_time = "";
    /**
     * init() never fills end_time or active_type, so they stay "" unless their setters are called.
     */
    String end_time = "";
    String region = "";
    String product_id = "";
    String hardware = "";
    String os = "";
    String soft = "";
    String active_user = "";
    String active_organization = "";
    String active_type = "";
    String passive_object = "";
    String passive_type = "";
    String frome_product = "";
    String frome_pos = "";
    String company_key = "";
    String action_title = "";
    String action_type = "";
    String request = "";
    String request_param = "";
    String group_type = "";
    String group = "";
    String result_flag = "";
    String result = "";

    /**
     * Read by init() for every context-based lookup.
     */
    Context context;

    public Action(Context context) {
        // Assigned before init() because the lookups inside init() read it.
        this.context = context;
        init();
    }

    /**
     * actionParam must be non-null because its fields are read directly. Each of the ten copied
     * values replaces the init() value: an empty from_pos replaces the FromPosInfo position, and
     * an empty title replaces "sys_000000".
     */
    public Action(Context context, ActionParam actionParam) {
        this.context = context;
        init();
        setAction_title(actionParam.action_title);
        setAction_type(actionParam.action_type);
        setGroup_type(actionParam.group_type);
        setPassive_object(actionParam.passive_object);
        setPassive_type(actionParam.passive_type);
        setRequest(actionParam.request);
        setRequest_param(actionParam.request_param);
        setResult_flag(actionParam.result_flag);
        setResult(actionParam.result);
        setFrome_pos(actionParam.from_pos);
    }

    private void init() {
        PreInfo preInfo = PreInfo.getInstance(context);
        // Milliseconds since the epoch as a decimal string; for example, 1234567890123 becomes
        // "1234567890123".
        start_time = System.currentTimeMillis() + "";
        // Joined with commas: longitude 120.1, latitude 30.2 and address "A" give "120.1,30.2,A",
        // and these commas stay inside one "~" field.
        region = DeviceInfo.getLongitude() + "," + DeviceInfo.getLatitude() + "," + DeviceInfo.getAddress();
        version = UmsAgent.logVersion;
        product_id = preInfo.getPRODUCT();
        // hardware takes the brand, product and screen-size string from getDeviceInfo, while os
        // takes the Android release, carrier, network type and device id string from
        // getHardWareInfo.
        hardware = AppInfo.getDeviceInfo(context);
        os = AppInfo.getHardWareInfo(context);
        // soft is the stored software value, or DeviceInfo.getIMSI() when none is stored.
        soft = AppInfo.getSoftInfo(context);
        active_user = preInfo.getUSERID();
        frome_product = AppInfo.getAppVersion(context);
        active_organization = preInfo.getUSERFROM();
        company_key = preInfo.getKEY();
        frome_pos = FromPosInfo.getFromPos(context);
        group = preInfo.getGROUP();

        // Any caller-supplied title replaces this marker, and the ActionParam constructor always
        // supplies one, even "".
        action_title = "sys_000000";//默认值
    }

    public String getAction_title() {
        return action_title;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getActive_organization() {
        return active_organization;
    }

    public String getActive_type() {
        return active_type;
    }

    public String getActive_user() {
        return active_user;
    }

    public String getCompany_key() {
        return company_key;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getFrome_pos() {
        return frome_pos;
    }

    public String getFrome_product() {
        return frome_product;
    }

    public String getGroup() {
        return group;
    }

    public String getGroup_type() {
        return group_type;
    }

    public String getHardware() {
        return hardware;
    }

    public String getOs() {
        return os;
    }

    public String getPassive_object() {
        return passive_object;
    }

    public String getPassive_type() {
        return passive_type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getRegion() {
        return region;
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

    public String getSoft() {
        return soft;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getVersion() {
        return version;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setActive_organization(String active_organization) {
        this.active_organization = active_organization;
    }

    public void setActive_type(String active_type) {
        this.active_type = active_type;
    }

    public void setActive_user(String active_user) {
        this.active_user = active_user;
    }

    public void setCompany_key(String company_key) {
        this.company_key = company_key;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFrome_pos(String frome_pos) {
        this.frome_pos = frome_pos;
    }

    public void setFrome_product(String frome_product) {
        this.frome_product = frome_product;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPassive_object(String passive_object) {
        this.passive_object = passive_object;
    }

    public void setPassive_type(String passive_type) {
        this.passive_type = passive_type;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setRegion(String region) {
        this.region = region;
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

    public void setSoft(String soft) {
        this.soft = soft;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Exactly 24 fields with 23 separators, and an empty field yields adjacent tildes: version
        // "4", start_time "1234" and an empty end_time start the line "4~1234~~". A value
        // containing "~" shifts every later field, and a null field is written as "null".
        return this.version + "~" + this.start_time + "~" + this.end_time + "~"
                + this.region + "~" + this.product_id + "~" + this.hardware + "~"
                + this.os + "~" + this.soft + "~" + this.active_user + "~"
                + this.active_organization + "~" + this.active_type + "~" + this.passive_object + "~"
                + this.passive_type + "~" + this.frome_product + "~" + this.frome_pos + "~"
                + this.company_key + "~" + this.action_title + "~" + this.action_type + "~"
                + this.request + "~" + this.request_param + "~" + this.group_type + "~"
                + this.group + "~" + this.result_flag + "~" + this.result;
    }
}
