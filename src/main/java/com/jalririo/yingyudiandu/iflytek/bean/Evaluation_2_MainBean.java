/*
 * Carries one question record as a single DataBean under data, not a list. The record holds string
 * fields for its title, title_img and the title_w and title_h values, three separate right key
 * strings, a sort value and two sound fields, all stored and returned unchanged.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

public class Evaluation_2_MainBean extends GsonResultok {

    /**
     * Null until set, so callers must check it before reading any DataBean field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String title_w;
        private String title_h;
        private String title_img;
        /**
         * The three right key strings are separate fields, not a list, so a fourth would need a
         * new field with its own getter and setter; any key never set simply stays null.
         */
        private String right1_key;
        private String right2_key;
        private String right3_key;
        /**
         * Any numeric ordering by sort needs parsing first, since comparing the strings puts "10"
         * before "9".
         */
        private String sort;
        private String sound_record;
        private String sound_words;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_w() {
            return title_w;
        }

        public String getTitle_h() {
            return title_h;
        }

        public String getTitle_img() {
            return title_img;
        }

        public String getRight1_key() {
            return right1_key;
        }

        public String getRight2_key() {
            return right2_key;
        }

        public String getRight3_key() {
            return right3_key;
        }

        public String getSort() {
            return sort;
        }

        public String getSound_record() {
            return sound_record;
        }

        public String getSound_words() {
            return sound_words;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitle_w(String title_w) {
            this.title_w = title_w;
        }

        public void setTitle_h(String title_h) {
            this.title_h = title_h;
        }

        public void setTitle_img(String title_img) {
            this.title_img = title_img;
        }

        public void setRight1_key(String right1_key) {
            this.right1_key = right1_key;
        }

        public void setRight2_key(String right2_key) {
            this.right2_key = right2_key;
        }

        public void setRight3_key(String right3_key) {
            this.right3_key = right3_key;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setSound_record(String sound_record) {
            this.sound_record = sound_record;
        }

        public void setSound_words(String sound_words) {
            this.sound_words = sound_words;
        }
    }
}
