/*
 * Holds one downloaded record as a plain mutable object: the outer class carries a single Data
 * payload, and Data keeps six string values reached only through matching getter and setter pairs.
 * Nothing is checked or derived here; every value starts as null and stays as it was last set.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

public class CepingSpokenDownLoad extends GsonResultok {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one in code needs an enclosing instance, as in
     * outer.new Data(), and each Data keeps an implicit reference to that outer object.
     */
    public class Data {
        private String name;
        private String t_version;
        private String word_first;
        private String word_explain;
        private String sentence_first;
        private String sentence_explain;

        public String getName() {
            return name;
        }

        public String getT_version() {
            return t_version;
        }

        public String getWord_first() {
            return word_first;
        }

        public String getWord_explain() {
            return word_explain;
        }

        public String getSentence_first() {
            return sentence_first;
        }

        public String getSentence_explain() {
            return sentence_explain;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setT_version(String t_version) {
            this.t_version = t_version;
        }

        public void setWord_first(String word_first) {
            this.word_first = word_first;
        }

        public void setWord_explain(String word_explain) {
            this.word_explain = word_explain;
        }

        public void setSentence_first(String sentence_first) {
            this.sentence_first = sentence_first;
        }

        public void setSentence_explain(String sentence_explain) {
            this.sentence_explain = sentence_explain;
        }
    }
}
