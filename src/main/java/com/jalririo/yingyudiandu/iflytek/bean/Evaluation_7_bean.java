/*
 * Holds one record under data: a title_img string with its title_img_w and title_img_h strings,
 * five numbered groups ti_1 to ti_5 each made of a text, three right text strings and an audio
 * string, an ext_info string, and the catalogue strings type, grade, edition, subject, ceci, unit,
 * status and sort. Compared with Evaluation_5_MainBean it has five groups instead of two and title
 * image fields instead of title_text. All fields are strings stored and returned unchanged;
 * nothing marks a group as required, so any of them may be null.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

public class Evaluation_7_bean extends GsonResultok{
    /**
     * Stays null until setData runs; every read of a group goes through this one DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer Evaluation_7_bean.
     */
    public static class DataBean {
        private String id;
        private String title_img;
        /**
         * title_img_w and title_img_h are strings; using them as sizes needs parsing, and text
         * that is not a number makes Integer.parseInt throw NumberFormatException.
         */
        private String title_img_w;
        private String title_img_h;
        /**
         * Each group keeps the order text, right text 1 to 3, then audio, so the five groups line
         * up field for field; adding a sixth group means adding all five fields with their getters
         * and setters.
         */
        private String ti_1_text;
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;
        private String ti_1_audio;
        /**
         * ti_2 repeats the ti_1 shape; code that walks the groups has to call each numbered getter
         * by name, since there is no list or index to loop over.
         */
        private String ti_2_text;
        private String ti_2_right_text1;
        private String ti_2_right_text2;
        private String ti_2_right_text3;
        private String ti_2_audio;
        /**
         * For example, reading the second answer text of the third group means calling
         * getTi_3_right_text2(); no method takes the group number as an argument.
         */
        private String ti_3_text;
        private String ti_3_right_text1;
        private String ti_3_right_text2;
        private String ti_3_right_text3;
        private String ti_3_audio;
        private String ti_4_text;
        private String ti_4_right_text1;
        private String ti_4_right_text2;
        private String ti_4_right_text3;
        private String ti_4_audio;
        /**
         * Nothing past ti_5 exists, so code that counts groups must stop at five.
         */
        private String ti_5_text;
        private String ti_5_right_text1;
        private String ti_5_right_text2;
        private String ti_5_right_text3;
        private String ti_5_audio;
        /**
         * ext_info is kept as one string, as in Evaluation_5_MainBean, so any structure in it is
         * left to the caller.
         */
        private String ext_info;
        /**
         * These catalogue fields share names with Evaluation_3bean and Evaluation_5_MainBean, so
         * values can be copied across by calling same-named getters and setters.
         */
        private String type;
        private String grade;
        private String edition;
        private String subject;
        private String ceci;
        private String unit;
        private String status;
        /**
         * sort is a string; compared as strings "10" orders before "9", so numeric ordering needs
         * parsing first.
         */
        private String sort;

        public String getId() {
            return id;
        }

        public String getTitle_img() {
            return title_img;
        }

        public String getTitle_img_w() {
            return title_img_w;
        }

        public String getTitle_img_h() {
            return title_img_h;
        }

        public String getTi_1_text() {
            return ti_1_text;
        }

        public String getTi_1_right_text1() {
            return ti_1_right_text1;
        }

        public String getTi_1_right_text2() {
            return ti_1_right_text2;
        }

        public String getTi_1_right_text3() {
            return ti_1_right_text3;
        }

        /**
         * Returns the stored audio string for group 1 as is, or null when unset.
         */
        public String getTi_1_audio() {
            return ti_1_audio;
        }

        public String getTi_2_text() {
            return ti_2_text;
        }

        public String getTi_2_right_text1() {
            return ti_2_right_text1;
        }

        public String getTi_2_right_text2() {
            return ti_2_right_text2;
        }

        public String getTi_2_right_text3() {
            return ti_2_right_text3;
        }

        public String getTi_2_audio() {
            return ti_2_audio;
        }

        public String getTi_3_text() {
            return ti_3_text;
        }

        public String getTi_3_right_text1() {
            return ti_3_right_text1;
        }

        public String getTi_3_right_text2() {
            return ti_3_right_text2;
        }

        public String getTi_3_right_text3() {
            return ti_3_right_text3;
        }

        public String getTi_3_audio() {
            return ti_3_audio;
        }

        public String getTi_4_text() {
            return ti_4_text;
        }

        public String getTi_4_right_text1() {
            return ti_4_right_text1;
        }

        public String getTi_4_right_text2() {
            return ti_4_right_text2;
        }

        public String getTi_4_right_text3() {
            return ti_4_right_text3;
        }

        public String getTi_4_audio() {
            return ti_4_audio;
        }

        public String getTi_5_text() {
            return ti_5_text;
        }

        public String getTi_5_right_text1() {
            return ti_5_right_text1;
        }

        public String getTi_5_right_text2() {
            return ti_5_right_text2;
        }

        public String getTi_5_right_text3() {
            return ti_5_right_text3;
        }

        /**
         * Last of the numbered audio getters; each returns only its own field, with no fallback to
         * another group.
         */
        public String getTi_5_audio() {
            return ti_5_audio;
        }

        public String getExt_info() {
            return ext_info;
        }

        public String getType() {
            return type;
        }

        public String getGrade() {
            return grade;
        }

        public String getEdition() {
            return edition;
        }

        public String getSubject() {
            return subject;
        }

        public String getCeci() {
            return ceci;
        }

        public String getUnit() {
            return unit;
        }

        public String getStatus() {
            return status;
        }

        public String getSort() {
            return sort;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle_img(String title_img) {
            this.title_img = title_img;
        }

        public void setTitle_img_w(String title_img_w) {
            this.title_img_w = title_img_w;
        }

        public void setTitle_img_h(String title_img_h) {
            this.title_img_h = title_img_h;
        }

        /**
         * Setters store each value as given, with no trimming or check, so an empty string stays
         * distinct from null.
         */
        public void setTi_1_text(String ti_1_text) {
            this.ti_1_text = ti_1_text;
        }

        public void setTi_1_right_text1(String ti_1_right_text1) {
            this.ti_1_right_text1 = ti_1_right_text1;
        }

        public void setTi_1_right_text2(String ti_1_right_text2) {
            this.ti_1_right_text2 = ti_1_right_text2;
        }

        public void setTi_1_right_text3(String ti_1_right_text3) {
            this.ti_1_right_text3 = ti_1_right_text3;
        }

        public void setTi_1_audio(String ti_1_audio) {
            this.ti_1_audio = ti_1_audio;
        }

        public void setTi_2_text(String ti_2_text) {
            this.ti_2_text = ti_2_text;
        }

        public void setTi_2_right_text1(String ti_2_right_text1) {
            this.ti_2_right_text1 = ti_2_right_text1;
        }

        public void setTi_2_right_text2(String ti_2_right_text2) {
            this.ti_2_right_text2 = ti_2_right_text2;
        }

        public void setTi_2_right_text3(String ti_2_right_text3) {
            this.ti_2_right_text3 = ti_2_right_text3;
        }

        public void setTi_2_audio(String ti_2_audio) {
            this.ti_2_audio = ti_2_audio;
        }

        public void setTi_3_text(String ti_3_text) {
            this.ti_3_text = ti_3_text;
        }

        public void setTi_3_right_text1(String ti_3_right_text1) {
            this.ti_3_right_text1 = ti_3_right_text1;
        }

        public void setTi_3_right_text2(String ti_3_right_text2) {
            this.ti_3_right_text2 = ti_3_right_text2;
        }

        public void setTi_3_right_text3(String ti_3_right_text3) {
            this.ti_3_right_text3 = ti_3_right_text3;
        }

        public void setTi_3_audio(String ti_3_audio) {
            this.ti_3_audio = ti_3_audio;
        }

        public void setTi_4_text(String ti_4_text) {
            this.ti_4_text = ti_4_text;
        }

        public void setTi_4_right_text1(String ti_4_right_text1) {
            this.ti_4_right_text1 = ti_4_right_text1;
        }

        public void setTi_4_right_text2(String ti_4_right_text2) {
            this.ti_4_right_text2 = ti_4_right_text2;
        }

        public void setTi_4_right_text3(String ti_4_right_text3) {
            this.ti_4_right_text3 = ti_4_right_text3;
        }

        public void setTi_4_audio(String ti_4_audio) {
            this.ti_4_audio = ti_4_audio;
        }

        public void setTi_5_text(String ti_5_text) {
            this.ti_5_text = ti_5_text;
        }

        public void setTi_5_right_text1(String ti_5_right_text1) {
            this.ti_5_right_text1 = ti_5_right_text1;
        }

        public void setTi_5_right_text2(String ti_5_right_text2) {
            this.ti_5_right_text2 = ti_5_right_text2;
        }

        public void setTi_5_right_text3(String ti_5_right_text3) {
            this.ti_5_right_text3 = ti_5_right_text3;
        }

        /**
         * Setting ti_5_audio touches only that field; group fields are independent and can be set
         * in any order.
         */
        public void setTi_5_audio(String ti_5_audio) {
            this.ti_5_audio = ti_5_audio;
        }

        public void setExt_info(String ext_info) {
            this.ext_info = ext_info;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setCeci(String ceci) {
            this.ceci = ceci;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The last setter; there is no build or validate step, so the DataBean is usable as soon
         * as the wanted fields are set.
         */
        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
