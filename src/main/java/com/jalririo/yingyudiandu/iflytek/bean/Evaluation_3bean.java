/*
 * Holds one record under data with catalogue strings (type, grade, edition, subject, ceci, unit,
 * status, sort), two numbered groups ti_1 and ti_2 each made of an audio string, a text and three
 * right text strings, and a context text and audio pair. The groups are parallel fields rather
 * than a list, so reading code picks group 1 or 2 by calling the matching getters. Every value is
 * stored and returned exactly as given.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

public class Evaluation_3bean extends GsonResultok {
    /**
     * Null until set; no default DataBean is created.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an Evaluation_3bean instance.
     */
    public static class DataBean {
        private String id;
        private String type;
        /**
         * grade, edition, subject, ceci and unit are all strings, so comparing them with numbers
         * needs parsing or string equality.
         */
        private String grade;
        private String edition;
        private String subject;
        private String ceci;
        private String unit;
        private String status;
        private String ti_1_audio;
        /**
         * Unlike its neighbours, ti_1_audio_time is typed Object and can hold whatever is
         * assigned; callers must check its runtime type before casting, since a wrong cast throws
         * ClassCastException.
         */
        private Object ti_1_audio_time;
        private String ti_1_text;
        /**
         * Any of the three right text strings that is never set stays null, so code looping over
         * text1 to text3 should skip nulls.
         */
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;
        /**
         * ti_2 mirrors ti_1 but has no audio_time field, so code written for group 1 cannot be
         * reused for group 2 without dropping that value.
         */
        private String ti_2_audio;
        private String ti_2_text;
        private String ti_2_right_text1;
        private String ti_2_right_text2;
        private String ti_2_right_text3;
        /**
         * context_text and context_audio stand apart from the two numbered groups and are read
         * through their own getters.
         */
        private String context_text;
        private String context_audio;
        private String sort;

        public String getId() {
            return id;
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

        public String getTi_1_audio() {
            return ti_1_audio;
        }

        /**
         * Returns the Object exactly as stored, with no conversion to a number or string.
         */
        public Object getTi_1_audio_time() {
            return ti_1_audio_time;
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

        public String getTi_2_audio() {
            return ti_2_audio;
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

        public String getContext_text() {
            return context_text;
        }

        public String getContext_audio() {
            return context_audio;
        }

        public String getSort() {
            return sort;
        }

        public void setId(String id) {
            this.id = id;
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

        public void setTi_1_audio(String ti_1_audio) {
            this.ti_1_audio = ti_1_audio;
        }

        /**
         * Accepts any object, including null, with no type check.
         */
        public void setTi_1_audio_time(Object ti_1_audio_time) {
            this.ti_1_audio_time = ti_1_audio_time;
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

        public void setTi_2_audio(String ti_2_audio) {
            this.ti_2_audio = ti_2_audio;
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

        public void setContext_text(String context_text) {
            this.context_text = context_text;
        }

        public void setContext_audio(String context_audio) {
            this.context_audio = context_audio;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
