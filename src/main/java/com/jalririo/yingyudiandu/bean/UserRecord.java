/*
 * Plain record of one day's usage. The top-level fields describe the user, the app and the day,
 * and usetime lists that day's sessions, each with a begin, an end and an integer value. Every
 * field has a setter, but only value and usetime have getters, so from outside only those two can
 * be read back.
 */
package com.jalririo.yingyudiandu.bean;

import java.util.ArrayList;

/** 用户使用时长记录：一天一条，含当天每次使用的起止时间 */
public class UserRecord {
    private String uid;
    private String type;
    private String datetime;
    private String version;
    private String setting;
    private String app_name;
    private String cv;
    private String from;
    /**
     * A String at this level but an int in UserTime, so the two cannot be combined without
     * conversion.
     */
    private String value;
    /**
     * Null until setUsetime is called; getUsetime does not create a list.
     */
    private ArrayList<UserTime> usetime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<UserTime> getUsetime() {
        return usetime;
    }

    public void setUsetime(ArrayList<UserTime> usetime) {
        this.usetime = usetime;
    }

    public static class UserTime {
        private String datetime;
        private String begin;
        private String end;
        private int value;

        /**
         * Explicit no-argument constructor, so an empty session can be built and then filled
         * through the setters.
         */
        public UserTime() {
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
