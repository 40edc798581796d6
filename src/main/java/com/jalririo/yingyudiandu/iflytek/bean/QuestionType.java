/*
 * Gson target for a unit's question types. Each DataBean carries the type's id, name, icon and
 * type code, plus the timing and scoring numbers the practice screen uses and a prompt given both
 * as audio and as text.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 单元的题型列表 */
public class QuestionType extends GsonResultok {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String icon;
        /** 1..8: the practice screen that opens */
        private String type;
        /**
         * The int fields default to 0 when the JSON omits them, so a missing read_time,
         * answer_time or score reads as zero.
         */
        private int read_time;
        private int answer_time;
        private int score;
        private String title_audio;
        private String title_text;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getType() {
            return type;
        }

        public int getRead_time() {
            return read_time;
        }

        public int getAnswer_time() {
            return answer_time;
        }

        public int getScore() {
            return score;
        }

        public String getTitle_audio() {
            return title_audio;
        }

        public String getTitle_text() {
            return title_text;
        }
    }
}
