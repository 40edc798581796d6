/*
 * Describes a list of question items, each with strings for its name, sound, image and result
 * values plus its own list of OptionBean choices. The outer class holds the list under data; each
 * DataBean owns its option list, and each OptionBean pairs an int right value with string fields.
 * Every member is a plain stored value, so nulls pass through untouched and no field is checked
 * against another.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

public class Evaluation_1_MainBean extends GsonResultok {
    /**
     * Null until setData runs, so callers iterating it should expect null as well as an empty
     * list.
     */
    private List<DataBean> data;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so DataBean and OptionBean can be created without an outer instance.
     */
    public static class DataBean {
        private String id;
        private String subject_name;
        private String sound_record;
        private String sound_words;
        /**
         * subject_w and subject_h are strings, so any arithmetic on them needs the caller to parse
         * them and to handle text that is not a number.
         */
        private String subject_w;
        private String subject_h;
        private String subject_jieguo;
        private String subject_img;
        private String subject_if;
        /**
         * Each question holds its own option list reference; getOption returns that same list, so
         * two DataBean objects share options only if the same list is set on both.
         */
        private List<OptionBean> option;

        public String getId() {
            return id;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getSound_record() {
            return sound_record;
        }

        public String getSound_words() {
            return sound_words;
        }

        public String getSubject_w() {
            return subject_w;
        }

        public String getSubject_h() {
            return subject_h;
        }

        public String getSubject_jieguo() {
            return subject_jieguo;
        }

        public String getSubject_img() {
            return subject_img;
        }

        public String getSubject_if() {
            return subject_if;
        }

        public List<OptionBean> getOption() {
            return option;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public void setSound_record(String sound_record) {
            this.sound_record = sound_record;
        }

        public void setSound_words(String sound_words) {
            this.sound_words = sound_words;
        }

        public void setSubject_w(String subject_w) {
            this.subject_w = subject_w;
        }

        public void setSubject_h(String subject_h) {
            this.subject_h = subject_h;
        }

        public void setSubject_jieguo(String subject_jieguo) {
            this.subject_jieguo = subject_jieguo;
        }

        public void setSubject_img(String subject_img) {
            this.subject_img = subject_img;
        }

        public void setSubject_if(String subject_if) {
            this.subject_if = subject_if;
        }

        public void setOption(List<OptionBean> option) {
            this.option = option;
        }

        public static class OptionBean {
            /**
             * right is a primitive int, so an unset value reads as 0 rather than null and cannot
             * be told apart from an explicit 0.
             */
            private int right;
            private String xuanze;
            private String name;
            private String img;
            /**
             * width and hight are strings like subject_w and subject_h above, and need parsing
             * before use as numbers.
             */
            private String width;
            private String hight;
            private String itemjieguo;

            public int getRight() {
                return right;
            }

            public String getXuanze() {
                return xuanze;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getWidth() {
                return width;
            }

            public String getHight() {
                return hight;
            }

            public String getItemjieguo() {
                return itemjieguo;
            }

            public void setRight(int right) {
                this.right = right;
            }

            public void setXuanze(String xuanze) {
                this.xuanze = xuanze;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public void setHight(String hight) {
                this.hight = hight;
            }

            public void setItemjieguo(String itemjieguo) {
                this.itemjieguo = itemjieguo;
            }
        }
    }
}
