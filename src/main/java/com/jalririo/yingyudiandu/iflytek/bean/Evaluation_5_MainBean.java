/*
 * Holds one record under data: a title_text, two numbered groups ti_1 and ti_2 each with a text,
 * three right text strings and an audio string, an ext_info string, and the catalogue strings
 * type, grade, edition, subject, ceci, unit, status and sort. Compared with Evaluation_3bean it
 * adds title_text and ext_info but has no context fields and no audio time, and every field here
 * is a String.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

public class Evaluation_5_MainBean extends GsonResultok {
    /**
     * Reading fields through getData() without a null check throws NullPointerException when no
     * payload was set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be constructed on its own and filled through its setters.
     */
    public static class DataBean {
        private String id;
        private String title_text;
        /**
         * The audio strings for both groups sit after ti_2 rather than inside each group; field
         * order does not affect behaviour, only where a maintainer must look.
         */
        private String ti_1_text;
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;
        private String ti_2_text;
        private String ti_2_right_text1;
        private String ti_2_right_text2;
        private String ti_2_right_text3;
        /**
         * ti_1_audio and ti_2_audio are strings with no format check; an empty string and null
         * both pass through unchanged.
         */
        private String ti_1_audio;
        private String ti_2_audio;
        /**
         * ext_info is held as one opaque string; any structure inside it must be parsed by the
         * caller.
         */
        private String ext_info;
        /**
         * These catalogue fields match those in Evaluation_3bean by name, so code copying between
         * the two beans can pair getters and setters one to one.
         */
        private String type;
        private String grade;
        private String edition;
        private String subject;
        private String ceci;
        private String unit;
        private String status;
        /**
         * sort is a string, so numeric ordering needs parsing: compared as strings, "10" comes
         * before "2".
         */
        private String sort;

        public String getId() {
            return id;
        }

        public String getTitle_text() {
            return title_text;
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

        public String getTi_1_audio() {
            return ti_1_audio;
        }

        public String getTi_2_audio() {
            return ti_2_audio;
        }

        /**
         * Returns ext_info exactly as stored, without parsing.
         */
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

        public void setTitle_text(String title_text) {
            this.title_text = title_text;
        }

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

        public void setTi_1_audio(String ti_1_audio) {
            this.ti_1_audio = ti_1_audio;
        }

        public void setTi_2_audio(String ti_2_audio) {
            this.ti_2_audio = ti_2_audio;
        }

        /**
         * Stores the string as given; passing null clears it.
         */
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

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
