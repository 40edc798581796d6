/*
 * A plain data holder with paired getters and setters for five values and a list of nested title
 * objects. The accessors do no checking, so any value, including null, is stored and returned
 * exactly as given.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import java.util.List;

public class Evaluation_7_bean_content {

    private String ti_text;
    /**
     * A primitive int, so it reads 0 until a value is set, never null.
     */
    private int ti_audio_score;
    private String ti_audio_content;
    private String ti_audio;
    private String ti_right_content_text;
    /**
     * The setter keeps the caller's list and the getter hands back that same object, so changes
     * made through either reference are seen by both.
     */
    private List<TiRightTextBean> ti_right_text;

    public String getTi_text() {
        return ti_text;
    }

    public void setTi_text(String ti_text) {
        this.ti_text = ti_text;
    }

    public int getTi_audio_score() {
        return ti_audio_score;
    }

    public void setTi_audio_score(int ti_audio_score) {
        this.ti_audio_score = ti_audio_score;
    }

    public String getTi_audio_content() {
        return ti_audio_content;
    }

    public void setTi_audio_content(String ti_audio_content) {
        this.ti_audio_content = ti_audio_content;
    }

    public String getTi_audio() {
        return ti_audio;
    }

    public void setTi_audio(String ti_audio) {
        this.ti_audio = ti_audio;
    }

    public String getTi_right_content_text() {
        return ti_right_content_text;
    }

    public void setTi_right_content_text(String ti_right_content_text) {
        this.ti_right_content_text = ti_right_content_text;
    }

    public List<TiRightTextBean> getTi_right_text() {
        return ti_right_text;
    }

    public void setTi_right_text(List<TiRightTextBean> ti_right_text) {
        this.ti_right_text = ti_right_text;
    }

    /**
     * A nested type holding a single title_text string for each entry of ti_right_text.
     */
    public static class TiRightTextBean {

        private String title_text;

        public String getTitle_text() {
            return title_text;
        }

        public void setTitle_text(String title_text) {
            this.title_text = title_text;
        }
    }
}
