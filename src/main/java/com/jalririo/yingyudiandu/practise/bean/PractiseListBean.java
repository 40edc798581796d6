/*
 * Gson target for a list of practice questions, each with its options. Data and Answers also carry
 * bitmaps and a column count that are not parsed. These fields are transient, so Gson skips them
 * and they start as null or 0 until their setters run.
 */
package com.jalririo.yingyudiandu.practise.bean;

import android.graphics.Bitmap;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 练习试题列表 */
public class PractiseListBean extends GsonResultok {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        /**
         * Read by PractiseUtils.getLabel, which maps "1" through "5" to a label and any other
         * value to an empty one.
         */
        private String type;
        /**
         * May contain img tags that PractiseUtils.dealTextSign splits out. It is the one parsed
         * field with a setter, so the text can be replaced after parsing.
         */
        private String question;
        private String audio_url;
        private List<Answers> answers;
        // 打印时生成的图片，不来自服务器
        private transient Bitmap questionBitmap;
        private transient Bitmap answersBitmap;
        /**
         * 0 after parsing until setColumnAnswers is called.
         */
        private transient int columnAnswers;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public List<Answers> getAnswers() {
            return answers;
        }

        public Bitmap getQuestionBitmap() {
            return questionBitmap;
        }

        public void setQuestionBitmap(Bitmap questionBitmap) {
            this.questionBitmap = questionBitmap;
        }

        public Bitmap getAnswersBitmap() {
            return answersBitmap;
        }

        public void setAnswersBitmap(Bitmap answersBitmap) {
            this.answersBitmap = answersBitmap;
        }

        public int getColumnAnswers() {
            return columnAnswers;
        }

        public void setColumnAnswers(int columnAnswers) {
            this.columnAnswers = columnAnswers;
        }
    }

    public static class Answers {
        private String name;
        /**
         * May hold img tags like the question text, to be split the same way.
         */
        private String content;
        /**
         * Per-option image, transient like the Data bitmaps and null until setAnswerBitmap is
         * called.
         */
        private transient Bitmap answerBitmap;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public Bitmap getAnswerBitmap() {
            return answerBitmap;
        }

        public void setAnswerBitmap(Bitmap answerBitmap) {
            this.answerBitmap = answerBitmap;
        }
    }
}
